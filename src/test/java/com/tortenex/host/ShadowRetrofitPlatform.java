/*
 * A Robolectric shadow of retrofit2.Platform that makes every Retrofit callback a post to the main
 * looper. Answers therefore run on the main thread, and only when a test runs that looper, for
 * example through TestServer.await.
 */
package com.tortenex.host;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * The host's part of Retrofit's Android platform: on a device Retrofit calls back on the main
 * thread, which it finds by the VM's name; on the JVM it would call back on OkHttp's threads.
 * Under Robolectric the answers are handed to the main looper, as on a device.
 */
@Implements(className = "retrofit2.Platform")
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        // A post goes to the back of the queue, so each answer runs after any work already posted.
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }
}
