/*
 * Base class for tests that need the HTTP server. Each test class gets one server, started before
 * its tests and stopped after them, and base.url points at it so JdkmdenJav.getBaseUrl resolves
 * there.
 */
package com.lanlevan.musicdownloader.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

/**
 * Starts the replacement server on a free port and points base.url at it.
 */
public abstract class ServerTest {
    protected static ReplacementServer server;
    protected static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets start pick a free port, and it returns that port's number.
        server = new ReplacementServer(0);
        base = "http://localhost:" + server.start() + "/";
        System.setProperty("base.url", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("base.url");
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms is about ten seconds. On timeout it returns without failing, so
        // callers must check afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
