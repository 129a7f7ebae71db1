package com.ralnerix.weijiaxiao;

import android.os.Looper;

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

    public static synchronized SchoolServer start() {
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
