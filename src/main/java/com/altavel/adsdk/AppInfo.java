package com.altavel.adsdk;

/**
 * The host app as the SDK reports it.
 */
public class AppInfo {
    public static String packageName;
}
