package com.altavel.adsdk;

import java.util.HashMap;

/**
 * The SDK's configuration values, by section and key; "" for a value not configured.
 */
public class ConfigureModule {
    public static final HashMap<String, Object> data = new HashMap<String, Object>();

    public static Object getConfigureData(String section, String key) {
        Object value = data.get(section + key);
        return value == null ? "" : value;
    }
}
