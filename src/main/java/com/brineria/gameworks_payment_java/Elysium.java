/*
 * Initalize must come first: it stores the activity in the static CurrentActivity and runs the
 * store manager's create step. Each other method forwards to the ChannelStoreManager singleton, so
 * the game calls them from its own activity callbacks and key handling.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.utility.GLog;

/**
 * Static front of the payment framework: brings ChannelStoreManager up on the game's activity and
 * forwards the activity's lifecycle and keys to it.
 */
public class Elysium {
    public static Activity CurrentActivity;

    public static void Initalize(Activity activity) {
        CurrentActivity = activity;
        // A null bundle is passed, so the manager's create step sees no saved instance state.
        ChannelStoreManager.GetInstance().onActivityCreate(activity, null);
    }

    public static void onActivityStart() {
        ChannelStoreManager.GetInstance().onActivityStart();
    }

    public static void onActivityStop() {
        ChannelStoreManager.GetInstance().onActivityStop();
    }

    public static void onActivityPause() {
        ChannelStoreManager.GetInstance().onActivityPause();
    }

    public static void onActivityResume() {
        ChannelStoreManager.GetInstance().onActivityResume();
    }

    public static void onActivityDestroy() {
        ChannelStoreManager.GetInstance().onActivityDestroy();
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager's answer goes back to the game; true means the key was consumed.
        return ChannelStoreManager.GetInstance().onKeyDown(keyCode, event);
    }

    /**
     * Logs what didn't come up; never stops the game.
     */
    public static void FastSafeCheck() {
        ChannelStoreManager manager = ChannelStoreManager.GetInstance();
        // The two checks are independent, so one call can log two errors.
        if (!manager.isManagerInitialized) {
            GLog.LogError("[FastSafeCheck] ChannelStoreManager is not initialized");
        }
        if (!manager.isPaymentEnabled) {
            GLog.LogError("[FastSafeCheck] no channel with payment loaded, channel: " + manager.CHANNEL_NAME);
        }
    }
}
