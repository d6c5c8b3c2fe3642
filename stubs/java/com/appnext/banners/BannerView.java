/*
 * Stand-in for the Appnext banners SDK (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * the banner is an empty view; loading does nothing and calls no listener.
 */
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerSize(BannerSize size) {
    }

    public void setBannerListener(BannerListener listener) {
    }

    public void loadAd(BannerAdRequest request) {
    }
}
