/*
 * Shows the user's saved topics as a three-column grid, a headline flipper fed from the all-news
 * feed, a floating button that opens topic selection, and a banner ad. Topics are reloaded from
 * DatabaseHandler in every onResume, so changes made in TopicSelectionActivity appear on return,
 * and each topic's selected flag is set from a string list stored in preferences. The news is
 * fetched once per view creation with Volley, cached to a file on success and read back from that
 * file on error. parseJsonArray fills arrNews, adds up to five headline views to the flipper and
 * toggles flipping through mFlipping.
 */
package com.ixledex.bdnewsfeed.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixledex.bdnewsfeed.AllNewsActivity;
import com.ixledex.bdnewsfeed.CategoryNewsActivity;
import com.ixledex.bdnewsfeed.GlobalData;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.TopicSelectionActivity;
import com.ixledex.bdnewsfeed.adapter.CustomMyTopicGridAdapter;
import com.ixledex.bdnewsfeed.database.DatabaseHandler;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.model.Topic;
import com.ixledex.bdnewsfeed.utility.Constants;
import com.ixledex.bdnewsfeed.utility.S;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTopicFragment extends Fragment implements CustomMyTopicGridAdapter.OnRecycleViewItemClickListener {

    RecyclerView rcv;
    View v;
    FloatingActionButton fab;
    DatabaseHandler databaseHandler;
    ViewFlipper flipper;

    RelativeLayout rlFlipper;
    CustomMyTopicGridAdapter adapter;
    JsonArrayRequest arrReq;
    /**
     * Filled by parseJsonArray. The flipper click handlers pass this whole list to
     * AllNewsActivity.
     */
    ArrayList<AllNews> arrNews = new ArrayList<>();
    RelativeLayout rl;
    /**
     * Instance helper used to read the preferred-topic list; the static Utils calls handle files.
     */
    Utils utils;
    /**
     * Replaced with a new list from the database on every onResume.
     */
    ArrayList<Topic> arrTopic = new ArrayList<>();
    AdView adView;
    AdRequest bannerRequest;

    /**
     * Flipper state: 0 means not flipping, 1 means flipping. Each parseJsonArray call toggles it.
     * onCreateView resets it with each new flipper.
     */
    int mFlipping=0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_my_topic, container, false);

        rcv = v.findViewById(R.id.rcvMyTopic);
        // Three topics per row. The orientation constant comes from LinearLayoutManager, which
        // GridLayoutManager extends.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());

        fab = v.findViewById(R.id.fab);
        flipper= v.findViewById(R.id.newsFlipper);
        mFlipping=0;
        rl = v.findViewById(R.id.lnInfo);
        rlFlipper=v.findViewById(R.id.rlFlipper);
        // The flipper area stays invisible until news has been parsed; parseJsonArray then makes it
        // visible.
        rlFlipper.setVisibility(View.INVISIBLE);
        utils = new Utils(getActivity());
        databaseHandler = new DatabaseHandler(getActivity());

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent selectTopic= new Intent(getActivity(), TopicSelectionActivity.class);
                startActivity(selectTopic);
            }
        });

        // There is no swipe refresh on this screen, so the headlines load only when the view is
        // created.
        parseNews();
        enableAd();
        return v;
    }

    /**
     * Requests a banner marked for the test device id stored in the string resources. If the ad
     * fails to load, the view is set to GONE so it takes no space.
     */
    private void enableAd() {
        adView= v.findViewById(R.id.adView2);
        bannerRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id)).build();
        adView.loadAd(bannerRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Rebuilt on every resume so topics added or removed elsewhere are shown. When there are no
     * topics, the info layout replaces the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        arrTopic.clear();
        arrTopic = databaseHandler.pullTopic();
        if (arrTopic.size() > 0) {
            rl.setVisibility(View.GONE);
            rcv.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        }
        for (int i=0; i<arrTopic.size(); i++){
            // A topic is marked selected when its id is in the stored preference list. For
            // example, with a stored list of "3" and "7", topics 3, 5 and 7 become true, false and
            // true. The list is read from preferences again on each pass of the loop.
            if(utils.getStringArrayListFromPref(Constants.PREF_KEY_TOPIC).contains(arrTopic.get(i).getId())){
                arrTopic.get(i).setSelected(true);
            }
            else
            {
                arrTopic.get(i).setSelected(false);
            }
        }
        // A new adapter is built with the refreshed list, and this fragment handles its item
        // clicks.
        adapter = new CustomMyTopicGridAdapter(getActivity(),arrTopic);
        rcv.setAdapter(adapter);
        adapter.setOnRecycleViewItemClickListener(this);
    }

    private void parseNews() {

        arrReq = new JsonArrayRequest(Request.Method.GET, Constants.URL_ALL_NEWS_LIST,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The response is cached under FILE_NAME_ALL_NEWS so the error path can show it
                // later.
                Utils.writeToFileDirectory(getActivity(),response.toString(),Constants.FILE_NAME_ALL_NEWS,false);
                parseJsonArray(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                parseNewsOffline();
                if (getActivity() != null) {
                    S.T(getActivity().getApplicationContext(), getString(R.string.no_internet));
                }
            }
        });
        GlobalData.getInstance().addToRequestQueue(arrReq);

    }

    /**
     * On failure this shows its own toast. If the network error path leads here and the cache is
     * also unreadable, two toasts appear.
     */
    private void parseNewsOffline() {

        try {
            String s = Utils.getStringFromFile(getActivity().getFilesDir().getAbsolutePath() + "/" + Constants.FILE_NAME_ALL_NEWS);
            parseJsonArray(new JSONArray(s));

        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                S.T(getActivity().getApplicationContext(), getString(R.string.no_internet));
            }
        }
    }

    public void parseJsonArray(JSONArray response) {
        // The flipper area is made visible before any entry is parsed, so it appears even if every
        // entry fails.
        rlFlipper.setVisibility(View.VISIBLE);
        arrNews.clear();

        // An entry missing any key is skipped with a toast, and the remaining entries are still
        // added.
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
                if (getActivity() != null) {
                    S.T(getActivity().getApplicationContext(), getString(R.string.no_internet));
                }
            }
        }

        if (getActivity() != null) {
            // At most five headlines go into the flipper
            int c;
            // 12 parsed items give c = 5, 3 give c = 3, and 0 give c = 0, so no view is added.
            if (arrNews.size()>4){
                c=5;
            }
            else {
                c=arrNews.size();
            }
            for (int k=0; k<c; k++){
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

                // Each headline gets its own inflated container, added to the flipper before its
                // image and title are filled in.
                final View view = inflater.inflate(R.layout.flippercontainter, null);
                flipper.addView(view);

                ImageView imageView= view.findViewById(R.id.imgFlipper);
                TextView textView= view.findViewById(R.id.tvTitleFlipper);
                textView.setSelected(true);

                // Glide shows nonewimage while the media URL loads, first fills in a half-size
                // thumbnail, then cross-fades to the full image.
                Glide.with(getActivity())
                        .load(arrNews.get(k).getMedia())
                        .placeholder(R.drawable.nonewimage)
                        .crossFade()
                        .thumbnail(0.5f)
                        .into(imageView);
                textView.setText(arrNews.get(k).getTitle());

                // Tapping any headline opens AllNewsActivity with the full arrNews list, not only
                // the tapped item.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent goAll= new Intent(getActivity(), AllNewsActivity.class);
                        goAll.putExtra(Constants.EXTRA_KEY_ALL_NEWS, arrNews);
                        startActivity(goAll);
                    }
                });

            }

            // The first call after onCreateView starts the automatic flipping and sets mFlipping
            // to 1. A second call stops it and sets mFlipping back to 0.
            if(mFlipping == 0){
                flipper.startFlipping();
                mFlipping = 1;
            }
            else {
                flipper.stopFlipping();
                mFlipping = 0;
            }
        }
    }

    @Override
    public void onRecycleViewItemClick(View v, List<Topic> model, int position) {
        Intent goCatNews= new Intent(getActivity(), CategoryNewsActivity.class);
        goCatNews.putExtra(Constants.EXTRA_KEY_CATEGORY, model.get(position));
        startActivity(goCatNews);
    }
}
