/*
 * Shows the top-news list in a vertical RecyclerView with pull-to-refresh. When the view is
 * created it first renders the JSON saved by the last successful download, then fetches the list
 * with Volley. A successful response is written to the cache file before it is parsed, and on a
 * network error the file is parsed again. parseJsonArray handles data from both sources: it stops
 * the spinner, rebuilds arrNews and attaches a new adapter. onPause cancels the request that is
 * still pending.
 */
package com.ixledex.bdnewsfeed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ixledex.bdnewsfeed.DetailsActivity;
import com.ixledex.bdnewsfeed.GlobalData;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.adapter.CustomAllNewsAdapter;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.utility.Constants;
import com.ixledex.bdnewsfeed.utility.S;
import com.ixledex.bdnewsfeed.utility.SpacesItemDecoration;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rcv;
    View v;

    CustomAllNewsAdapter adapter;
    /**
     * Holds the most recent request so that onPause can cancel it.
     */
    JsonArrayRequest arrReq;
    /**
     * Reused by every parse. It is cleared first, so the list only ever holds the latest response.
     */
    ArrayList<AllNews> arrNews = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home, container, false);
        rcv = v.findViewById(R.id.rcvAllNews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());
        // Adds 8 units of spacing around each news item.
        rcv.addItemDecoration(new SpacesItemDecoration(8));

        swipeRefreshLayout = v.findViewById(R.id.swipe_news_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Show cached news first, then refresh from the network
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                parseNewsOffline();
                swipeRefreshLayout.setRefreshing(true);
                parseNews();

            }
        });


        return v;
    }

    private void parseNews() {

        arrReq = new JsonArrayRequest(Request.Method.GET, Constants.URL_TOP_NEWS_LIST,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The raw response is saved before parsing, so the next cold start or network
                // error can show this data without a download.
                Utils.writeToFileDirectory(getActivity(),response.toString(),Constants.FILE_NAME_HOME_NEWS,false);
                parseJsonArray(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the cached file is shown again. The toast needs an attached
                // activity, so it is skipped once the fragment is detached.
                parseNewsOffline();
                if (getActivity() != null) {
                    S.T(getActivity().getApplicationContext(), getString(R.string.no_internet));
                }
            }
        });
        GlobalData.getInstance().addToRequestQueue(arrReq);
    }

    /**
     * Any exception is caught here, for example a missing cache file on the first launch,
     * unreadable JSON, or no activity to give a files directory. The spinner is stopped so it does
     * not keep spinning with nothing shown.
     */
    private void parseNewsOffline() {
        try {
            String s = Utils.getStringFromFile(getActivity().getFilesDir().getAbsolutePath() + "/" + Constants.FILE_NAME_HOME_NEWS);
            parseJsonArray(new JSONArray(s));

        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Each entry is parsed on its own, so an entry missing a key is skipped and the rest are kept.
     * For example, 10 entries with one missing "summary" give 9 items and one toast.
     */
    public void parseJsonArray(JSONArray response) {
        swipeRefreshLayout.setRefreshing(false);
        arrNews.clear();
        for (int i = 0; i < response.length(); i++) {
            try {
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

            } catch (JSONException js) {
                js.printStackTrace();
                S.T(getActivity().getApplicationContext(), getString(R.string.no_internet));
            }
        }

        // The list is filled even when the fragment is detached, but it is only shown while an
        // activity exists to build the adapter.
        if (getActivity() != null) {
            loadRecycleView();
        }
    }

    private void loadRecycleView() {
        // A new adapter is built on every parse instead of notifying the old one, so the click
        // listener is attached again each time.
        adapter = new CustomAllNewsAdapter(getActivity(), arrNews );
        adapter.setOnRecycleViewItemClickListener(new CustomAllNewsAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void onRecycleViewItemClick(View v, List<AllNews> model, int position) {

                Intent goDetails= new Intent(getActivity(), DetailsActivity.class);
                // The tapped AllNews object itself is passed to DetailsActivity, so the details
                // screen needs no further lookup.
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
        parseNews();
    }
}
