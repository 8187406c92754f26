/*
 * Shared helpers for the ad and payment code: UTF-8 text files from assets or app-private storage,
 * flat JSON objects to and from string maps, Base64 of UTF-8 text, and string joining. The writer
 * and StreamToString let IOException through to the caller, while the JSON helpers rethrow parse
 * errors unchecked.
 */
package com.brineria.gameworks_adsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Files, JSON and Base64 helpers. The readers return null when the file can't be read.
 */
public class FrameworkUtils {

    public static String ReadTextFileFromAssets(Activity activity, String name) {
        try {
            // StreamToString closes the asset stream even when reading fails.
            return StreamToString(activity.getAssets().open(name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String ReadTextFileFromInternalData(Activity activity, String name) {
        try {
            return StreamToString(activity.openFileInput(name));
        } catch (IOException e) {
            // A missing file is logged only as a warning, with no stack trace.
            GLog.LogWarning("no internal file " + name);
            return null;
        }
    }

    public static void WriteTextFileToInternalData(Activity activity, String name, String text) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
        FileOutputStream fos = activity.openFileOutput(name, Context.MODE_PRIVATE);
        try {
            fos.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            fos.close();
        }
    }

    /**
     * A JSON object as a map of its values as text; a bad or null input throws.
     */
    public static HashMap<String, String> JsonMapConverter(String json) {
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // JSON null becomes a Java null, and other values become their JSON text; for
                // example {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}".
                map.put(key, object.isNull(key) ? null : object.get(key).toString());
            }
            return map;
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    public static String JsonSerialize(Map<String, String> map, boolean pretty) {
        JSONObject object = new JSONObject(map);
        if (!pretty) {
            return object.toString();
        }
        try {
            // Indents each nesting level by two spaces.
            return object.toString(2);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String EncodeBase64(String text) {
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the output
        // is not a single-line token.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static String DecodeBase64(String base64) {
        // Text that isn't valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String StreamToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two 1024-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }

    public static String StringJoin(String separator, List<String> items) {
        StringBuilder sb = new StringBuilder();
        // An empty list gives an empty string; ["a","b","c"] with ", " gives "a, b, c".
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }
}
