/*
 * Checks the news and video lists against the data their screens load: the rows, the cache files
 * written into the app's files directory, and the intents a tapped row starts. Helpers build the
 * category screen or switch MainActivity to the Videos tab, then wait until the expected row count
 * appears. tappedNewsId clicks a row and reads the news id out of the DetailsActivity intent. The
 * last test loads both lists once online so their caches exist, then reloads them offline and
 * expects one no-internet toast from each.
 */
package com.ixledex.bdnewsfeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.model.Topic;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Category news, all news, videos and their offline fallbacks. */
public class NewsListsTest extends AppTest {

    private static final Topic NATIONAL = new Topic("1", "জাতীয়", "http://img.example/cat1.png");

    /**
     * The category list shows 5 rows, while the cache checked in the first test holds 4 entries,
     * so the adapter holds one row more than the news it lists.
     */
    private static CategoryNewsActivity categoryNews() throws Exception {
        Intent intent = new Intent().putExtra("extCategory", NATIONAL);
        CategoryNewsActivity activity = Robolectric.buildActivity(CategoryNewsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcvCategoryNews);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        return activity;
    }

    private static RecyclerView openVideos(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_videos).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = main.findViewById(R.id.rcvAllVideos);
        // Unlike the news lists, the video list's 3 rows match the 3 entries written to its cache.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return list;
    }

    private static String tappedNewsId(Activity activity, View row) {
        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        return ((AllNews) details.getSerializableExtra("allnews")).getNews_id();
    }

    @Test
    public void categoryNewsListsCachesRefreshesAndOpensDetails() throws Exception {
        CategoryNewsActivity activity = categoryNews();
        File cache = new File(activity.getFilesDir(), "catNews_1.json");
        assertEquals(4, new JSONArray(Utils.getStringFromFile(cache.getPath())).length());
        RecyclerView list = activity.findViewById(R.id.rcvCategoryNews);
        assertEquals("পদ্মা সেতুতে রেকর্ড যান চলাচল", text(row(list, 0), R.id.tvTitleOne));
        assertEquals("বইমেলার প্রস্তুতি শুরু", text(row(list, 2), R.id.tvTitle));
        // Scrolls position 3 into view so its row is laid out before it is read.
        list.scrollToPosition(3);
        assertEquals("শীতে উত্তরাঞ্চলে কম্বল বিতরণ", text(row(list, 3), R.id.tvTitleOdd));
        assertEquals("4", tappedNewsId(activity, row(list, 3)));
        // With the cache deleted first, the file can only reappear if onRefresh fetches the list
        // and writes it again.
        cache.delete();
        activity.onRefresh();
        waitFor(cache::exists);
    }

    @Test
    public void allNewsListsTheHandedListAndOpensDetails() throws Exception {
        ArrayList<AllNews> news = new ArrayList<>();
        for (String id : new String[] {"1", "2", "3"}) {
            news.add(new AllNews(id, "1", "", "title " + id, "http://news.example/news/" + id,
                    "2026-12-10 08:15:00", "", "5", "0", "summary " + id));
        }
        AllNewsActivity activity = Robolectric.buildActivity(AllNewsActivity.class,
                new Intent().putExtra("allnews", news)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcvAllNews);
        // Three news give 4 rows. The first news sits at position 0 and the others shift down by
        // one, as title 2 at position 2 and id 3 at position 3 show.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("title 1", text(row(list, 0), R.id.tvTitleOne));
        assertEquals("title 2", text(row(list, 2), R.id.tvTitle));
        list.scrollToPosition(3);
        assertEquals("3", tappedNewsId(activity, row(list, 3)));
    }

    @Test
    public void videosListCachesAndPlaysTheTappedVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openVideos(main);
        View second = row(list, 1);
        assertEquals("ক্রিকেট সিরিজের সেরা মুহূর্ত", text(second, R.id.tvTitleVideo));
        assertEquals("খেলার খবর", text(second, R.id.tvUploader));
        assertEquals(3, new JSONArray(Utils.getStringFromFile(main.getFilesDir() + "/allvideos")).length());
        second.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("aB3kLm9PqRs", play.getStringExtra("youtubeid"));
        FullScreenVideoActivity player = Robolectric.buildActivity(FullScreenVideoActivity.class, play).setup().get();
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The player's WebView is the content view's first child, and the URL it loads embeds the
        // id from the intent extra with autoplay on.
        assertEquals("https://www.youtube.com/embed/aB3kLm9PqRs?autoplay=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineListsFallBackToTheirCacheWithAToast() throws Exception {
        categoryNews();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openVideos(main);
        goOffline();
        // Counted after going offline, so the two offline reloads below must add exactly two
        // toasts.
        int toasts = ShadowToast.shownToastCount();
        categoryNews();
        openVideos(main);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
