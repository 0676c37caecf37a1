/*
 * Shows a scrolling list of news items handed over by the starting Intent and opens
 * DetailsActivity for whichever item is tapped. onCreate sets up the toolbar and the RecyclerView,
 * then loadRecycleView reads the list and attaches the adapter. No network or file access happens
 * here.
 */
package com.ixledex.bdnewsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.ixledex.bdnewsfeed.adapter.CustomAllNewsAdapter;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.utility.Constants;
import com.ixledex.bdnewsfeed.utility.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AllNewsActivity extends AppCompatActivity {
    ActionBar ab;
    Toolbar tb;
    RecyclerView rcv;
    CustomAllNewsAdapter adapter;
    ArrayList<AllNews> arrNews = new ArrayList<>();

    private void loadRecycleView() {
        // Replaces the empty starting list with the serialized list the caller put under
        // EXTRA_KEY_ALL_NEWS; the cast assumes that extra is an ArrayList of AllNews.
        arrNews = (ArrayList<AllNews>) getIntent().getSerializableExtra(Constants.EXTRA_KEY_ALL_NEWS);

        adapter = new CustomAllNewsAdapter(AllNewsActivity.this, arrNews);
        adapter.setOnRecycleViewItemClickListener(new CustomAllNewsAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void onRecycleViewItemClick(View v, List<AllNews> model, int position) {
                Intent goDetails = new Intent(AllNewsActivity.this, DetailsActivity.class);
                // Here the same key carries a single AllNews, the tapped entry from the list the
                // adapter passes back, not the whole list.
                goDetails.putExtra(Constants.EXTRA_KEY_ALL_NEWS, model.get(position));
                startActivity(goDetails);
            }
        });
        rcv.setAdapter(adapter);
    }

    private void initializeActionBar() {
        tb = findViewById(R.id.app_bar);
        setSupportActionBar(tb);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setTitle(getString(R.string.all_news));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_news);

        initializeActionBar();

        rcv = findViewById(R.id.rcvAllNews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AllNewsActivity.this); // initialize vertical LayoutManager
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());
        rcv.addItemDecoration(new SpacesItemDecoration(1));

        // Must come after rcv is looked up, since loadRecycleView attaches the adapter to it.
        loadRecycleView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen and returns to whatever started it.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
