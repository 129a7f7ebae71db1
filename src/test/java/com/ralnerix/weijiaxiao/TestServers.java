package com.ralnerix.weijiaxiao;

import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Callable;

import wjx.server.GpsPlatform;
import wjx.server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stub servers once per JVM and points the app's wjx.server setting at them. */
public final class TestServers {
    private static SchoolServer server;
    private static GpsPlatform gps;

    private TestServers() {
    }

    /**
     * Starts the servers once per JVM. Each call also lets the app's AsyncTasks run side by side: the
     * serial executor is one per JVM here, and a task a finished test left polling would hold up the next.
     */
    public static synchronized SchoolServer start() {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (server == null) {
            server = SchoolServer.start(0);
            gps = server.gps();
            System.setProperty("wjx.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
        return server;
    }

    /** The GPS platform stand-in, mounted on the same server with the seed's devices. */
    public static GpsPlatform gps() {
        start();
        return gps;
    }

    /** Runs the main looper (background work runs on real threads) until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting");
    }
}
