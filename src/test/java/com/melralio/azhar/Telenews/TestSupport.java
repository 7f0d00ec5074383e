package com.melralio.azhar.Telenews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: starts the news site's stand-in (stubs/NewsSite.java) once for the test JVM, runs
 * the main looper until the app's background loads have arrived, and makes the user's gestures that
 * have no plain call.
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

    /** The fragment that the pager shows at this tab, once the tab has been selected. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T selectTab(MainActivity activity, int position) {
        MainActivity.tabLayout.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** Pulls the list down, as the user's gesture does: the spinner shows, then the listener runs. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Taps the toolbar's Up arrow. */
    static void clickUpArrow(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Sets the active network, or none with null, and hands back the one there was. */
    static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return before;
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
