/*
 * Stand-in for the Google Mobile Ads SDK (AdMob) (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * the banner's callbacks; the stand-in never calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
