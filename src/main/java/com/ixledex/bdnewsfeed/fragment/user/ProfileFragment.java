/*
 * Builds the signed-in user's profile screen. It shows a greeting taken from the email, has
 * buttons to share the app, open store pages and log out, and shows a two-column grid of the
 * user's favourite news from the server. onCreateView inflates the layout and wires the buttons.
 * Every onResume fetches the favourites again with Volley, refills the shared arrAllNews list and
 * rebuilds the adapter through loadRecycleView. Logout is confirmed in a dialog, then signs out of
 * Firebase and reports to the host through the OnProfileFragmentButtonClick listener, which must
 * be set with the setter before the user confirms.
 */
package com.ixledex.bdnewsfeed.fragment.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixledex.bdnewsfeed.DetailsActivity;
import com.ixledex.bdnewsfeed.GlobalData;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.adapter.CustomAllNewsAdapter;
import com.ixledex.bdnewsfeed.adapter.CustomProfileAdapter;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.utility.Constants;
import com.ixledex.bdnewsfeed.utility.S;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    RecyclerView rcv;
    CustomProfileAdapter adapter;
    /**
     * Backing list for the grid. It is cleared and refilled on each successful fetch and handed by
     * reference to each new adapter.
     */
    ArrayList<AllNews> arrAllNews = new ArrayList<>();
    /**
     * Firebase UID of the current user, appended to the favourites URL. It is set in onCreateView,
     * which runs before onResume, so the request carries it.
     */
    String userId = "";
    FirebaseAuth auth;
    Button logout,bShare,bMoreApp,bRateUs;
    TextView tvUser;
    /**
     * Host callback. Only setOnProfileFragmentButtonClick assigns it.
     */
    OnProfileFragmentButtonClick listener;
    View v ;
    RelativeLayout rl;
    ImageView img;
    TextView txtinfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_profile, container, false);

        logout = v.findViewById(R.id.bLogout);
        bShare = v.findViewById(R.id.btnShareApp);
        bMoreApp = v.findViewById(R.id.btnMoreApp);
        bRateUs = v.findViewById(R.id.btnRate);
        tvUser = v.findViewById(R.id.txtUserProfileName);
        rcv = v.findViewById(R.id.rcvFav);
        rl = v.findViewById(R.id.lnInfo);
        img = v.findViewById(R.id.imgIcon);
        txtinfo = v.findViewById(R.id.tvInfo);

        // Two columns that scroll vertically.
        GridLayoutManager layoutManager =new GridLayoutManager(getActivity(),2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rcv.setLayoutManager(layoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());

        auth = FirebaseAuth.getInstance();
        // Needs a signed-in user, because getCurrentUser() is dereferenced without a check, here
        // and on the next greeting line.
        userId = auth.getCurrentUser().getUid();

        tvUser.setText("স্বাগতম "+auth.getCurrentUser().getEmail().split("@")[0]);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildAlertLogout(getActivity());
            }
        });

        bShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Plain-text share whose body ends with Constants.URL_SHARE_APP.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: " + Constants.URL_SHARE_APP);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        bMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S.T(getActivity().getApplicationContext(),"আমাদের অন্যান্য অ্যাপ্লিকেশান সমূহ");
                // Shows a long toast, then opens Constants.URL_MORE_APP with ACTION_VIEW. The rate
                // button below follows the same steps with URL_RATE_US.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.URL_MORE_APP));
                startActivity(intent);
            }
        });

        bRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S.T(getActivity().getApplicationContext(),"আমাদের রেটিং দিন");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.URL_RATE_US));
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Confirmation dialog that cannot be cancelled from the builder or from the created dialog.
     * Back presses and outside touches leave it open, so only its two buttons close it.
     */
    private void buildAlertLogout(Context c){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(getString(R.string.want_to_log_out))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Signs out before the callback, so the host sees no current user when
                        // OnLoggedOut runs.
                        auth.signOut();
                        listener.OnLoggedOut();

                        FirebaseAuth.AuthStateListener authListener = new FirebaseAuth.AuthStateListener(){
                            @Override
                            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                                FirebaseUser user = firebaseAuth.getCurrentUser();
                                if (user == null) {
                                    listener.OnLoggedOut();
                                }
                            }
                        };
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog and changes no state.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        parseFavorites();
    }

    /**
     * Implemented by the host so it can react to a confirmed logout.
     */
    public interface OnProfileFragmentButtonClick{
        void OnLoggedOut();
    }
    public void setOnProfileFragmentButtonClick(OnProfileFragmentButtonClick listener){
        this.listener = listener;
    }

    /**
     * GETs the favourites array for userId. Every element must carry the ten string fields read
     * below. An element missing one is skipped, and the rest are still added.
     */
    private void parseFavorites() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                Constants.URL_POST_GETFAV + userId,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clears first, so a new fetch replaces the list instead of appending to
                        // it.
                        arrAllNews.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                arrAllNews.add(new AllNews(obj.getString("news_id"), obj.getString("source_id"), obj.getString("source_logo"), obj.getString("title"), obj.getString("url"), obj.getString("date_time"), obj.getString("media"), obj.getString("view"), obj.getString("comment"),obj.getString("summary")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Shows one toast for each bad element, and only while the
                                // fragment is still attached.
                                if (getActivity() != null) {
                                    S.T(getActivity().getApplicationContext(),getString(R.string.no_internet));
                                }
                            }
                        }
                        // The response may arrive after the fragment has detached. getActivity()
                        // is then null and the grid update is skipped.
                        if (getActivity() != null) {
                            loadRecycleView();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list and grid keep their previous contents.
                        if (getActivity() != null) {
                            S.T(getActivity().getApplicationContext(),getString(R.string.no_internet));
                        }
                    }
                });

        // Sent through the shared request queue held by GlobalData.
        GlobalData.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    private void loadRecycleView(){
        // An empty list shows the placeholder image and text and hides the grid. Any items reverse
        // this.
        if(arrAllNews.size()>0){
            img.setVisibility(View.GONE);
            txtinfo.setVisibility(View.GONE);
            rcv.setVisibility(View.VISIBLE);
        }
        else{
            img.setVisibility(View.VISIBLE);
            txtinfo.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        }
        // Builds a new adapter on every load instead of notifying the old one.
        adapter = new CustomProfileAdapter(getActivity(), arrAllNews);
        adapter.setOnRecycleViewItemClickListener(new CustomAllNewsAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void onRecycleViewItemClick(View v, List<AllNews> model, int position) {
                Intent goDetails = new Intent(getActivity(), DetailsActivity.class);
                // Passes the tapped AllNews to DetailsActivity under EXTRA_KEY_ALL_NEWS. model is
                // the list the adapter holds.
                goDetails.putExtra(Constants.EXTRA_KEY_ALL_NEWS, model.get(position));
                startActivity(goDetails);
            }
        });
        rcv.setAdapter(adapter);
    }
}
