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
            // Retrofit answers on the main thread on a device, which it tells by the VM's name;
            // here too, so callbacks may touch views (await runs the main looper).
            System.setProperty("java.vm.name", "Dalvik");
            try {
                server = new ApiServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ServerAddress.PROPERTY, server.address());
        }
        return server;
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
