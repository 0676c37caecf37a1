/*
 * Covers saving topics through DatabaseHandler and how the My Topic tab reacts to them.
 * pushCategoryToTable works as a toggle: it adds a topic it lacks and removes one it holds. The
 * selection screen's taps go through the same store, so state seeded with a handler shows up as a
 * checked box or a grid cell. openMyTopic builds a new MainActivity on each call, so a screen
 * opened after the store changes reads the new contents.
 */
package com.ixledex.bdnewsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import com.ixledex.bdnewsfeed.database.DatabaseHandler;
import com.ixledex.bdnewsfeed.model.Topic;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Topic selection, the My Topic tab and DatabaseHandler's topic toggle. */
public class TopicTest extends AppTest {

    private static final Topic SPORTS = new Topic("2", "খেলাধুলা", "Sports", "http://img.example/cat2.png");

    /**
     * Each call builds a fresh MainActivity and switches to My Topic at once, running the
     * transaction so the fragment's views exist on return.
     */
    private static MainActivity openMyTopic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mytopic).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    @Test
    public void fabOpensTopicSelectionWhereTapsSaveAndRemoveTopics() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Seeding SPORTS (id 2) before the screen opens makes the second row start checked while
        // the first stays clear.
        db.pushCategoryToTable(SPORTS);
        MainActivity main = openMyTopic();
        main.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicSelectionActivity.class.getName(), started.getComponent().getClassName());
        TopicSelectionActivity activity = Robolectric.buildActivity(TopicSelectionActivity.class, started)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.rcvTopic);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        CheckBox firstBox = first.findViewById(R.id.chkTopic);
        assertEquals("জাতীয়", text(first, R.id.tvGrid));
        assertFalse(firstBox.isChecked());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.chkTopic)).isChecked());
        first.performClick();
        assertTrue(firstBox.isChecked());
        assertTrue(((CheckBox) bound(list, 0).findViewById(R.id.chkTopic)).isChecked());
        // The tapped topic is added after the seeded one, so it comes back second from pullTopic.
        assertEquals("1", db.pullTopic().get(1).getId());
        // A second tap on the same row toggles the topic off, leaving only the seeded one.
        first.performClick();
        assertFalse(firstBox.isChecked());
        assertFalse(((CheckBox) bound(list, 1, 0).findViewById(R.id.chkTopic)).isChecked());
        assertEquals(1, db.pullTopic().size());
    }

    @Test
    public void myTopicShowsInfoOrSavedTopicsAndAFlipperOfHeadlines() throws Exception {
        MainActivity main = openMyTopic();
        View flipperArea = main.findViewById(R.id.rlFlipper);
        // Before the headlines arrive, the flipper area is invisible. With no saved topics, the
        // info text shows in place of the grid.
        assertEquals(View.INVISIBLE, flipperArea.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnInfo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rcvMyTopic).getVisibility());
        waitFor(() -> flipperArea.getVisibility() == View.VISIBLE);
        ViewFlipper flipper = main.findViewById(R.id.newsFlipper);
        assertEquals(5, flipper.getChildCount());
        assertEquals("পদ্মা সেতুতে রেকর্ড যান চলাচল",
                text(flipper.getChildAt(0), R.id.tvTitleFlipper));
        assertEquals(View.GONE, main.findViewById(R.id.adView2).getVisibility());
        assertTrue(flipper.isFlipping());
        flipper.getCurrentView().performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(AllNewsActivity.class.getName(), all.getComponent().getClassName());
        // The flipper holds 5 headlines, but the tapped one opens AllNewsActivity with a list of
        // 10 news.
        assertEquals(10, ((ArrayList<?>) all.getSerializableExtra("allnews")).size());

        // The info text was visible above, so no topic was saved yet and this toggle adds SPORTS,
        // giving the new activity below one grid cell.
        new DatabaseHandler(main).pushCategoryToTable(SPORTS);
        main = openMyTopic();
        RecyclerView grid = main.findViewById(R.id.rcvMyTopic);
        assertEquals(View.GONE, main.findViewById(R.id.lnInfo).getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        View cell = row(grid, 0);
        assertEquals(SPORTS.getNameBn(), text(cell, R.id.tvMyGrid));
        cell.performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryNewsActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("2", ((Topic) category.getSerializableExtra("extCategory")).getId());
    }

    @Test
    public void myTopicViewMadeAgainFlipsItsHeadlines() throws Exception {
        FragmentManager fragments = openMyTopic().getSupportFragmentManager();
        Fragment myTopic = fragments.findFragmentById(R.id.contentContainer);
        waitFor(() -> ((ViewFlipper) myTopic.getView().findViewById(R.id.newsFlipper)).isFlipping());
        // Detaching and attaching destroy and rebuild the fragment's view. The flipper read
        // afterwards is therefore a new view that must be refilled with 5 headlines and set
        // flipping again.
        fragments.beginTransaction().detach(myTopic).commitNow();
        fragments.beginTransaction().attach(myTopic).commitNow();
        ViewFlipper flipper = myTopic.getView().findViewById(R.id.newsFlipper);
        waitFor(() -> flipper.getChildCount() == 5);
        assertTrue(flipper.isFlipping());
    }

    @Test
    public void databaseHandlerTogglesTopics() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // true means the topic was added. The same call on an id already stored removes it and
        // returns false, as the later asserts show.
        assertTrue(db.pushCategoryToTable(SPORTS));
        assertTrue(db.isCategoryAdded("2"));
        Topic stored = db.pullTopic().get(0);
        assertEquals("2", stored.getId());
        assertEquals(SPORTS.getNameBn(), stored.getNameBn());
        assertEquals(SPORTS.getImage(), stored.getImage());
        assertFalse(db.pushCategoryToTable(SPORTS));
        assertFalse(db.isCategoryAdded("2"));
        assertTrue(db.pullTopic().isEmpty());
    }
}
