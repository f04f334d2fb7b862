package com.tortenex.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortenex.common.bean.LocalUserBean;
import com.tortenex.common.net.ServerAddress;
import com.tortenex.common.util.LoginHelper;
import com.tortenex.stubs.server.ApiServer;
import com.tortenex.stubs.server.User;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * One stand-in API server for the tests of a sandbox, on a free port that the ntmu.server setting
 * points at (the app's Retrofit instance reads it once); plus waiting for answers on the main
 * looper.
 */
public final class TestServer {
    private static ApiServer server;
    private static int accounts;

    private TestServer() {
    }

    public static synchronized ApiServer get() {
        if (server == null) {
            answerOnTheMainThread();
            try {
                server = new ApiServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ServerAddress.PROPERTY, server.address());
        }
        return server;
    }

    /**
     * The device's part: on Android, Retrofit hands answers to the main thread (its platform for a
     * Dalvik VM); on the JVM it would call back on OkHttp's threads. Retrofit picks its platform
     * once, so it picks Android's here, before the app's first call.
     */
    private static void answerOnTheMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestServer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** A new account on the server. */
    public static User newUser(String nickname) {
        return get().users.add("1380000" + String.format("%04d", ++accounts), "password1", nickname);
    }

    /** Saves a login of user as the login screen does. */
    public static void loginAs(User user) {
        LocalUserBean bean = new LocalUserBean();
        bean.setUser_id(user.id);
        bean.setNickname(user.nickname);
        LoginHelper.INSTANCE.saveLogin(user.id, get().users.login(user), user.sig, bean);
    }

    /** Runs the main looper until done holds (answers arrive there), for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
