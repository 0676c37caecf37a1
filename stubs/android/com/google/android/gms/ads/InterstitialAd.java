// Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad that never gets one; each load reports "no fill" later (ad service, not served here).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final NoFillLoader loader = new NoFillLoader();

    public InterstitialAd(Context context) {
    }

    /**
     * Drops the id, unlike Mobile Ads, which keeps it for loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loader.load(request);
    }

    public void setAdListener(AdListener listener) {
        loader.setListener(listener);
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
