/*
 * Base for the app's Robolectric tests: before each test it makes sure one news server is running
 * for the whole JVM, routes Java's HTTP proxy properties to it and signs out of FirebaseAuth.
 * Helpers read text from views, fetch rows once laid out, bind rows directly through the adapter,
 * and poll the main looper so asynchronous replies are delivered before assertions run.
 */
package com.ixledex.bdnewsfeed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
    /**
     * Static so the server, and whatever was posted to it, lives across test methods; tests that
     * count comments or favourites therefore read its current state first.
     */
    static NewsServer server;

    @Before
    public void pointProxyAtServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, read back through server.port().
            server = NewsServer.start(0, "stubs/server/news-data.tsv");
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Each test starts signed out, so an account made by an earlier test doesn't change the
        // sign-in checks.
        FirebaseAuth.getInstance().signOut();
    }

    /** Points the proxy at a closed port, so every request fails as with no internet. */
    static void goOffline() throws Exception {
        // The socket reserves a free port and is closed at the end of the block, so nothing
        // listens there and connections are refused; the next @Before sets the server's port
        // again.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row laid out at this position, once the list has laid it out. */
    static View row(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A row made for the first position and bound to each position in turn, as a recycled row is,
     * whether or not the list lays it out.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View bound(RecyclerView list, int... positions) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder's view type comes from positions[0], so bound(list, 1, 0) binds news position
        // 0 into the row type made for position 1.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(positions[0]));
        for (int position : positions) {
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs every task posted to the main thread, where replies are delivered,
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep gives background network threads time to finish between idles.
            Thread.sleep(20);
        }
        // Reached after 10000 ms without the condition, failing the test with an AssertionError.
        fail("condition not met in time");
    }
}
