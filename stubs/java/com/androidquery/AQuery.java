package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.androidquery.callback.ImageOptions;

/**
 * Replacement for android-query's AQuery (the served 0.25.9 doesn't fit AQuery2), written from
 * AQuery2's calls only. Loading an image is left to the image(...) forms a subclass overrides.
 */
public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Activity act, View root) {
        this.act = act;
        this.view = root;
    }

    public AQuery(Activity act) {
        this.act = act;
        this.view = act.getWindow().getDecorView();
    }

    public AQuery(View root) {
        this.view = root;
    }

    public AQuery(Context context) {
        this.context = context;
    }

    public AbstractAQuery image(String url, ImageOptions options) {
        return image(url, options, null);
    }

    protected AbstractAQuery image(String url, ImageOptions options, String tag) {
        return image(url, options.memCache, options.fileCache, options.targetWidth, options.fallback,
                options.preset, options.round, options.ratio, options.animation, tag);
    }

    /**
     * The base class loads nothing; a subclass such as AQuery2 does.
     */
    protected AbstractAQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId,
                                   Bitmap preset, int round, float ratio, int animation, String tag) {
        return self();
    }
}
