package com.melralio.azhar.Telenews;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: starts the news site's stand-in (stubs/NewsSite.java) once for the test JVM, and
 * runs the main looper until the app's background loads have arrived.
 */
final class TestSupport {

    private TestSupport() {
    }

    static synchronized void startNewsSite() throws Exception {
        if (newsSiteAnswers()) {
            return;
        }
        Process site = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/NewsSite.java", "stubs", "target/stub-keystore.p12")
                .redirectErrorStream(true).redirectOutput(new File("target/news-site.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(site::destroy));
        for (int i = 0; i < 300 && site.isAlive() && !newsSiteAnswers(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the news site's stand-in did not start", newsSiteAnswers());
    }

    private static boolean newsSiteAnswers() {
        try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
