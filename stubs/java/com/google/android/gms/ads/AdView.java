/*
 * Stand-in for the Google Mobile Ads SDK (AdMob) (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * the banner is an empty view; loading does nothing and calls no listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
