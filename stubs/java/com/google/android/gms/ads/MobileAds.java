/*
 * Stand-in for the Google Mobile Ads SDK (AdMob) (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * initialising does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
