/*
 * Stand-in for the Appnext banners SDK (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * the banner's callbacks; the stand-in never calls them.
 */
package com.appnext.banners;

import com.appnext.core.AppnextError;

public class BannerListener {
    public void onError(AppnextError error) {
    }
}
