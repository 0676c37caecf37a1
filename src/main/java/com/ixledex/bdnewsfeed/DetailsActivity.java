/*
 * Shows one news item from the launching Intent: title, date, view count and images come from that
 * object, while the body is fetched by news id, cached to a file and shown shortened in a WebView.
 * onCreate wires the views, loads the favourite list for a signed-in user, starts loading an
 * interstitial ad and launches TestNet. After a short wait, TestNet either shows the ad, and the
 * body is fetched once the ad closes, or fetches the body at once. The favourite button toggles
 * through GET requests whose reply "1" flips the icon and isFav.
 */
package com.ixledex.bdnewsfeed;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.utility.Constants;
import com.ixledex.bdnewsfeed.utility.S;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity {

    /**
     * Transition name given to the app bar layout, so a shared-element transition whose name
     * matches can animate into it.
     */
    private static final String EXTRA_IMAGE = "IMG";
    FirebaseAuth auth;


    TextView txtTitleDetails;
    WebView txtDetails;
    TextView txtDate;
    TextView txtViewDetails;
    ImageView imgMain;
    ImageView imgSrc;
    Typeface font;
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * News ids the signed-in user has favourited, filled from the server by parseFavorites; it is
     * only read to check the current item.
     */
    ArrayList<String> arrFav=new ArrayList<String>();
    /**
     * Item being shown, read from the Intent extra; the details request fills in its body text,
     * and the share, comment and more actions reuse it.
     */
    AllNews gotNews;
    String userId = "";

    /**
     * Mirrors the icon on the fab; addFav reads it to choose between the unfavourite and favourite
     * requests.
     */
    boolean isFav = false;

    Utils utils;

    FloatingActionButton fab;

    TextView tvMore;

    //AdMob
    AdRequest fullScreenAdRequest;
    InterstitialAd fullScreenAdd;
    /**
     * Set by the ad listener once the interstitial has loaded; TestNet reads it to decide whether
     * to show the ad or fetch the body directly.
     */
    boolean shouldShowAdd = false;

    /**
     * Checked before fetching or drawing the body, so a late ad close or network reply does
     * nothing after onDestroy.
     */
    boolean isActivityRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // The caller must supply an AllNews under this key; nearly every later step dereferences
        // gotNews.
        gotNews=(AllNews) this.getIntent().getSerializableExtra(Constants.EXTRA_KEY_ALL_NEWS);

        utils =new Utils(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setCollapsibleLayout();

        initializer();

        // initializer must run first, because it is what assigns auth.
        if(auth.getCurrentUser()!=null) {
            parseFavorites();
        }

        enableAdd();

        // Starts the delayed decision between showing the ad and fetching the body; see TestNet.
        new TestNet().execute();

    }

    /**
     * Finds the views, sets the custom font, and reads the signed-in user's uid, which stays empty
     * when nobody is signed in.
     */
    private void initializer() {

        auth= FirebaseAuth.getInstance();
        if(auth.getCurrentUser()!=null) {
            userId=auth.getCurrentUser().getUid();
        }

        font=Typeface.createFromAsset(getAssets(),"font/kalpurush.ttf");
        Typeface bold = Typeface.create(font, Typeface.BOLD);

        txtDetails=findViewById(R.id.txtDetails);
        // The WebView shows a loading message until loadView replaces it with the fetched body.
        String data = "<html><body><p align=\"justify\">";
        data += getString(R.string.loading_wait);
        data +=  "</p></body></html>";
        txtDetails.loadData(data, "text/html; charset=utf-8", null);

        txtDate=findViewById(R.id.txtDate);
        txtDate.setTypeface(font);

        txtViewDetails=findViewById(R.id.txtViewDetails);
        txtViewDetails.setTypeface(font);

        txtTitleDetails=findViewById(R.id.txtTitleDetails);
        txtTitleDetails.setTypeface(bold);

        imgMain=findViewById(R.id.imageMain);
        imgSrc=findViewById(R.id.imgSrc);

        fab=findViewById(R.id.fab);
        tvMore=findViewById(R.id.txtMore);
    }

    /**
     * The ad request registers the emulator and a configured device as test devices; whether the
     * ad loads only decides the path TestNet takes.
     */
    private void enableAdd() {
        fullScreenAdd = new InterstitialAd(this);
        fullScreenAdd.setAdUnitId(getResources().getString(R.string.admob_full_screen_ad_id));
        fullScreenAdRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        fullScreenAdd.loadAd(fullScreenAdRequest);
        // The listener is attached after loadAd; callbacks are delivered later on the main thread,
        // so a fast load still reaches it.
        fullScreenAdd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("FullScreenAdd","Loaded successfully");
                shouldShowAdd = true;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.i("FullScreenAdd","failed to Load");
                shouldShowAdd = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The body fetch is deferred while the ad is on screen, so closing the ad is what
                // starts it on that path.
                if(isActivityRunning) {
                    parseDetails();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the flag on every resume, so a paused activity still counts as running.
        isActivityRunning =true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on, pending callbacks skip parseDetails and loadView.
        isActivityRunning =false;
    }

    private void setCollapsibleLayout() {

        // Pairs the app bar with EXTRA_IMAGE for the entry transition; the expanded title is made
        // transparent so it shows only when collapsed.
        ViewCompat.setTransitionName(findViewById(R.id.app_bar_layout), EXTRA_IMAGE);

        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("বিস্তারিত");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
    }


    /**
     * Fetches the body as a JSON array by news id. On success it overwrites the single cached
     * details file and records which id that file holds.
     */
    private void parseDetails() {
        JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET,
                Constants.URL_ALL_NEWS_LIST_BY_NEWS_ID+gotNews.getNews_id(),
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Only one details file exists, so each success replaces whatever item was
                        // cached before.
                        Utils.writeToFileDirectory(DetailsActivity.this,response.toString(),Constants.FILE_NAME_HOME_NEWS_DETAILS,false);
                        utils.putStringInPref(Constants.PREF_KEY_NEWS_ID,gotNews.getNews_id());
                        parseJsonArray(response);
                    }
                },
                new Response.ErrorListener() {
                    // Falls back to the cached file only when its recorded id equals this item's
                    // id, so a different article's cache is never shown; the message is shown in
                    // both cases.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //returning from cache
                        if (gotNews.getNews_id().contentEquals(
                                utils.getStringFromPref(Constants.PREF_KEY_NEWS_ID))) {
                            parseDetailsOffline();
                        }
                        S.T(getApplicationContext(),
                                getString(R.string.no_internet));
                    }
                }
        );
        // Access the RequestQueue through your singleton class.
        GlobalData.getInstance().addToRequestQueue(arrReq);
    }

    /**
     * Reads the cached array back from the app's files directory; a missing or malformed file ends
     * in the catch and shows the no-internet message.
     */
    private void parseDetailsOffline() {
        try {
            String str=Utils.getStringFromFile(
                    getFilesDir().getAbsolutePath() + "/" + Constants.FILE_NAME_HOME_NEWS_DETAILS
            );
            JSONArray jsonArray = new JSONArray(str);
            parseJsonArray(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            S.T(getApplicationContext(),
                    getString(R.string.no_internet));
        }
    }


    /**
     * Reveals the favourite button and the more link, then takes "details" from the first array
     * element. loadView runs whether or not the parse succeeds.
     */
    public void parseJsonArray(JSONArray response) {
        fab.setVisibility(View.VISIBLE);
        tvMore.setVisibility(View.VISIBLE);
        try {
            // An empty array throws JSONException here and takes the catch path.
            JSONObject obj=response.getJSONObject(0);
            gotNews.setDetails(obj.getString("details"));
        } catch (JSONException e) {
            e.printStackTrace();
            S.T(getApplicationContext(),
                    getString(R.string.no_internet)
            );
        }
        loadView();
    }

    private void loadView() {
        // A response can arrive after the activity is destroyed, when Glide may not load into it.
        if (!isActivityRunning) {
            return;
        }
        String data = "<html><body><p align=\"justify\">";
        // Caps the body at 300 characters plus an ellipsis. For example, a 450-character body
        // shows its first 300 characters followed by "...", while a body of exactly 300 characters
        // is shown whole, because the test is strictly greater.
        if (gotNews.getDetails().length()>300){
            data += gotNews.getDetails().substring(0,300);
            data += "...";
        }
        else {
            data += gotNews.getDetails();
        }
        data +=  "</p></body></html>";

        txtDetails.loadData(data, "text/html; charset=utf-8", null);
        txtDate.setText(gotNews.getDate_time());
        txtViewDetails.setText(gotNews.getView());
        txtTitleDetails.setText(gotNews.getTitle());

        // Half-size thumbnails load first; the main image shows a placeholder until its media URL
        // resolves.
        Glide.with(this)
                .load(gotNews.getMedia())
                .placeholder(R.drawable.nonewimage)
                .crossFade()
                .thumbnail(0.5f)
                .into(imgMain);

        Glide.with(this)
                .load(gotNews.getSource_logo())
                .crossFade()
                .thumbnail(0.5f)
                .into(imgSrc);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Returns true for handled items so the click goes no further; other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean isTrue;
        switch (item.getItemId()) {
            case R.id.menu_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Only the article URL is shared, as plain text, and the system picks the
                // receiving app.
                sendIntent.putExtra(Intent.EXTRA_TEXT, gotNews.getUrl());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                isTrue=true;
                break;
            case R.id.menu_comment:
                Intent goComment=new Intent(this,CommentActivity.class);
                // Passes the whole item on under the same extra key this activity reads.
                goComment.putExtra(Constants.EXTRA_KEY_ALL_NEWS, gotNews);
                startActivity(goComment);
                isTrue=true;
                break;
            default:
                isTrue = super.onOptionsItemSelected(item);
        }
        return isTrue;
    }


    /**
     * Click handler for the favourite button; a signed-out user only gets a prompt to log in.
     */
    public void addFav(View view)
    {
        if(auth.getCurrentUser()!=null) {
            // Both URLs append the uid right after the base URL, then a news_id parameter.
            if (isFav) {
                doUnfav(Constants.URL_POST_UNFAV
                        + auth.getCurrentUser().getUid() +
                        "&news_id=" + gotNews.getNews_id());
            }
            else{
                dofav(Constants.URL_POST_FAV
                        + auth.getCurrentUser().getUid() +
                        "&news_id=" + gotNews.getNews_id());
            }
        }
        else {
            S.T(getApplicationContext(),
                    getString(R.string.please_login_to_fav));
        }
    }

    /**
     * Marks the item as favourite on the server; only a reply that trims to exactly "1" flips the
     * icon, and any other reply or network error leaves the state unchanged.
     */
    private void dofav(String url) {
        StringRequest stReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.trim().contentEquals("1")) {
                            changeFavButtonBackGroung(true);
                        } else {
                            S.T(getApplicationContext(),
                                    getString(R.string.failed));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        S.T(getApplicationContext(),
                                getString(R.string.failed));
                    }
                }
        );
        GlobalData.getInstance().addToRequestQueue(stReq);
    }

    /**
     * Mirror of dofav: a "1" reply switches back to the outline icon and clears isFav.
     */
    private void doUnfav(String url) {
        StringRequest stReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.trim().contentEquals("1"))
                        {
                            changeFavButtonBackGroung(false);
                        }
                        else
                        {
                            S.T(getApplicationContext(),
                                    getString(R.string.failed));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        S.T(getApplicationContext(),
                                getString(R.string.failed));
                    }
                }
        );
        GlobalData.getInstance().addToRequestQueue(stReq);
    }


    /**
     * Fetches every favourite of userId and marks the button filled if the current news id is
     * among them.
     */
    private void parseFavorites() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                        Constants.URL_POST_GETFAV + userId,
                        null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    // Each element must hold a "news_id"; the first one missing it
                                    // throws, and the loop stops there.
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject obj =  response.getJSONObject(i);
                                        arrFav.add(obj.getString("news_id"));
                                    }
                                    // Duplicates in the list do no harm, since only membership is
                                    // tested.
                                    if(arrFav.contains(gotNews.getNews_id())) {
                                        changeFavButtonBackGroung(true);
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                    S.T(getApplicationContext(),
                                            getString(R.string.no_internet)
                                    );
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // A failed request leaves the button as it is, showing not-favourite.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }
                );
        GlobalData.getInstance().addToRequestQueue(request);
    }

    /**
     * Keeps the icon and isFav in step; every state change goes through here.
     */
    private void changeFavButtonBackGroung(boolean b) {
        if (b) {
            fab.setImageDrawable(ContextCompat.getDrawable(
                    getApplicationContext(),
                    R.drawable.ic_favorite_black_24dp));
        }
        else {
            fab.setImageDrawable(ContextCompat.getDrawable(
                    getApplicationContext(),
                    R.drawable.ic_favorite_border_black_24dp));
        }
        isFav = b;
    }

    public void more(View view) {
        openInChromeCustomTab(gotNews.getUrl());
    }

    /**
     * Opens the article URL in a Custom Tab with the app's primary colour as the toolbar colour.
     */
    private void openInChromeCustomTab(String url) {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }


    /**
     * Waits on a background thread, then decides on the main thread between showing the ad and
     * fetching the body.
     */
    private class TestNet extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Three seconds gives the interstitial time to load; if the sleep is interrupted,
                // the decision just happens sooner.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The flag is cleared after showing, so the ad is shown at most once; the body fetch
            // then waits for onAdClosed.
            if (shouldShowAdd){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fullScreenAdd.show();
                        shouldShowAdd=false;
                    }
                });
            }else{
                // No ad is ready, so the body is fetched directly unless the activity has been
                // destroyed.
                if (isActivityRunning) {
                    parseDetails();
                }
            }
        }
    }
}
