/*
 * Stand-in for the StartApp SDK (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * nothing is shown and nothing is loaded.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public static void disableSplash() {
    }

    public static void showAd(Context context) {
    }
}
