/*
 * Implements the pujia8 store channel on top of BaseGameCenterChannel. Initalize must run before
 * the other methods: it keeps the ChannelStoreManager, builds the payment controller with this
 * channel as its game center and sets up the SocialLinker. isSandboxEnabled, getCurrentActivity,
 * getIntent and openHPLink all dereference those fields, so calling them earlier throws
 * NullPointerException. The lifecycle hooks are empty, and the back key ends the whole process.
 */
package com.brineria.channel_pujia8;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import com.brineria.channel_pujia8.social.SocialLinker;
import com.brineria.gameworks_payment_java.BaseGameCenterChannel;
import com.brineria.gameworks_payment_java.ChannelStoreManager;
import com.brineria.gameworks_payment_java.payment.BasePaymentController;

/**
 * The pujia8 channel, loaded by ChannelStoreManager from the meta-data gameworks_channel_name.
 */
public class ChannelSDK_pujia8 extends BaseGameCenterChannel {
    public static final String CHANNEL_NAME = "pujia8";
    public static final String CHANNEL_VERSION = "1.0.0";

    private ChannelStoreManager mStoreManager;
    private PaymentController_pujia8 mPaymentController;
    private SocialLinker mSocialLinker;

    public ChannelSDK_pujia8() {
    }

    @Override
    public void SetEnvironment() {
    }

    @Override
    public void Initalize(ChannelStoreManager manager) {
        mStoreManager = manager;
        // Passing this makes the channel the controller's game center; the controller's
        // getActivity later reaches the current activity through it.
        mPaymentController = new PaymentController_pujia8(this);
        mSocialLinker = new SocialLinker();
        mSocialLinker.initialize(this);
    }

    @Override
    public BasePaymentController getPaymentController() {
        return mPaymentController;
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
    }

    @Override
    public void onApplicationCreate(Application app) {
    }

    @Override
    public boolean isSandboxEnabled() {
        return mStoreManager.isSandboxEnabled();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    public void openHPLink(String url) {
        mSocialLinker.showHttpUrl(url);
    }

    @Override
    public Activity getCurrentActivity() {
        return mStoreManager.getCurrentActivity();
    }

    @Override
    public Intent getIntent() {
        // Needs a current activity: the manager's result is dereferenced directly, unlike in
        // onKeyDown, which checks for null.
        return getCurrentActivity().getIntent();
    }

    @Override
    public ChannelStoreManager getStoreManager() {
        return mStoreManager;
    }

    /**
     * Back closes the game: the activity finishes and the process ends.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; returning false leaves every other key to the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The activity is finished before the process is killed, and a null activity is skipped so
        // the kill still happens.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
        return true;
    }
}
