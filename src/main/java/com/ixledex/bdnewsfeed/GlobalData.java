/*
 * Keeps a static handle to the running Application, set in onCreate, and creates one Volley
 * RequestQueue lazily on first use, so every caller that goes through getInstance shares that
 * queue.
 */
package com.ixledex.bdnewsfeed;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue that every screen sends its requests through.
 */
public class GlobalData extends Application {

    private static GlobalData instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until the Application's onCreate has run.
     */
    public static synchronized GlobalData getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue is tied to the app and not to any
            // single screen.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Request<?> req) {
        // A null request is ignored; otherwise only that request is cancelled, not the whole
        // queue.
        if (req != null) {
            req.cancel();
        }
    }
}
