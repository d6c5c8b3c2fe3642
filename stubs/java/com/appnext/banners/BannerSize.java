/*
 * Stand-in for the Appnext banners SDK (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * the sizes the app asks for.
 */
package com.appnext.banners;

public enum BannerSize {
    BANNER, LARGE_BANNER
}
