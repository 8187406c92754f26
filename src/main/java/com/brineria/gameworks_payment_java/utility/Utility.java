/*
 * Gives the payment code its own helper entry points: the JSON, Base64, stream and asset helpers
 * forward unchanged to FrameworkUtils and share its null and exception behaviour, while
 * JsonDeserialize and getDeviceCRC are implemented here.
 */
package com.brineria.gameworks_payment_java.utility;

import android.app.Activity;
import android.os.Build;

import com.brineria.gameworks_adsdk.utils.FrameworkUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The payment framework's helpers; the ones the ad library has too are its FrameworkUtils.
 */
public class Utility {

    public static HashMap<String, String> JsonMapConverter(String json) {
        return FrameworkUtils.JsonMapConverter(json);
    }

    public static String JsonSerialize(Map<String, String> map, boolean pretty) {
        return FrameworkUtils.JsonSerialize(map, pretty);
    }

    public static String EncodeBase64(String text) {
        return FrameworkUtils.EncodeBase64(text);
    }

    public static String DecodeBase64(String base64) {
        return FrameworkUtils.DecodeBase64(base64);
    }

    public static String StreamToString(InputStream is) throws IOException {
        return FrameworkUtils.StreamToString(is);
    }

    public static String ReadTextFileFromAssets(Activity activity, String name) {
        return FrameworkUtils.ReadTextFileFromAssets(activity, name);
    }

    /**
     * A new T whose public fields are filled from the JSON keys of the same names.
     */
    public static <T> T JsonDeserialize(String json, Class<T> type) throws Exception {
        JSONObject object = new JSONObject(json);
        // Needs a no-argument constructor; the object is built before any field is set, so keys
        // absent from the JSON leave the constructor's defaults.
        T target = type.getDeclaredConstructor().newInstance();
        // getFields lists only public fields, inherited ones included; non-public fields are never
        // filled.
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) {
                continue;
            }
            Class<?> fieldType = field.getType();
            if (fieldType == boolean.class) {
                // org.json's getBoolean also accepts the strings "true" and "false" in any case.
                field.setBoolean(target, object.getBoolean(field.getName()));
            } else if (fieldType == int.class) {
                field.setInt(target, object.getInt(field.getName()));
            } else {
                // Every other field type is set from a string, so a field that isn't a String,
                // such as a long or double, makes field.set throw IllegalArgumentException.
                field.set(target, object.getString(field.getName()));
            }
        }
        return target;
    }

    /**
     * A CRC32 of the device's build fields, as text: the same on every call on one device.
     */
    public static String getDeviceCRC() {
        CRC32 crc = new CRC32();
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        crc.update(fields.getBytes(StandardCharsets.UTF_8));
        // getValue is an unsigned 32-bit value held in a long, so the text is a decimal from 0 to
        // 4294967295 and never negative.
        return Long.toString(crc.getValue());
    }
}
