/*
 * Opens a fullscreen window holding a single WebView and loads the YouTube embed page for the id
 * in the Constants.EXTRA_VIDEO extra, asking the player to start at once.
 */
package com.ixledex.bdnewsfeed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ixledex.bdnewsfeed.utility.Constants;

/**
 * Plays one YouTube video full screen, in YouTube's embed page, from the "youtubeid" extra.
 */
public class FullScreenVideoActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window starts without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // A missing extra is concatenated as the text null, so the page is then asked for a video
        // with that id.
        webView.loadUrl("https://www.youtube.com/embed/"
                + getIntent().getStringExtra(Constants.EXTRA_VIDEO) + "?autoplay=1");
    }
}
