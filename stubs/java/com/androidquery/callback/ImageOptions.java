package com.androidquery.callback;

import android.graphics.Bitmap;

/**
 * Replacement for android-query's ImageOptions: the options AQuery2 passes on.
 */
public class ImageOptions {
    public boolean memCache = true;
    public boolean fileCache = true;
    public int targetWidth;
    public int fallback;
    public Bitmap preset;
    public int round;
    public float ratio;
    public float anchor = Float.MAX_VALUE;
    public int animation;
    public int policy;
}
