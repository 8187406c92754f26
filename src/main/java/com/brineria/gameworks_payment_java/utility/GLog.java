/*
 * Wraps android.util.Log so that debug output can be switched on or off at run time, while
 * warnings and errors are always written.
 */
package com.brineria.gameworks_payment_java.utility;

import android.util.Log;

public class GLog {
    /**
     * Off by default, so neither Log overload prints until EnableDebugOutput(true) is called.
     */
    private static boolean show_debug = false;
    public static final String debug_tag = "GWPayment";
    public static void EnableDebugOutput(boolean value){
        show_debug = value;
    }

    public static void Log(String log){
        if(show_debug)
            Log.d(debug_tag,log);
    }
    public static void LogWarning(String log){
        Log.w(debug_tag,log);
    }
    public static void LogError(String log){
        Log.e(debug_tag,log);
    }
    /**
     * The parameter hides the class-wide tag, so the caller's tag is used, but the debug switch
     * still applies.
     */
    public static void Log(String debug_tag,String log){
        if(show_debug)
            Log.d(debug_tag,log);
    }
    public static void LogWarning(String debug_tag,String log){
        Log.w(debug_tag,log);
    }
    public static void LogError(String debug_tag,String log){
        Log.e(debug_tag,log);
    }
}
