/*
 * Stand-in for the Google Mobile Ads SDK (AdMob) (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
