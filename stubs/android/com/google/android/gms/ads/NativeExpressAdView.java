// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty native ad view that loads as the
// AdView stand-in does, each load reporting "no fill" later (ad service, not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
