package com.altavel.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.HashMap;

/**
 * What the SDK reports of the device.
 */
public class DeviceInfo {
    /**
     * ime (the device id, once getDid ran), mdl, brd and ov (the Android version).
     */
    public static final HashMap<String, String> device = new HashMap<String, String>();

    static {
        device.put("mdl", Build.MODEL);
        device.put("brd", Build.BRAND);
        device.put("ov", Build.VERSION.RELEASE);
    }

    /**
     * The device id: ANDROID_ID.
     */
    public static String getDid(Context context) {
        String did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        device.put("ime", did);
        return did;
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The network operator's name, empty without one.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * Today's day of the year.
     */
    public static int getToday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}
