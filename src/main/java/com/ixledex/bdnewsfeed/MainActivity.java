/*
 * Hosts the app's main screens in one container, switched from a bottom bar: home, topics and
 * videos always, and the profile tab shows either a profile or a login screen depending on whether
 * FirebaseAuth has a current user. The login, registration, forgot-password and profile fragments
 * call back into this activity through listeners, which move the user between them. For example, a
 * successful login or registration opens the profile, and logging out returns to login. The back
 * key asks for confirmation before the activity finishes.
 */
package com.ixledex.bdnewsfeed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.ixledex.bdnewsfeed.fragment.HomeFragment;
import com.ixledex.bdnewsfeed.fragment.MyTopicFragment;
import com.ixledex.bdnewsfeed.fragment.VideoFragment;
import com.ixledex.bdnewsfeed.fragment.user.ForgotPasswordFragment;
import com.ixledex.bdnewsfeed.fragment.user.LoginFragment;
import com.ixledex.bdnewsfeed.fragment.user.ProfileFragment;
import com.ixledex.bdnewsfeed.fragment.user.RegistrationFragment;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

public class MainActivity extends AppCompatActivity {

    /**
     * Newest fragment created by a setup method, kept so it can be cast to set its listener.
     */
    Fragment fr;
    Toolbar tb;
    TabLayout tabLayout;
    ViewPager viewPager;

    // Icon Address
    private int[] tabIcons = {
            R.drawable.ic_home_black_24dp,
            R.drawable.ic_assignment_black_24dp,
            R.drawable.ic_person_black_24dp,
            R.drawable.ic_movie_creation_black_24dp
    };

    private FirebaseAuth auth;
    private static final String EXTRA_IMAGE = "img";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initializeActionBar();

        auth = FirebaseAuth.getInstance();

        BottomBar bottomBar = findViewById(R.id.bottomBar);

        // Each tab swaps in a new fragment instance, so a tab does not keep state when the user
        // leaves and returns.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {

                //...........................................for bottom tab home
                if (tabId == R.id.tab_home) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentContainer, new HomeFragment())
                            .commit();
                }

                //...........................................for bottom tab mytopic
                if (tabId == R.id.tab_mytopic) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentContainer, new MyTopicFragment())
                            .commit();
                }

                //...........................................for bottom tab videos
                if (tabId == R.id.tab_videos) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentContainer, new VideoFragment())
                            .commit();
                }

                //...........................................for bottom tab profile
                if (tabId == R.id.tab_profile) {
                    // The auth state is checked on every tap, so signing in or out elsewhere
                    // changes what this tab opens.
                    if (auth.getCurrentUser() != null) {
                        setupProfileFragment();
                    } else {
                        setupLoginFragment();
                    }
                }

            }
        });

        // Shows the home screen when the activity is first created.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer, new HomeFragment())
                .commit();
    }

    /**
     * Shows the login screen and routes its three outcomes to profile, password reset or
     * registration.
     */
    private void setupLoginFragment() {
        fr = new LoginFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer, fr)
                .commit();

        ((LoginFragment) fr).setOnLoginFragmentButtonClick(new LoginFragment.OnLoginFragmentButtonClick() {
            @Override
            public void OnLoginSucceed() {
                setupProfileFragment();
            }

            @Override
            public void OnResetPasswordClicked() {
                setupForgotPasswordFragment();
            }

            @Override
            public void OnRegisterClicked() {
                setupRegistrationFragment();
            }
        });
    }

    /**
     * Shows the registration screen; a successful registration leads to the profile, and it can
     * also move to password reset or back to login.
     */
    private void setupRegistrationFragment() {
        fr = new RegistrationFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer, fr)
                .commit();

        ((RegistrationFragment) fr).setOnRegistrationFragmentButtonClick(new RegistrationFragment.OnRegistrationFragmentButtonClick() {
            @Override
            public void OnRegistrationSucceed() {
                setupProfileFragment();
            }

            @Override
            public void OnResetPasswordClicked() {
                setupForgotPasswordFragment();
            }

            @Override
            public void OnLoginClicked() {
                setupLoginFragment();
            }
        });
    }

    /**
     * Shows the password reset screen; no listener is attached, so leaving it is done through the
     * bottom bar.
     */
    private void setupForgotPasswordFragment() {
        fr = new ForgotPasswordFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer, fr)
                .commit();
    }

    /**
     * Shows the profile screen, whose only callback, logout, returns to login.
     */
    private void setupProfileFragment() {
        fr = new ProfileFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer, fr)
                .commit();

        ((ProfileFragment) fr).setOnProfileFragmentButtonClick(new ProfileFragment.OnProfileFragmentButtonClick() {
            @Override
            public void OnLoggedOut() {
                setupLoginFragment();
            }
        });
    }

    private void initializeActionBar() {
        tb = findViewById(R.id.app_bar);
        setSupportActionBar(tb);
    }


    /**
     * The back key never goes back through fragments; it always asks whether to exit.
     */
    @Override
    public void onBackPressed() {
        buildAlertExit(MainActivity.this);
    }

    /**
     * The dialog cannot be cancelled by tapping outside or by the back key, so only its buttons
     * dismiss it; the positive button finishes the activity.
     */
    private void buildAlertExit(Context c) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(getString(R.string.exiting)).setCancelable(
                false).setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.this.finish();
                    }
                }).setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }
}
