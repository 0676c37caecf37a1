/*
 * Lists the news of one topic, showing a cached copy first and then replacing it with a fresh
 * download. The Topic from the Intent supplies both the toolbar title and the id used in the
 * request URL and the cache file name. parseNews fetches over Volley, saves the raw JSON and hands
 * it to parseJsonArray, which rebuilds arrNews and a new adapter. On a network error
 * parseNewsOffline rereads the saved file instead. Pull-to-refresh reruns parseNews, and onPause
 * cancels the request held in arrReq.
 */
package com.ixledex.bdnewsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ixledex.bdnewsfeed.adapter.CustomAllNewsAdapter;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.model.Topic;
import com.ixledex.bdnewsfeed.utility.Constants;
import com.ixledex.bdnewsfeed.utility.S;
import com.ixledex.bdnewsfeed.utility.SpacesItemDecoration;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryNewsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    ActionBar ab;
    Toolbar tb;
    RecyclerView rcv;
    CustomAllNewsAdapter adapter;
    JsonArrayRequest arrReq;
    private SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<AllNews> arrNews = new ArrayList<>();
    Topic gotTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_news);

        // Read before initializeActionBar and before any request, since all of them dereference
        // gotTopic.
        gotTopic = (Topic) getIntent().getSerializableExtra(Constants.EXTRA_KEY_CATEGORY);

        initializeActionBar();

        rcv = findViewById(R.id.rcvCategoryNews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CategoryNewsActivity.this); // initialize vertical LayoutManager
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());
        rcv.addItemDecoration(new SpacesItemDecoration(1));

        swipeRefreshLayout = findViewById(R.id.swipe_news_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the work runs after layout, when the refresh spinner can be shown. The cached
        // list is parsed first because parseJsonArray turns the spinner off, so switching it on
        // afterwards keeps it spinning until the network reply arrives.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                parseNewsOffline();
                swipeRefreshLayout.setRefreshing(true);
                parseNews();
            }
        });

    }

    private void parseNews() {
        // The topic id is appended directly to the list URL; the request body is null because this
        // is a plain GET.
        arrReq = new JsonArrayRequest(Request.Method.GET, Constants.URL_ALL_NEWS_LIST + gotTopic.getId(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Saves the raw reply as catNews_<id>.json, the name parseNewsOffline reads back
                // from the files directory, so the two names must stay in sync.
                Utils.writeToFileDirectory(CategoryNewsActivity.this, response.toString(), "catNews_" + gotTopic.getId() + ".json", false);
                parseJsonArray(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to the last saved reply, which also stops the spinner whether or not
                // a cache file exists.
                parseNewsOffline();
                S.T(getApplicationContext(), getString(R.string.no_internet));
            }
        });
        GlobalData.getInstance().addToRequestQueue(arrReq);
    }

    private void parseNewsOffline() {
        try {
            String s = Utils.getStringFromFile(getFilesDir().getAbsolutePath() + "/catNews_" + gotTopic.getId() + ".json");
            parseJsonArray(new JSONArray(s));
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    public void parseJsonArray(JSONArray response) {
        swipeRefreshLayout.setRefreshing(false);
        // Cleared before refilling so a refresh replaces the list rather than appending to it; an
        // empty array leaves an empty list.
        arrNews.clear();

        for (int i = 0; i < response.length(); i++) {
            try {
                // Every field is read as a string and must be present; one missing key skips only
                // that entry, and the rest still load.
                JSONObject obj = response.getJSONObject(i);
                arrNews.add(new AllNews(
                        obj.getString("news_id"),
                        obj.getString("source_id"),
                        obj.getString("source_logo"),
                        obj.getString("title"),
                        obj.getString("url"),
                        obj.getString("date_time"),
                        obj.getString("media"),
                        obj.getString("view"),
                        obj.getString("comment"),
                        obj.getString("summary")
                ));
            } catch (JSONException e) {
                e.printStackTrace();
                S.T(getApplicationContext(), getString(R.string.no_internet));
            }
        }
        // Called once after the loop, building a fresh adapter each time instead of notifying a
        // data change.
        loadRecycleView();
    }

    private void loadRecycleView() {
        adapter = new CustomAllNewsAdapter(CategoryNewsActivity.this, arrNews);
        adapter.setOnRecycleViewItemClickListener(new CustomAllNewsAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void onRecycleViewItemClick(View v, List<AllNews> model, int position) {
                Intent goDetails = new Intent(CategoryNewsActivity.this, DetailsActivity.class);
                // Sends the tapped AllNews itself, taken from the list the adapter passes back.
                goDetails.putExtra(Constants.EXTRA_KEY_ALL_NEWS, model.get(position));
                startActivity(goDetails);
            }
        });
        rcv.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        GlobalData.getInstance().cancelPendingRequests(arrReq);
        // A cancelled request calls back no listener, so nothing else would stop the spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Refreshing goes straight to the network; the swipe layout shows its own spinner, and
        // parseJsonArray or the error fallback turns it off.
        parseNews();
    }

    private void initializeActionBar() {
        tb = findViewById(R.id.app_bar);
        setSupportActionBar(tb);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setTitle(gotTopic.getNameBn());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
