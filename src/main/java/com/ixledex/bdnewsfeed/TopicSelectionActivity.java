/*
 * Lets the user see all topics in a three-column grid. The grid is built from a list fetched from
 * the server each time the screen resumes, and each topic is marked selected if it is already
 * stored in the local database. Each resume clears and refills arrTopic and builds a new adapter,
 * so the grid reflects database changes made elsewhere. The up button closes the screen.
 */
package com.ixledex.bdnewsfeed;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ixledex.bdnewsfeed.adapter.CustomTopicGridAdapter;
import com.ixledex.bdnewsfeed.database.DatabaseHandler;
import com.ixledex.bdnewsfeed.model.Topic;
import com.ixledex.bdnewsfeed.utility.Constants;
import com.ixledex.bdnewsfeed.utility.S;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicSelectionActivity extends AppCompatActivity{

    RecyclerView rcv;

    ArrayList<Topic> arrTopic=new ArrayList<Topic>();

    CustomTopicGridAdapter adapter;

    Toolbar tb;
    ActionBar ab;
    Utils utils;

    /**
     * Local store of chosen topics; it is read only to set each topic's selected state.
     */
    DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_selection);

        initializeActionBar();

        rcv = findViewById(R.id.rcvTopic);
        utils =new Utils(this);
        databaseHandler =new DatabaseHandler(this);
    }

    private void initializeActionBar() {
        tb = findViewById(R.id.app_bar);
        setSupportActionBar(tb);
        ab=getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setTitle(getString(R.string.select_topic));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume keeps the grid in step with the server and the database.
        parseTopic();
    }

    private void parseTopic() {
        JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET,
                Constants.URL_TOPIC_LIST,null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Cleared inside the response, so the old items stay on screen until new
                        // data arrives, and a failed request leaves them in place.
                        arrTopic.clear();

                        for (int i=0;i<response.length();i++)
                        {
                            // A malformed element is skipped with a message while the rest are
                            // still added, so one bad entry does not empty the grid.
                            try {
                                JSONObject obj=response.getJSONObject(i);
                                arrTopic.add(new Topic(
                                        obj.getString("category_id"),
                                        obj.getString("category_name_bn"),
                                        obj.getString("category_name_en"),
                                        obj.getString("image")
                                ));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                S.T(getApplicationContext(),
                                        getString(R.string.no_internet)
                                );
                            }
                        }
                        loadRecycleView();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        S.T(getApplicationContext(), getString(R.string.no_internet));
                    }
                }
        );
        GlobalData.getInstance().addToRequestQueue(arrReq);
    }


    /**
     * Sets each topic's selected flag from the database by id, then attaches a new adapter and
     * grid layout; an empty list just yields an empty grid.
     */
    private void loadRecycleView() {

        for (int i =0;i<arrTopic.size();i++){
            arrTopic.get(i).setSelected(
                    databaseHandler.isCategoryAdded(
                            arrTopic.get(i).getId()
                    )
            );
        }
        adapter = new CustomTopicGridAdapter(this, arrTopic);
        // Three columns: for example, seven topics fill two full rows and one item on a third.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());
        rcv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; every item still goes on to the superclass.
        if(item.getItemId()==android.R.id.home)
        {
           finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
