/*
 * Stand-in for the StartApp SDK (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * the banner's callbacks; the stand-in never calls them.
 */
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onImpression(View banner);

    void onClick(View banner);
}
