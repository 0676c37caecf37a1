// Stand-in for Google Mobile Ads' AdView: an empty banner view; each load reports "no fill" later (ad service, not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final NoFillLoader loader = new NoFillLoader();

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loader.load(request);
    }

    public void setAdListener(AdListener listener) {
        loader.setListener(listener);
    }
}
