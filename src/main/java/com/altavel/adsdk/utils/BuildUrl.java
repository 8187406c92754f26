/*
 * Builds request URLs and query strings for the ad server: a config URL, a channel config URL, a
 * usage report from the map produced by AppUtils.getPackageInfo, and sign-in parameters taken from
 * device, app and location state. Each pair is formed as key=value by buildKeyValuePair and joined
 * with "&". Only some values go through URLEncoder; the rest are appended exactly as given.
 */
package com.altavel.adsdk.utils;

import android.content.Context;

import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.ConfigureModule;
import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.GeoInfo;

import java.net.URLEncoder;
import java.util.HashMap;

public class BuildUrl {

    private static final String AND = "&";

    /**
     * All four values are appended as they are, so a null shows up as the text "null"; c="x" and
     * id="1" give "...config.php?c=x&appid=1&pkg=...&ext=...".
     */
    public static String buildConfig(String c, String id,String pkg,String ext) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.ads-service.example/phone/config.php?");
        sb.append(buildKeyValuePair("c", c)).append(AND);
        sb.append(buildKeyValuePair("appid", id)).append(AND);
        sb.append(buildKeyValuePair("pkg",pkg)).append(AND);
        sb.append(buildKeyValuePair("ext",ext));
        return sb.toString();
    }

    public static String buildMiChnConfig(String pkg) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.ads-service.example/phone/mi.php?");
        sb.append(buildKeyValuePair("pkg",pkg));
        return sb.toString();
    }

    /**
     * 统计有效使用时长
     */
    public static String buildStayParams(Context context, int src, HashMap<String, String> hashMap) {
        // Expects the map from AppUtils.getPackageInfo: rxb and txb are sent as ixb and oxb, a
        // missing key becomes "null", and sec and pay are always sent empty.
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("did", DeviceInfo.getDid(context))).append(AND);
        sb.append(buildKeyValuePair("pkg", hashMap.get("pkg"))).append(AND);
        sb.append(buildKeyValuePair("pid", PreferencesHelper.getInstance(context).getAppid())).append(AND);
        sb.append(buildKeyValuePair("del", hashMap.get("del"))).append(AND);
        sb.append(buildKeyValuePair("md5", hashMap.get("md5"))).append(AND);
        sb.append(buildKeyValuePair("ixb", hashMap.get("rxb"))).append(AND);
        sb.append(buildKeyValuePair("oxb", hashMap.get("txb"))).append(AND);
        sb.append(buildKeyValuePair("sec","")).append(AND);
        sb.append(buildKeyValuePair("pay", "")).append(AND);
        sb.append(buildKeyValuePair("src", String.valueOf(src))).append(AND);
        // toString() throws NullPointerException if getConfigureData returns null, and this method
        // does not catch it.
        sb.append(buildKeyValuePair("chn", ConfigureModule.getConfigureData("", "c").toString()));
        return sb.toString();
    }

    public static String BuildSignIn(Context context,String altavelAppid ){
        StringBuffer sb = new StringBuffer();
        // The string starts with "&" so it can be added to an existing query, and a complete run
        // ends with lgd and no trailing "&".
        sb.append(AND).append(buildKeyValuePair("vsdk", "50802")).append(AND);
        sb.append(buildKeyValuePair("plt", "1")).append(AND);
        // Concatenating with "" turns a null result into "null" before encoding; the one-argument
        // URLEncoder.encode uses the platform default charset.
        sb.append(buildKeyValuePair("net", URLEncoder.encode("" + DeviceInfo.getNetWorkState(context)))).append(AND);
        sb.append(buildKeyValuePair("opt", URLEncoder.encode("" + DeviceInfo.getOperator(context)))).append(AND);
        sb.append(buildKeyValuePair("pid", altavelAppid)).append(AND);
        sb.append(buildKeyValuePair("pkg", AppInfo.packageName)).append(AND);
        // If any lookup in this block throws, for example when GeoInfo.loc is null or lacks a key,
        // the remaining pairs are skipped and the partial string is returned, ending with "&".
        try {
            sb.append(buildKeyValuePair(
                    "ime", URLEncoder.encode("" + DeviceInfo.device.get("ime")))).append(AND);
            sb.append(buildKeyValuePair(
                    "mdl", URLEncoder.encode("" + DeviceInfo.device.get("mdl")))).append(AND);
            sb.append(buildKeyValuePair(
                    "brd", URLEncoder.encode("" + DeviceInfo.device.get("brd")))).append(AND);
            sb.append(buildKeyValuePair(
                    "osv", URLEncoder.encode("" + DeviceInfo.device.get("ov")))).append(AND);
            sb.append(buildKeyValuePair(
                    "ltd", GeoInfo.loc
                    .getString("ltd"))).append(AND);
            sb.append(buildKeyValuePair(
                    "lgd", GeoInfo.loc
                    .getString("lgd")));
        } catch (Throwable e) {
        }
        return sb.toString();
    }


    /**
     * Nothing is escaped here, so a value containing "&" or "=" changes how the query splits.
     */
    private static String buildKeyValuePair(String key, String value) {
        return key + "=" + value;
    }
}
