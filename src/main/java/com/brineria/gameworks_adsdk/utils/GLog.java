/*
 * Writes Android log messages under the "GWADsdk" tag. Only debug messages obey the on/off switch;
 * warnings and errors are always written.
 */
package com.brineria.gameworks_adsdk.utils;

import android.util.Log;

public class GLog {

    public static final String debug_tag = "GWADsdk";

    /**
     * is show log output?
     */
    private static boolean show_debug = true;

    /**
     * enable/disable log output
     */
    public static void EnableDebugOutput(boolean value){
        show_debug = value;
    }

    public static void Log(String msg){
        // Debug output stays on until EnableDebugOutput(false) is called.
        if(show_debug){
            Log.d(debug_tag, msg);
        }
    }
    public static void LogWarning(String msg){
        Log.w(debug_tag, msg);
    }
    public static void LogError(String msg){
        Log.e(debug_tag, msg);
    }

}
