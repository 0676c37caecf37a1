/*
 * Starts MainActivity against the shared server and checks the home list, its homenews.json cache,
 * offline start and refresh, then builds CustomAllNewsAdapter over thirteen made-up news to check
 * which position holds which kind of row. Expected order comes from the data file sorted by views,
 * and rows are read either by binding them through bound or, in the adapter tests, after a very
 * tall layout has laid out every row.
 */
package com.ixledex.bdnewsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixledex.bdnewsfeed.adapter.CustomAllNewsAdapter;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home: top news by views with Bangla counts, its homenews.json cache, offline, refresh, and the feed's row rules. */
public class HomeTest extends AppTest {

    private static MainActivity startHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcvAllNews);
        // Twelve items are ten news plus two non-news rows, the row at position 1 and the ad at
        // position 6.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        return activity;
    }

    private static List<String[]> newsByViews() throws Exception {
        List<String[]> news = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/server/news-data.tsv"))) {
            if (line.startsWith("news\t")) {
                news.add(line.split("\t"));
            }
        }
        // Negated views give most-viewed first; List.sort is stable, so equal view counts keep
        // file order.
        news.sort(Comparator.comparingLong((String[] n) -> -Long.parseLong(n[9])));
        return news;
    }

    @Test
    public void homeShowsTopNewsMostViewedFirstWithBanglaCountsAndCachesThem() throws Exception {
        MainActivity activity = startHome();
        RecyclerView list = activity.findViewById(R.id.rcvAllNews);
        List<String[]> news = newsByViews();
        // Position 0 is the big card and shows the most-viewed news in tvTitleOne.
        assertEquals(news.get(0)[5], text(bound(list, 0), R.id.tvTitleOne));
        // News positions after the first, skipping 1 and the ad at 6; they hold the 2nd to 10th
        // most-viewed news.
        int[] rows = {2, 3, 4, 5, 7, 8, 9, 10, 11};
        for (int i = 0; i < rows.length; i++) {
            // Positions divisible by 3, here 3 and 9, use the tvTitleOdd layout, the rest tvTitle.
            assertEquals(news.get(i + 1)[5], text(bound(list, rows[i]), rows[i] % 3 == 0 ? R.id.tvTitleOdd : R.id.tvTitle));
        }
        JSONArray cache = new JSONArray(Utils.getStringFromFile(activity.getFilesDir() + "/homenews.json"));
        // The cache keeps the same order, so its tenth entry is the tenth most-viewed news.
        assertEquals(news.get(9)[2], cache.getJSONObject(9).getString("news_id"));
        View card = bound(list, 2);
        // Counts are shown in Bangla digits: the views column of the second most-viewed news,
        // converted with convertToBanglaNum.
        assertEquals(Utils.convertToBanglaNum(news.get(1)[9]), text(card, R.id.txtView));
        // Compared against the cache's comment value for the same news, at index 1.
        assertEquals(Utils.convertToBanglaNum(cache.getJSONObject(1).getString("comment")), text(card, R.id.txtComment));
    }

    @Test
    public void offlineShowsCachedTopNewsAndSaysNoInternet() throws Exception {
        // Run online first so homenews.json exists for the offline start.
        startHome();
        goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offline load fails asynchronously, so the test waits for the no_internet message.
        waitFor(() -> activity.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = activity.findViewById(R.id.rcvAllNews);
        // Still twelve items, built from the cache in the same most-viewed-first order.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(newsByViews().get(0)[5], text(bound(list, 0), R.id.tvTitleOne));
    }

    @Test
    public void pullToRefreshFetchesTopNewsAgain() throws Exception {
        MainActivity activity = startHome();
        RecyclerView list = activity.findViewById(R.id.rcvAllNews);
        RecyclerView.Adapter<?> before = list.getAdapter();
        File cache = new File(activity.getFilesDir(), "homenews.json");
        // Deleted so its reappearance proves the refresh fetched and saved again.
        assertTrue(cache.delete());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_news_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // A new adapter is installed on the reload, so a changed adapter object and a rewritten
        // cache mark a finished refresh.
        waitFor(() -> list.getAdapter() != before && cache.exists());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    private static RecyclerView feedOf13() throws Exception {
        // A bare Activity is enough: the adapter needs only a context and the news list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AllNews> news = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            // Ids and titles follow the index, views are 1 and other fields empty, so each row's
            // title tells which news it holds.
            news.add(new AllNews("" + i, "1", "", "title " + i, "", "", "", "1", "0", ""));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new CustomAllNewsAdapter(activity, news));
        // A 100000-pixel height lays out all 16 rows at once, so row can find any position.
        activity.setContentView(list, new ViewGroup.LayoutParams(-1, 100000));
        waitFor(() -> list.findViewHolderForAdapterPosition(15) != null);
        return list;
    }

    @Test
    public void adRowsAt6And12BigCardFirstFacebookRowSecondAndEveryNewsShown() throws Exception {
        RecyclerView list = feedOf13();
        int adType = list.getAdapter().getItemViewType(6);
        // Thirteen news become 16 items with a row at 1 and ads at 6 and 12 inserted: position 0
        // holds news 0, 2 to 5 news 1 to 4, 7 to 11 news 5 to 9, and 13 to 15 news 10 to 12.
        assertEquals(16, list.getAdapter().getItemCount());
        for (int i = 0; i < 16; i++) {
            assertEquals(i == 6 || i == 12, list.getAdapter().getItemViewType(i) == adType);
        }
        View first = row(list, 0);
        View facebook = row(list, 1);
        assertEquals("title 0", text(first, R.id.tvTitleOne));
        // Rows 0 and 1 both contain relAllNewsOne, adViewContainer and the two cards; each shows
        // only its own section and hides the cards.
        assertEquals(View.VISIBLE, first.findViewById(R.id.relAllNewsOne).getVisibility());
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.adViewContainer).getVisibility());
        for (int id : new int[] {R.id.cardMain, R.id.cardOdd}) {
            assertEquals(View.GONE, first.findViewById(id).getVisibility());
            assertEquals(View.GONE, facebook.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, facebook.findViewById(R.id.relAllNewsOne).getVisibility());
        assertEquals("title 1", text(row(list, 2), R.id.tvTitle));
        assertEquals("title 6", text(row(list, 8), R.id.tvTitle));
        // Position 15 is divisible by 3, so news 12 uses tvTitleOdd.
        assertEquals("title 12", text(row(list, 15), R.id.tvTitleOdd));
    }

    @Test
    public void facebookRowRecycledKeepsOneBannerAndHidesItForNews() throws Exception {
        RecyclerView list = feedOf13();
        // Binding position 1 twice into one holder must leave exactly one banner in the container,
        // not one per bind.
        ViewGroup banner = bound(list, 1, 1).findViewById(R.id.adViewContainer);
        assertEquals(1, banner.getChildCount());
        for (int news : new int[] {0, 2, 3}) {
            // That same row type bound to news positions hides the banner container, so a recycled
            // holder never shows the banner over news.
            assertEquals(View.GONE, bound(list, 1, news).findViewById(R.id.adViewContainer).getVisibility());
        }
    }

    @Test
    public void failedAdHidesItsOwnRowAndNoNewsRow() throws Exception {
        RecyclerView list = feedOf13();
        for (int i = 0; i < 16; i++) {
            boolean ad = i == 6 || i == 12;
            // Only the ad rows at 6 and 12 have the root id ln; they end GONE after their ad
            // fails, while every news row and the row at 1 stay VISIBLE.
            assertEquals(ad, row(list, i).getId() == R.id.ln);
            assertEquals(ad ? View.GONE : View.VISIBLE, row(list, i).getVisibility());
        }
    }
}
