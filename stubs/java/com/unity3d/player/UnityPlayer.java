package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (not rebuilt here): a plain view that sets
 * currentActivity, and UnitySendMessage that logs and records what it is sent.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Each message sent, as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new ArrayList<String[]>();

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, message});
        }
    }
}
