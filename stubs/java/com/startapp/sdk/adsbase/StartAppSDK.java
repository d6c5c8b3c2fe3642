/*
 * Stand-in for the StartApp SDK (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * initialising does nothing.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
