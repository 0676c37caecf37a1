/*
 * Exercises the account screens behind MainActivity's Profile tab against the in-memory
 * FirebaseAuth and the news server. The activity field is built once per test by openProfileTab
 * and then reused. click taps a view and idles the main looper, which runs the Task listeners
 * FirebaseAuth posts there; submit fills the email field and, when given, the password field
 * before clicking. account() signs a fresh user in, so tests that want the sign-in screen sign out
 * first, and assertToast checks the latest toast and that the screen did not change.
 */
package com.ixledex.bdnewsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ixledex.bdnewsfeed.fragment.user.ForgotPasswordFragment;
import com.ixledex.bdnewsfeed.fragment.user.LoginFragment;
import com.ixledex.bdnewsfeed.fragment.user.ProfileFragment;
import com.ixledex.bdnewsfeed.fragment.user.RegistrationFragment;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.utility.Constants;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, registration, password reset and the profile, reached from MainActivity's Profile tab. */
public class UserTest extends AppTest {
    /**
     * Null at the start of each test, since JUnit makes a new instance per test method;
     * openProfileTab sets it on first use.
     */
    private MainActivity activity;

    @Test
    public void signInShowsProfile() {
        String email = account();
        FirebaseAuth.getInstance().signOut();
        openProfileTab();
        submit(email, "secret1", R.id.bLogin);
        assertTrue(shown() instanceof ProfileFragment);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void signInRejectsEmptyFieldsAndWrongPassword() {
        String email = account();
        FirebaseAuth.getInstance().signOut();
        openProfileTab();
        // Empty fields are refused on screen with fill_all_fields. The wrong password then reaches
        // FirebaseAuth, whose failed Task gives login_failed.
        submit("", "", R.id.bLogin);
        assertToast(R.string.fill_all_fields, LoginFragment.class);
        submit(email, "wrong", R.id.bLogin);
        assertToast(R.string.login_failed, LoginFragment.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void registerLinksAndCreatesAccountShowingProfile() {
        openProfileTab();
        click(R.id.txtRegister);
        click(R.id.txtLogin);
        assertTrue(shown() instanceof LoginFragment);
        click(R.id.txtRegister);
        assertTrue(shown() instanceof RegistrationFragment);
        String email = "reg" + System.nanoTime() + "@mail.test";
        submit(email, "secret1", R.id.bRegister);
        assertTrue(shown() instanceof ProfileFragment);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void registerRejectsExistingAddressAndLinksToReset() {
        String email = account();
        FirebaseAuth.getInstance().signOut();
        openProfileTab();
        click(R.id.txtRegister);
        // The address already exists, so account creation fails and nobody is signed in.
        submit(email, "other1", R.id.bRegister);
        assertToast(R.string.registration_failed, RegistrationFragment.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        click(R.id.txtForgotPassword);
        assertTrue(shown() instanceof ForgotPasswordFragment);
    }

    @Test
    public void resetSendsMailForKnownAddress() {
        String email = account();
        FirebaseAuth.getInstance().signOut();
        openReset();
        // Null skips the password field, since the reset request carries only the address.
        submit(email, null, R.id.bReset);
        assertToast(R.string.reset_sent, ForgotPasswordFragment.class);
    }

    @Test
    public void resetRejectsUnknownAndEmptyAddress() {
        openReset();
        // A fresh nanoTime address was never registered, so the reset Task fails.
        submit("nobody" + System.nanoTime() + "@mail.test", null, R.id.bReset);
        assertToast(R.string.reset_failed, ForgotPasswordFragment.class);
        submit("", null, R.id.bReset);
        assertToast(R.string.enter_email, ForgotPasswordFragment.class);
    }

    @Test
    public void profileWelcomesAndShowsFavouritesFromServer() throws Exception {
        String email = account();
        openProfileTab();
        TextView info = activity.findViewById(R.id.tvInfo);
        // With no favourites yet, the info text becomes visible once loading ends.
        waitFor(() -> info.getVisibility() == View.VISIBLE);
        // The shown name ends with the part of the address before the at sign.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.txtUserProfileName)
                .endsWith(email.split("@")[0]));
        // Saves news 7 as a favourite for this user's uid directly on the server, so reopening the
        // tab must list it.
        URL fav = new URL(Constants.URL_POST_FAV + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&news_id=7");
        assertEquals(200, ((HttpURLConnection) fav.openConnection()).getResponseCode());
        openProfileTab();
        RecyclerView list = activity.findViewById(R.id.rcvFav);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.tvInfo).getVisibility());
        // The adapter can report the row before layout, so the test also waits for a view holder
        // at position 0.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.relFavNews).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        AllNews news = (AllNews) details.getSerializableExtra(Constants.EXTRA_KEY_ALL_NEWS);
        assertEquals("7", news.getNews_id());
        // The row's title must match the title carried in the DetailsActivity intent.
        assertEquals(news.getTitle(), text(row.itemView, R.id.tvFavTitle));
    }

    @Test
    public void profileLogoutAfterConfirmReturnsToSignIn() {
        account();
        openProfileTab();
        click(R.id.bLogout);
        // Confirming the dialog signs out, so the tab falls back to LoginFragment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shown() instanceof LoginFragment);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void profileSharesAppAndOpensMoreAppsAndRating() {
        account();
        openProfileTab();
        click(R.id.btnShareApp);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Constants.URL_SHARE_APP));
        click(R.id.btnMoreApp);
        // Each store button must start a VIEW intent whose data is exactly the matching constant.
        assertView(Constants.URL_MORE_APP);
        click(R.id.btnRate);
        assertView(Constants.URL_RATE_US);
    }

    /**
     * The nanoTime suffix keeps each address unused, because the process-wide store refuses a
     * repeat. Creating the account also makes it the current user.
     */
    private String account() {
        String email = "user" + System.nanoTime() + "@mail.test";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        return email;
    }

    private void openProfileTab() {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        click(R.id.tab_profile);
    }

    private void openReset() {
        openProfileTab();
        click(R.id.txtForgotPassword);
        assertTrue(shown() instanceof ForgotPasswordFragment);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // FirebaseAuth's Tasks post their listeners to the main looper. Without this idle, a
        // click's sign-in result and fragment change would not have happened yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit(String email, String password, int button) {
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        if (password != null) {
            ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        }
        click(button);
    }

    private Fragment shown() {
        // Idles first so a pending fragment transaction has committed before contentContainer is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private void assertToast(int message, Class<? extends Fragment> stays) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(stays, shown().getClass());
    }

    private void assertView(String url) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }
}
