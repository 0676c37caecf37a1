/*
 * Drives MainActivity through Robolectric: a start from the package's launch intent, taps on each
 * bottom-bar tab checked against the fragment left in contentContainer, and the back-press exit
 * dialog. Each test builds its own activity with setup(). Every tap is followed by idling the main
 * looper, so posted fragment transactions and dialog work have run before anything is asserted.
 */
package com.ixledex.bdnewsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.ixledex.bdnewsfeed.fragment.HomeFragment;
import com.ixledex.bdnewsfeed.fragment.MyTopicFragment;
import com.ixledex.bdnewsfeed.fragment.VideoFragment;
import com.ixledex.bdnewsfeed.fragment.user.LoginFragment;
import com.ixledex.bdnewsfeed.fragment.user.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** MainActivity: start, the bottom bar's tabs and the exit confirm. */
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsToolbarBottomBarAndHomeWithTopNews() throws Exception {
        // The activity class is read from the manifest's launch intent rather than named, so the
        // instanceof check below proves MainActivity is the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixledex.bdnewsfeed");
        final AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(AppCompatActivity.class), launch)
                .setup().get();
        assertTrue(activity instanceof MainActivity);
        assertTrue(activity.getSupportActionBar() != null);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        assertTrue(shown instanceof HomeFragment);
        final RecyclerView list = activity.findViewById(R.id.rcvAllNews);
        // The home list may fill only after setup() returns, so the test waits until the adapter
        // exists and reports 12 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        assertEquals(activity.getString(R.string.tab_home),
                text(activity.getWindow().getDecorView(), R.id.tab_home));
    }

    @Test
    public void eachTabPutsItsFragmentIntoContentContainer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTab(activity, R.id.tab_mytopic, MyTopicFragment.class);
        assertTab(activity, R.id.tab_videos, VideoFragment.class);
        assertTab(activity, R.id.tab_home, HomeFragment.class);
        assertTab(activity, R.id.tab_profile, LoginFragment.class);
        // Creating an account also signs it in, so the next Profile tap must show ProfileFragment
        // instead of LoginFragment. The nanoTime suffix keeps the address new, since the shared
        // account store rejects an address it already holds.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tab" + System.nanoTime() + "@mail.test", "secret1");
        assertTab(activity, R.id.tab_profile, ProfileFragment.class);
    }

    /**
     * Taps a tab and lets the main looper run the resulting transaction. It then checks the exact
     * class now in contentContainer, not a subtype.
     */
    private static void assertTab(MainActivity activity, int tab, Class<? extends Fragment> expected) {
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer).getClass());
    }

    @Test
    public void backAsksToExitNoStaysOkFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exiting), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // A second back press raises a new dialog, so getLatestAlertDialog is read again rather
        // than reusing the dismissed one.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
