/*
 * Only the URL, the fallback resource and the preset reach the result. memCache, fileCache,
 * targetWidth, round, ratio, anchor, progress, ah, policy and animation are ignored, and each call
 * starts a new thread and downloads again. AQuery's own image loading keeps images in its memory
 * and file caches when these flags are set and scales, rounds and animates them as asked.
 */
package com.androidquery.callback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import org.apache.http.HttpHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Replacement for the forked android-query's DrawableAjaxCallback, written from AQuery2's calls
 * only: fetches an image (through the proxy host when one is given) on a background thread and
 * sets it on the ImageView on the UI thread; on failure the fallback resource or the preset shows.
 * A subclass passed in is told the result through callback(...).
 */
public class DrawableAjaxCallback {
    private static final String TAG = "DrawableAjaxCallback";

    /**
     * Told the result on the UI thread; drawable is null when the load failed.
     */
    public void callback(String url, ImageView iv, Drawable drawable, boolean success) {
    }

    public static void async(Activity act, Context context, ImageView iv, String url, boolean memCache,
                             boolean fileCache, int targetWidth, int fallbackId, BitmapDrawable preset, int round,
                             float ratio, float anchor, Object progress, Object ah, int policy, int animation,
                             HttpHost proxy, String tag) {
        ImageOptions options = new ImageOptions();
        options.memCache = memCache;
        options.fileCache = fileCache;
        options.targetWidth = targetWidth;
        options.fallback = fallbackId;
        options.preset = preset == null ? null : preset.getBitmap();
        options.round = round;
        options.ratio = ratio;
        options.anchor = anchor;
        options.policy = policy;
        options.animation = animation;
        async(act, context, iv, url, progress, ah, options, proxy, tag, null);
    }

    public static void async(Activity act, Context context, ImageView iv, String url, Object progress, Object ah,
                             ImageOptions options, HttpHost proxy, String tag) {
        async(act, context, iv, url, progress, ah, options, proxy, tag, null);
    }

    public static void async(Activity act, final Context context, final ImageView iv, final String url,
                             Object progress, Object ah, final ImageOptions options, final HttpHost proxy,
                             String tag, final DrawableAjaxCallback callback) {
        iv.setTag(url);
        if (options.preset != null) {
            iv.setImageBitmap(options.preset);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, proxy);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = null;
                        if (bitmap != null) {
                            drawable = new BitmapDrawable(context.getResources(), bitmap);
                            iv.setImageDrawable(drawable);
                        } else if (options.fallback != 0) {
                            iv.setImageResource(options.fallback);
                        } else if (options.preset != null) {
                            iv.setImageBitmap(options.preset);
                        }
                        if (callback != null) {
                            callback.callback(url, iv, drawable, bitmap != null);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap fetch(String url, HttpHost proxy) {
        HttpURLConnection conn = null;
        try {
            URL target = new URL(url);
            if (proxy != null) {
                conn = (HttpURLConnection) target.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(proxy.getHostName(), proxy.getPort())));
            } else {
                conn = (HttpURLConnection) target.openConnection();
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
