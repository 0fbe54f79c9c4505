package com.ixvato.photopiclens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Runs the content server stand-in for the tests and points network.ApiClient at it. */
public final class TestServer {

    private static ContentServer server;
    private static int port;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = new ContentServer(new File("stubs/contentserver/files"), port);
            String url = server.start();
            port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
            System.setProperty("photopiclens.endpoint", url);
        }
    }

    /** Stops it; the next start() listens on the same port again. */
    public static synchronized void stop() {
        server.stop();
        server = null;
    }

    /** Runs the main looper, its clock and frames, until done holds (at most ten seconds). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
