/*
 * Stand-in for the Appnext banners SDK (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * a request carries nothing.
 */
package com.appnext.banners;

public class BannerAdRequest {
}
