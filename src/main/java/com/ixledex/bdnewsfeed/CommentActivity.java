/*
 * Shows the comments on one news item and lets a signed-in Firebase user add one. The AllNews from
 * the Intent supplies the news id for both requests. On start and on every pull-to-refresh,
 * parseComment downloads the list and rebuilds the adapter. Pressing the button checks sign-in and
 * non-empty text, then postComment sends the comment as query parameters of a GET; on success it
 * clears the box and reloads the list. All requests go through the shared queue in GlobalData.
 */
package com.ixledex.bdnewsfeed;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.ixledex.bdnewsfeed.adapter.CustomCommentAdapter;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.model.Comment;
import com.ixledex.bdnewsfeed.utility.Constants;
import com.ixledex.bdnewsfeed.utility.S;
import com.ixledex.bdnewsfeed.utility.SpacesItemDecoration;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    ActionBar ab;
    Toolbar tb;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText etComment;
    Button bComment;
    TextView tv;
    RecyclerView rcv;
    CustomCommentAdapter adapter;
    FirebaseAuth auth;
    AllNews gotNews;
    ArrayList<Comment> arrComments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        initializeActionBar();
        // Kept so the sign-in state is checked again on each button press and while posting, not
        // only here.
        auth = FirebaseAuth.getInstance();
        gotNews = (AllNews) getIntent().getSerializableExtra(Constants.EXTRA_KEY_ALL_NEWS);

        rcv = findViewById(R.id.rcvAllComment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CommentActivity.this); // initialize vertical LayoutManager
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());
        rcv.addItemDecoration(new SpacesItemDecoration(1));

        bComment = findViewById(R.id.bComment);
        etComment = findViewById(R.id.etComments);
        tv = findViewById(R.id.txtUserName);

        // The email is shown only to signed-in users; otherwise the label is left as set in the
        // layout.
        if (auth.getCurrentUser() != null) {
            tv.setText(getString(R.string.your_email) + " " + auth.getCurrentUser().getEmail());
        }

        swipeRefreshLayout = findViewById(R.id.swipe_comment_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner can be switched on once layout has run; it stays on until the
        // reply or error from parseComment turns it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                parseComment();
            }
        });
        bComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-in is tested before the text, so a signed-out user is told to log in even
                // when text has been typed.
                if (auth.getCurrentUser() != null) {
                    if (!etComment.getText().toString().isEmpty()) {
                        postComment(etComment.getText().toString());
                    } else {
                        S.T(getApplicationContext(), getString(R.string.write_something));
                    }
                } else {
                    S.T(getApplicationContext(), getString(R.string.please_login));
                }
            }
        });
    }

    private void postComment(String s) {
        // Starts with the bare news id and continues with & parameters, so URL_POST_COMMENT must
        // end where the id value belongs. The email and comment text are encoded, while the
        // Firebase uid is appended as it is.
        String url_post = gotNews.getNews_id()
                + "&u_id=" + auth.getCurrentUser().getUid()
                + "&u_email=" + Utils.getEncodedString(auth.getCurrentUser().getEmail())
                + "&comments=" + Utils.getEncodedString(etComment.getText().toString());
        StringRequest postCommentReq = new StringRequest(Request.Method.GET, Constants.URL_POST_COMMENT + url_post, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server answers with the text 1 on success, and trimming allows surrounding
                // whitespace or a newline. Any other body is shown to the user as the message.
                if (response.trim().contentEquals("1")) {
                    etComment.setText("");
                    // Reloading pulls the new comment back from the server rather than adding it
                    // locally.
                    parseComment();
                } else {
                    S.T(getApplicationContext(), response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                S.T(getApplicationContext(), getString(R.string.failed_to_comment));
            }
        });
        GlobalData.getInstance().addToRequestQueue(postCommentReq);
    }


    private void parseComment() {
        // Comments are requested by appending the news id to URL_GET_COMMENT.
        final JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET, Constants.URL_GET_COMMENT + gotNews.getNews_id(), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                swipeRefreshLayout.setRefreshing(false);
                // Cleared first so a reload replaces the earlier comments rather than appending to
                // them.
                arrComments.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        // All six fields must be present as strings; a missing key skips that
                        // comment and shows the no-comment message, while the others still load.
                        arrComments.add(new Comment(
                                obj.getString("comment_id"),
                                obj.getString("news_id"),
                                obj.getString("u_id"),
                                obj.getString("u_email"),
                                obj.getString("comments"),
                                obj.getString("entryDate")
                        ));
                        // Runs inside the loop, so the adapter is rebuilt after each parsed
                        // comment, and the last build holds them all.
                        loadRecycleView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        S.T(getApplicationContext(), getString(R.string.no_comment));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // Any network failure, or a reply that cannot be read as a JSON array, ends in the
                // same no-comment message.
                S.T(getApplicationContext(), getString(R.string.no_comment));
            }
        });
        GlobalData.getInstance().addToRequestQueue(arrReq);
    }

    private void loadRecycleView() {
        adapter = new CustomCommentAdapter(CommentActivity.this, arrComments);
        // A new adapter replaces the old one instead of notifying a data change.
        rcv.setAdapter(adapter);
    }

    private void initializeActionBar() {
        tb = findViewById(R.id.app_bar);
        setSupportActionBar(tb);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setTitle(getString(R.string.comments));
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner, so only the request is needed.
        parseComment();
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
