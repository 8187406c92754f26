/*
 * Two wrappers that resolve a color resource to its int value: one calls Context.getColor, which
 * exists from API 23, and the other goes through ContextCompat for older versions.
 */
package com.brineria.gwjniutils.gwcoreutils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class UIUtils {
    @TargetApi(Build.VERSION_CODES.M)
    public static final int getColorApi23(Context context, int resID) {
        return context.getColor(resID);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static final int getColorApi23Legacy(Context context, int resID) {
        return ContextCompat.getColor(context, resID);
    }
}
