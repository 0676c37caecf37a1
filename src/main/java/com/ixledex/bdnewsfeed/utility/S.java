/*
 * Static shortcuts for info-level logging, long toasts and long snackbars.
 */
package com.ixledex.bdnewsfeed.utility;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class S {
    /**
     * Appends message to log console.
     */
    public static void L(String tag, String text) {
        Log.i(tag, text);
    }

    /**
     * Appends message to log console.
     */
    public static void L(String text) {
        // Uses the fixed tag "HB" when the caller gives none.
        Log.i("HB", text);
    }

    /**
     * Shows Toast Message
     */
    public static void T(Context c, String text) {
        Toast.makeText(c, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows Snackbar Message
     */
    public static void S(View v, String text, String action) {
        // The action's listener is empty, so tapping the action label only dismisses the bar.
        Snackbar.make(v, text, Snackbar.LENGTH_LONG).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

    }
}
