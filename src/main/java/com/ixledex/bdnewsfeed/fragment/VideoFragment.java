/*
 * Shows a list of videos in a vertical RecyclerView with pull-to-refresh, in the same way as the
 * home news screen. When the view is created it renders the cached JSON first, then fetches the
 * video list with Volley; a successful response is written to the cache file before parsing, and a
 * network error parses the file again. parseJsonArray rebuilds arrVideos from six keys per entry
 * and attaches a new adapter whose clicks open FullScreenVideoActivity. onPause cancels the
 * pending request and hides the spinner.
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
import com.ixledex.bdnewsfeed.FullScreenVideoActivity;
import com.ixledex.bdnewsfeed.GlobalData;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.adapter.CustomVideoAdapter;
import com.ixledex.bdnewsfeed.model.Videos;
import com.ixledex.bdnewsfeed.utility.Constants;
import com.ixledex.bdnewsfeed.utility.S;
import com.ixledex.bdnewsfeed.utility.SpacesItemDecoration;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rcv;

    CustomVideoAdapter adapter;

    /**
     * Holds the latest request so onPause can cancel it.
     */
    JsonArrayRequest arrReq;
    /**
     * Cleared at the start of each parse, so it only ever holds the latest response.
     */
    ArrayList<Videos> arrVideos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);

        rcv = v.findViewById(R.id.rcvAllVideos);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());
        // Only 1 unit of spacing between video items, compared with 8 on the home list.
        rcv.addItemDecoration(new SpacesItemDecoration(1));

        swipeRefreshLayout = v.findViewById(R.id.swipe_videos_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Show cached videos first, then refresh from the network
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                parseVideosOffline();
                swipeRefreshLayout.setRefreshing(true);
                parseVideos();
            }
        });

        return v;
    }

    private void parseVideos() {
        arrReq = new JsonArrayRequest(Request.Method.GET, Constants.URL_ALL_VIDEOS_LIST,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The response is saved before parsing, so a later failure or cold start can show
                // the same list.
                Utils.writeToFileDirectory(getActivity(),response.toString(),Constants.FILE_NAME_VIDEOS_NEWS,false);
                parseJsonArray(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the cached videos again. The toast is skipped when the fragment has no
                // activity.
                parseVideosOffline();
                if (getActivity() != null) {
                    S.T(getActivity().getApplicationContext(), getString(R.string.no_internet));
                }
            }
        });
        GlobalData.getInstance().addToRequestQueue(arrReq);
    }

    /**
     * Any failure here is caught, for example no cache file yet, bad JSON or no activity, and the
     * spinner is stopped instead of being left running.
     */
    private void parseVideosOffline() {
        try {
            String s = Utils.getStringFromFile(getActivity().getFilesDir().getAbsolutePath() + "/" + Constants.FILE_NAME_VIDEOS_NEWS);
            parseJsonArray(new JSONArray(s));

        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }


    /**
     * Entries missing any of the six keys are skipped one by one with a toast, and the remaining
     * entries still reach the list.
     */
    public void parseJsonArray(JSONArray response) {
        swipeRefreshLayout.setRefreshing(false);
        arrVideos.clear();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);
                arrVideos.add(new Videos(
                        obj.getString("youtube_video_id"),
                        obj.getString("youtube_id"),
                        obj.getString("title"),
                        obj.getString("thumbnail_url"),
                        obj.getString("uploader"),
                        obj.getString("eDate")
                ));

            } catch (JSONException js) {
                js.printStackTrace();
                S.T(getActivity().getApplicationContext(), getString(R.string.no_internet));
            }
        }

        // The adapter needs an activity context, so the list is only shown while the fragment is
        // attached.
        if (getActivity() != null) {
            loadRecycleView();
        }
    }

    private void loadRecycleView() {
        // A new adapter is built on every parse and the click listener is attached again.
        adapter = new CustomVideoAdapter(getActivity(), arrVideos);
        adapter.setOnRecycleViewItemClickListener(new CustomVideoAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void onRecycleViewItemClick(View v, List<Videos> model, int position) {
                Intent goVideo=new Intent(getActivity(),FullScreenVideoActivity.class);
                // Only the YouTube id is passed, so FullScreenVideoActivity gets no other field of
                // the Videos item.
                goVideo.putExtra(Constants.EXTRA_VIDEO, model.get(position).getYoutubeId());
                startActivity(goVideo);
            }
        });
        rcv.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        parseVideos();
    }

    @Override
    public void onPause() {
        super.onPause();

        GlobalData.getInstance().cancelPendingRequests(arrReq);
        // A cancelled request calls back no listener, so nothing else would stop the spinner.
        swipeRefreshLayout.setRefreshing(false);
    }
}
