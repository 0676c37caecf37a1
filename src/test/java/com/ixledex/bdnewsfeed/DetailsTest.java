/*
 * Opens DetailsActivity for news rows from the server's data file and checks what the screen shows
 * and sends, through the shared server and AppTest's waiting helpers. data supplies the row,
 * details and open build the activity from an AllNews like the one the list passes, openLoaded
 * waits until the details have arrived, and fetch calls the server directly to set up or check
 * state the screen should match. Tests that post favourites or comments work on a shared server,
 * so they measure before and after rather than assume an empty start.
 */
package com.ixledex.bdnewsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.utility.Constants;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** News details: the 300-character text after the ad and the wait, cache and offline, share, read more, favourite, comments. */
public class DetailsTest extends AppTest {

    /**
     * Returns the first line whose first column is news and third column is the id, split on tabs;
     * columns 5, 6, 7, 9, 10 and 11 are read as title, url, date, views, summary and details. An
     * unknown id throws AssertionError carrying that id.
     */
    private static String[] data(String id) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/server/news-data.tsv"))) {
            String[] n = line.split("\t");
            if (n[0].equals("news") && n[2].equals(id)) {
                return n;
            }
        }
        throw new AssertionError(id);
    }

    private static ActivityController<DetailsActivity> details(String id) throws Exception {
        String[] n = data(id);
        // The comment count argument is fixed at "0"; the other fields map column by column, n[2]
        // through n[9], with n[10] as summary.
        AllNews news = new AllNews(n[2], n[3], n[4], n[5], n[6], n[7], n[8], n[9], "0", n[10]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("allnews", news);
        // setup runs create, start, resume and visible, so onCreate through onResume have run when
        // this returns.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup();
    }

    private static DetailsActivity open(String id) throws Exception {
        return details(id).get();
    }

    private static DetailsActivity openLoaded(String id) throws Exception {
        DetailsActivity activity = open(id);
        // Waiting for txtMore to become visible is taken as the sign that the details text has
        // been shown.
        waitFor(() -> activity.findViewById(R.id.txtMore).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String page(DetailsActivity activity) {
        // The details are shown as HTML loaded into a WebView; this returns the last data string
        // loaded into it.
        return shadowOf((WebView) activity.findViewById(R.id.txtDetails)).getLastLoadData().data;
    }

    private static String fetch(String query) throws Exception {
        // A plain URL connection, so it goes through the same proxy properties and reaches the
        // same server the app uses.
        try (InputStream in = new URL(Constants.URL_BASE + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String signUp() {
        // nanoTime keeps each address new, so repeated sign-ups in one run never reuse an address.
        String email = "reader" + System.nanoTime() + "@mail.test";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        return email;
    }

    private static boolean fabShows(DetailsActivity activity, int drawable) {
        ImageView fab = activity.findViewById(R.id.fab);
        // Compares the resource the fab's current drawable was created from, which tells the
        // filled heart from the outline.
        return shadowOf(fab.getDrawable()).getCreatedFromResId() == drawable;
    }

    @Test
    public void detailsShowTitleDateViewsAndFirst300CharactersCachedForOffline() throws Exception {
        String[] n = data("6");
        DetailsActivity activity = openLoaded("6");
        View root = activity.getWindow().getDecorView();
        assertEquals(n[5], text(root, R.id.txtTitleDetails));
        assertEquals(n[7], text(root, R.id.txtDate));
        assertEquals(n[9], text(root, R.id.txtViewDetails));
        // For a details text longer than 300 characters only its first 300 are shown, then ... and
        // the paragraph end; a 450-character text shows characters 0 to 299 followed by ....
        assertTrue(page(activity).contains(n[11].substring(0, 300) + "...</p>"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        // The last opened news id is stored in the BdNewsPref preferences under prefNewsId.
        assertEquals("6", activity.getSharedPreferences("BdNewsPref", 0).getString("prefNewsId", ""));
        // The same news opened again with the proxy pointed at a closed port: no_internet appears
        // and the cut text still comes from what the first opening stored.
        goOffline();
        DetailsActivity offline = openLoaded("6");
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(page(offline).contains(n[11].substring(0, 300) + "...</p>"));
    }

    @Test
    public void detailsArrivingAfterTheScreenClosedAreDropped() throws Exception {
        ActivityController<DetailsActivity> closed = details("6").pause().stop().destroy();
        // Delivers a real server reply straight to parseJsonArray after destroy; the title staying
        // empty shows a late reply is not written into a closed screen.
        closed.get().parseJsonArray(new JSONArray(fetch("get-news-single.php?news_id=6")));
        assertEquals("", text(closed.get().getWindow().getDecorView(), R.id.txtTitleDetails));
    }

    @Test
    public void detailsOf300CharactersOrFewerShowWhole() throws Exception {
        String details = data("3")[11];
        // News 3 must be short for this case to mean anything.
        assertTrue(details.length() <= 300);
        // The whole text followed directly by </p>, with no ... added.
        assertTrue(page(openLoaded("3")).contains(details + "</p>"));
    }

    @Test
    public void shareSendsTheNewsUrl() throws Exception {
        // open, not openLoaded: sharing uses the url the AllNews extra already carries, so it does
        // not wait for details.
        DetailsActivity activity = open("6");
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text is the news url column, n[6], alone.
        assertEquals(data("6")[6], sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void readMoreOpensTheNewsUrlInACustomTab() throws Exception {
        DetailsActivity activity = openLoaded("6");
        activity.findViewById(R.id.txtMore).performClick();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(data("6")[6]), tab.getData());
        // A custom tab is recognised by the session extra CustomTabsIntent adds to an ordinary
        // VIEW intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void favouriteNeedsSignInThenPostsFavAndUnfav() throws Exception {
        DetailsActivity activity = open("7");
        // Signed out, a tap only gives please_login_to_fav and posts nothing.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(activity.getString(R.string.please_login_to_fav), ShadowToast.getTextOfLatestToast());
        signUp();
        // The favourites list for the user just created, read straight from the server.
        String favs = "get-fav.php?u_id=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> fabShows(activity, R.drawable.ic_favorite_black_24dp));
        // A fresh account has just this one favourite, so it sits at index 0.
        assertEquals("7", new JSONArray(fetch(favs)).getJSONObject(0).getString("news_id"));
        // A second screen for the same news must learn the favourite from the server and show the
        // filled heart without any tap.
        DetailsActivity reopened = open("7");
        waitFor(() -> fabShows(reopened, R.drawable.ic_favorite_black_24dp));
        reopened.findViewById(R.id.fab).performClick();
        // Tapping a filled heart unfavourites: the outline returns and the server list goes back
        // to empty.
        waitFor(() -> fabShows(reopened, R.drawable.ic_favorite_border_black_24dp));
        assertEquals(0, new JSONArray(fetch(favs)).length());
    }

    @Test
    public void commentsShowServerListNeedSignInAndTextAndReloadAfterPostingOrRefresh() throws Exception {
        String other = "other" + System.nanoTime();
        // Posts a comment as another user straight to the server so the list has a known last
        // entry; earlier tests may have left comments on news 9 too, hence found.
        fetch("post-comments.php?news_id=9&u_id=o&u_email=" + other + "@mail.test&comments=first");
        int found = new JSONArray(fetch("get-comments.php?news_id=9")).length();
        DetailsActivity details = open("9");
        shadowOf(details).clickMenuItem(R.id.menu_comment);
        Intent intent = shadowOf(details).getNextStartedActivity();
        // The comment menu item starts CommentActivity, which is then built from that same intent
        // so it carries the news id.
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcvAllComment);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == found);
        // The newest comment is last, and the row shows the part of the email before @, here the
        // other user's name.
        assertEquals(other, text(bound(list, found - 1), R.id.txtCommentUserName));

        EditText edit = activity.findViewById(R.id.etComments);
        View post = activity.findViewById(R.id.bComment);
        edit.setText("good news");
        post.performClick();
        // Signed out, a non-empty comment is refused with please_login.
        assertEquals(activity.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        String email = signUp();
        edit.setText("");
        post.performClick();
        // Signed in, an empty comment is refused with write_something.
        assertEquals(activity.getString(R.string.write_something), ShadowToast.getTextOfLatestToast());
        edit.setText("good news");
        post.performClick();
        // A successful post clears the field and reloads the list, which then holds one more
        // comment.
        waitFor(() -> list.getAdapter().getItemCount() == found + 1 && edit.getText().length() == 0);
        View mine = bound(list, found);
        assertEquals(email.split("@")[0], text(mine, R.id.txtCommentUserName));
        assertEquals("good news", text(mine, R.id.txtComment));

        fetch("post-comments.php?news_id=9&u_id=o&u_email=" + other + "@mail.test&comments=second");
        // SwipeRefreshLayout keeps its listener in the private field mListener; the next statement
        // calls it directly, running the same refresh a pull would.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_comment_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh picks up the comment posted straight to the server, making found + 2.
        waitFor(() -> list.getAdapter().getItemCount() == found + 2);
    }
}
