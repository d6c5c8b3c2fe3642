/*
 * Stand-in for the StartApp SDK (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * the banner is an empty view; loading does nothing and calls no listener.
 */
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanner() {
    }

    public void hideBanner() {
    }

    public void loadAd() {
    }

    public void setBannerListener(BannerListener listener) {
    }
}
