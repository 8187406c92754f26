package com.altavel.adsdk;

import org.json.JSONObject;

/**
 * The device's last known location: "ltd" (latitude) and "lgd" (longitude).
 */
public class GeoInfo {
    public static JSONObject loc = new JSONObject();
}
