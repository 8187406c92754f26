/*
 * Reads the SDK's app-private SharedPreferences file; getInstance builds a new helper on each
 * call, and getAppid returns the stored app id or an empty string when none was saved.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings (SharedPreferences "altavel_adsdk").
 */
public class PreferencesHelper {
    public static final String PREFS_NAME = "altavel_adsdk";
    public static final String KEY_APPID = "appid";

    private final SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance(Context context) {
        return new PreferencesHelper(context);
    }

    public String getAppid() {
        return preferences.getString(KEY_APPID, "");
    }
}
