package com.ixledex.bdnewsfeed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import newsserver.NewsServer;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What every test needs: the stand-in news server behind Java's proxy setting, a signed-out
 * start, and a way to run the main looper until an answer has landed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static NewsServer server;

    @Before
    public void pointProxyAtServer() throws Exception {
        if (server == null) {
            server = NewsServer.start(0, "stubs/server/news-data.tsv");
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        FirebaseAuth.getInstance().signOut();
    }

    /** Points the proxy at a closed port, so every request fails as with no internet. */
    static void goOffline() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
