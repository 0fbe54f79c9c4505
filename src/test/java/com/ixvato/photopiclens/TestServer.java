package com.ixvato.photopiclens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Runs the content server stand-in for the tests and points network.ApiClient at it. */
public final class TestServer {

    private static ContentServer server;
    private static int port;

    public static synchronized void start() throws IOException {
        if (server == null) {
            // port starts at 0, so the first start takes a free port. Later starts reuse the port
            // recorded below.
            server = new ContentServer(new File("stubs/contentserver/files"), port);
            String url = server.start();
            // The text after the last colon is the port, so a URL ending in :54321 gives 54321.
            port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
            // Set before any screen is built, so the client reads this endpoint.
            System.setProperty("photopiclens.endpoint", url);
        }
    }

    /** Stops it; the next start() listens on the same port again. */
    public static synchronized void stop() {
        // Must follow a start(), since server is null otherwise.
        server.stop();
        server = null;
    }

    /** A URL whose every download breaks off after ten bytes, as when the connection drops. */
    public static String droppingUrl() throws IOException {
        // Port 0 takes a free port, bound to loopback only.
        ServerSocket socket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    // Reads the request once, without parsing, so the reply comes after it.
                    client.getInputStream().read(new byte[8192]);
                    // One 10-byte chunk (a in hex) and no closing zero chunk. The socket then
                    // closes, so the client's read fails mid-body.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    // The thread ends once accept fails.
                    return;
                }
            }
        });
        // As a daemon, the thread does not keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/cut.png";
    }

    /** Runs the main looper, its clock and frames, until done holds (at most ten seconds). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advances the paused main looper's clock by 10 ms, running due tasks. The sleep then
            // lets background threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
