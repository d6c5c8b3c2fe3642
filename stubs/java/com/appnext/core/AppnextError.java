/*
 * Stand-in for the Appnext SDK (stubs/, see README): only the members this app calls. Ads are not rebuilt:
 * an error the stand-in never reports.
 */
package com.appnext.core;

public class AppnextError {
}
