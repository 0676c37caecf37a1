// Stand-in helper for Google Mobile Ads (not served here): shared by the ad classes; holds the listener and,
// for each load, posts to the main looper a "no fill" failure that reaches whatever listener is set by then.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFillLoader {
    private AdListener listener;

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    void load(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (current != null) {
                    current.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
