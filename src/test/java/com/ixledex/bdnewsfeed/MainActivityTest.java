package com.ixledex.bdnewsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixledex.bdnewsfeed.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsToolbarBottomBarAndHomeWithTopNews() throws Exception {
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
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals(activity.getString(R.string.tab_home),
                ((TextView) activity.findViewById(R.id.tab_home)).getText().toString());
    }
}
