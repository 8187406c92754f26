package com.altavel.adsdk;

import android.os.Environment;

/**
 * Where the SDK's downloads go.
 */
public class DownloadService {
    public static String DL_PATH = Environment.getExternalStorageDirectory().getPath() + "/altavel/download/";
}
