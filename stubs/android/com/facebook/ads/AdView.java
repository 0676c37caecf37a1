// Stand-in for Facebook Audience Network's AdView: a banner view that stays empty, as no ad is ever served (ad service, not served here).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * Ignores the placement id and size, unlike Audience Network's view.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** No ad is served, so the view stays empty (it has no children and measures to zero). */
    public void loadAd() {
    }
}
