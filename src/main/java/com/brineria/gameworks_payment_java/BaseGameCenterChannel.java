/*
 * Defines what a channel SDK class must provide so ChannelStoreManager can load it by name and
 * drive it. That covers setup, the payment controller, Android lifecycle and key forwarding,
 * sandbox state, link opening and app identity. Only getPackageName and getBundleID have bodies,
 * and both depend on the abstract accessors.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.payment.BasePaymentController;

public abstract class BaseGameCenterChannel {
    public abstract void SetEnvironment();
    public abstract void Initalize(ChannelStoreManager manager);

    public abstract BasePaymentController getPaymentController();

    public abstract void onCreate(Activity activity,Bundle bundle);

    public abstract void onApplicationCreate(Application app);

    public abstract boolean isSandboxEnabled();

    public abstract void onPause();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onResume();

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    public abstract void openHPLink(String url);

    /**
     * Need Context , Activity Get Method
     */

    public abstract Activity getCurrentActivity();

    public String getPackageName(){
        // Requires getCurrentActivity to return a non-null activity.
        return getCurrentActivity().getPackageName();
    }

    public abstract Intent getIntent();

    public abstract ChannelStoreManager getStoreManager();

    public String getBundleID(){
        // The id is read from the ChannelStoreManager singleton, not from the value
        // getStoreManager returns.
        getStoreManager();
        return ChannelStoreManager.GetInstance().GetBundleID();
    }

    public abstract boolean onKeyDown(int keyCode,KeyEvent event);

}
