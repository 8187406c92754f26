/*
 * Holds one process-wide manager that finds the current channel from manifest meta-data and loads
 * that channel's BaseGameCenterChannel subclass by reflection. It then forwards lifecycle calls,
 * key events, purchases and link requests to that class. It is also a Fragment, added without a
 * view to the activity's FragmentManager under the tag "ChannelStoreManager". The expected order
 * is GetInstance, then onApplicationCreate, which loads the channel class and hands it the
 * Application. onActivityCreate then runs Initalize, which attaches the fragment and initializes
 * the channel. Each forwarding method only logs or returns when no channel class is loaded.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.brineria.gameworks_payment_java.payment.BasePaymentController;
import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gwjniutils.gwcoreutils.GWCoreUtils;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

public class ChannelStoreManager extends Fragment {

    //log标签
    public static final String DEBUG_TAG = "ChannelStoreManager";

    /**
     * 管理器运行状态
     */
    public boolean isManagerInitialized = false;
    /**
     * LoadChannelClass sets this when the loaded channel returns a payment controller, and it is
     * cleared whenever no channel is loaded. PurchaseItem refuses to buy while it is false.
     */
    public boolean isPaymentEnabled = false;
    public boolean isLoginEnabled = false;
    public boolean isAnalyticsEnabled = false;
    /**
     * 填充数据
     */
    public String CHANNEL_NAME = "unknown";
    /**
     * Overwritten on each GetBundleID call with either the package name or the manifest bundle id.
     */
    public String BUNDLE_ID = "unknown";
    /**
     * 渠道初始化状态
     */
    private boolean isChannelLoaded = false;
    /**
     * Static, so once a channel's Initalize has run, later LoadChannelClass calls return at once
     * for the rest of the process.
     */
    private static boolean isChannelInitComplete = false;

    /**
     * 内部readonly数据
     */
    private Activity mActivity;
    /**
     * Loaded once by LoadChannelClass and then kept; null means no channel, and each forwarding
     * method checks for it.
     */
    private BaseGameCenterChannel mGameCenter;
    private Application mApplication;

    /**
     * 静态量
     */
    private static ChannelStoreManager Instance;
    /**
     * Changed only by EnablePaymentSandbox and read only by isSandboxEnabled.
     */
    private boolean isPaymentSandboxEnabled = false;

    /**
     * Creates the shared instance lazily on first call. Initalize adds this same instance as the
     * fragment, so GetInstance must be called before Initalize.
     */
    public static ChannelStoreManager GetInstance(){
        if (Instance == null) {
            Instance = new ChannelStoreManager();
            Log.d(DEBUG_TAG,"init Instance");
        }
        return Instance;
    }

    public Activity getCurrentActivity(){
        if(!isManagerInitialized){
            GLog.LogError("[Error] ChannelStoreManager is not initialized , can't get CurrentActivity");
        }
        // Elysium.CurrentActivity, when set, takes priority over the activity stored by Initalize
        // or onActivityCreate. The not-initialized check above only logs and still returns a
        // value.
        if(Elysium.CurrentActivity == null){
            return mActivity;
        }
        else{
            return Elysium.CurrentActivity;
        }
    }

    /**
     * 初始化管理器
     */
    public void Initalize(Activity pActivity){
        if(isManagerInitialized){
            return;
        }
        // Set before the try, so an Initalize that throws is not run again on later calls.
        isManagerInitialized = true;
        try{
            isManagerInitialized = true;
            GLog.Log(DEBUG_TAG,"[Elysium - ChannelStoreManager] Initalize !");
            this.mActivity =  pActivity;
            // Adds the fragment when none carries the tag and leaves an already-added one in
            // place. If a fragment with the tag exists but is not added, it adds the fragment
            // again.
            if( this.mActivity.getFragmentManager().findFragmentByTag(DEBUG_TAG) == null){
                this.mActivity.getFragmentManager().beginTransaction().add(Instance, DEBUG_TAG).commit();
            }else if(this.mActivity.getFragmentManager().findFragmentByTag(DEBUG_TAG).isAdded()) {
                //...pass
            }else {
                this.mActivity.getFragmentManager().beginTransaction().add(Instance, DEBUG_TAG).commit();
            }
            // When no Application is known yet, this lookup uses the activity stored just above.
            GetChannelMeta();
            // Passing true means a known channel is also initialized with this manager.
            LoadChannelClass(true);
        }
        catch (Exception e){
            GLog.Log(DEBUG_TAG,"[Elysium - ChannelStoreManager] Initalize failed , go execption!");
            e.printStackTrace();
        }
    }


    protected void LoadChannelClass(boolean doInit){
        // Skips loading once a channel has been initialized. A call with doInit false never sets
        // the flag, so a later call with true still initializes the channel.
        if(isChannelInitComplete){
            return;
        }
        // Re-reads the channel name on every call, which also resets CHANNEL_NAME to "unknown" if
        // the lookup fails. For a manifest value "abc", the class name comes from
        // ChannelHelper.ChannelData with "abc" filled into both placeholders.
        GetChannelMeta();
        if(!CHANNEL_NAME.equals("unknown")) {
            // A channel already loaded by onApplicationCreate is kept, so the one initialized is
            // the one that got the application callback.
            if(this.mGameCenter == null) {
                this.mGameCenter = Reflections.LoadCustomClass(
                        this.getClass(),
                        ChannelHelper.ChannelData.getChannelClass(CHANNEL_NAME));
            }
            isChannelLoaded = true;
        }
        else{
            CHANNEL_NAME = "unknown";
            isChannelLoaded = false;
        }

        GLog.LogWarning(DEBUG_TAG,"获取当前的渠道sdk类别是: " + CHANNEL_NAME);

        // Either a missing class instance or an unknown name clears the loaded flag and every
        // feature flag.
        if(this.mGameCenter == null || CHANNEL_NAME.equals("unknown")){
            isChannelLoaded = false;
            isPaymentEnabled = false;
            isLoginEnabled = false;
            isAnalyticsEnabled = false;
        }
        else{
            // With doInit false, as called from onApplicationCreate, the class is loaded but its
            // Initalize waits for a later call with true.
            if(doInit){
                this.mGameCenter.Initalize(this);
                isChannelInitComplete = true;
            }

            //载入当前渠道的数据
            if(isChannelLoaded) {
                // A null controller leaves isPaymentEnabled as it was.
                BasePaymentController tPaymentController = mGameCenter.getPaymentController();
                if(tPaymentController!=null){
                    isPaymentEnabled = true;
                }
            }
        }
    }

    /**
     * 获取渠道参数
     */
    public String GetChannelMeta(){
        // Reset first so that any failure below leaves "unknown".
        CHANNEL_NAME = "unknown";
        try {
            // Also caches the Application, taken from mApplication or else found by reflection.
            mApplication = this.getApplication();
            CHANNEL_NAME = ChannelHelper.GetChannelMeta(mApplication,mActivity);
        }
        catch(Exception e){
            e.printStackTrace();
            Log.e(DEBUG_TAG,"[Elysium - ChannelStoreManager] gameworks_channel_name not found in application meta data");
        }
        return CHANNEL_NAME;
    }


    /**
     * Requires mActivity, which Initalize or onActivityCreate sets. The package name is the
     * fallback, and a manifest gameworks_bundle_id overrides it. For example, package "a.b" with
     * meta-data "x.y" returns "x.y".
     */
    public String GetBundleID(){
        //using default packagename
        BUNDLE_ID = mActivity.getPackageName();
        //getting bundlename
        String tBundle = ChannelHelper.GetBundleMeta(mApplication,mActivity);
        if(tBundle!=null){
            BUNDLE_ID = tBundle;
        }
        return BUNDLE_ID;
    }

    /**
     * APP入口:
     * application 入口
     * @param application 入口
     */
    public void onApplicationCreate(Application application){
        Log.w(DEBUG_TAG,"[Elysium - ChannelStoreManager] onApplicationCreate");
        // Stored before GetChannelMeta so the lookup uses this Application rather than one found
        // by reflection.
        this.mApplication = application;
        GetChannelMeta();
        // Loads without initializing, so the channel receives onApplicationCreate before Initalize
        // runs from onActivityCreate.
        LoadChannelClass(false);
        if(this.mGameCenter!=null){
            this.mGameCenter.onApplicationCreate(mApplication);
        }
        else{
            Log.e(DEBUG_TAG,"Game Center is null, current channel is" + this.CHANNEL_NAME);
        }

    }

    /**
     * Activity Create 入口
     */
    public void onActivityCreate(Activity activity, Bundle savedInstanceState){
        Log.w(DEBUG_TAG,"[Elysium - ChannelStoreManager] onActivityCreate");
        // Set here because Initalize returns early after its first run; for later activities this
        // is the only place mActivity changes.
        this.mActivity = activity;
        Initalize(activity);
        if(this.mGameCenter!=null){
            this.mGameCenter.onCreate(activity,savedInstanceState);
        }
        else{
            Log.e(DEBUG_TAG,"Game Center is null, current channel is" + this.CHANNEL_NAME);
        }
    }

    /**
     * 传递new Intent
     */
    public void onActivityNewIntent(Intent intent){
        Log.w(DEBUG_TAG,"[Elysium - ChannelStoreManager] onActivityNewIntent");
        if(this.mGameCenter!=null){
            this.mGameCenter.onNewIntent(intent);
        }
        else{
            Log.e(DEBUG_TAG,"Game Center is null, current channel is" + this.CHANNEL_NAME);
        }
    }

    /**
     * 渠道销毁
     */
    public void onActivityDestroy(){
        Log.w(DEBUG_TAG,"[Elysium - ChannelStoreManager] onActivityDestroy");
        if(this.mGameCenter!=null){
            this.mGameCenter.onDestroy();
        }
    }

    /**
     * 渠道activity暂停
     */
    public void onActivityPause(){
        Log.w(DEBUG_TAG,"[Elysium - ChannelStoreManager] onActivityPause");
        if(this.mGameCenter!=null){
            this.mGameCenter.onPause();
        }
    }

    /**
     * 渠道activity恢复
     */
    public void onActivityResume(){
        Log.w(DEBUG_TAG,"[Elysium - ChannelStoreManager] onActivityResume");
        if(this.mGameCenter!=null){
            this.mGameCenter.onResume();
        }
    }

    public void onActivityStart(){
        Log.w(DEBUG_TAG,"[Elysium - ChannelStoreManager] onActivityStart");
        if(this.mGameCenter!=null){
            this.mGameCenter.onStart();
        }
    }

    public void onActivityStop(){
        Log.w(DEBUG_TAG,"[Elysium - ChannelStoreManager] onActivityStop");
        if(this.mGameCenter!=null){
            this.mGameCenter.onStop();
        }
    }

    public boolean onKeyDown(int keyCode,KeyEvent event){
        Log.w(DEBUG_TAG,"[Elysium - ChannelStoreManager] onKeyDown");
        // With no channel loaded, the key event is reported as not handled.
        if(this.mGameCenter==null){return false;}
        return this.mGameCenter.onKeyDown(keyCode,event);
    }

    /**
     * Returns null when no channel is loaded or when the channel has no payment controller.
     */
    public BasePaymentController GetPaymentController(){
        // Without a loaded channel there is no controller.
        if(this.mGameCenter==null){return null;}
        BasePaymentController tPaymentController = this.mGameCenter.getPaymentController();
        if(tPaymentController!=null){
            return tPaymentController;
        }
        else{
            return null;
        }
    }

    /**
     * 获取app对象
     */
    public Application getApplication(){
        if(this.mApplication != null){
            return this.mApplication;
        }
        return Reflections.GetApplication();
    }


    /**
     * 购买项目
     */
    public void PurchaseItem(String purchaseID,String itemName,String itemDesc,boolean isConsumable){
        // The controller is fetched again for each purchase rather than cached.
        if(isPaymentEnabled && this.mGameCenter!=null){
            this.mGameCenter.getPaymentController().PurchaseItem(purchaseID,itemName,itemDesc,isConsumable);
        }
        else{
            Log.e(DEBUG_TAG,"PurchaseItem() : Channel Payment Controller is not enabled. Skip Purchase");
        }
    }

    /**
     * 显示对话框
     */
    public void ShowAlartDialog(String title, String desc,GDialogCallback event_ok) {
        // Delegates to ShowAlertDialog with the same callback.
        ShowAlertDialog(title,desc,event_ok);
    }

    /**
     * 显示对话框
     */
    public void ShowAlertDialog(final String title, final String desc,final GDialogCallback event_ok) {
        try{
            if(getCurrentActivity() != null){
                getCurrentActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // The dialog is built inside the UI runnable, which calls
                        // getCurrentActivity again, so it uses whichever activity is current at
                        // run time.
                        final MaterialDialog dialog = new MaterialDialog(getCurrentActivity());
                        dialog
                                .setTitle(title)
                                .setMessage(desc)
                                .setNegativeButton("关闭", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Runs the callback only after the close button dismisses
                                        // the dialog; setCanceledOnTouchOutside(false) below keeps
                                        // a tap outside from closing it.
                                        event_ok.Execute();
                                    }
                                });
                        //disable touch event
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                });
            }
            else{
                GLog.LogError("Current Activity is null, can't show app.alertdialog");
            }
        }
        catch (Exception e)
        {
            // If posting to the UI thread throws, the callback runs at once so the caller is still
            // notified. When there is no current activity, the callback is not called at all.
            event_ok.Execute();
            e.printStackTrace();
        }
    }

    public void openHPLink(final String uriLink){
        // Requires Initalize to have run first.
        if(!isManagerInitialized){
            GLog.LogError("[Error][openHPLink] ChannelStoreManager is not initialized , can't openHPLink");
            return;
        }
        // Without a channel, this also clears the loaded and feature flags, as LoadChannelClass
        // does.
        if(this.mGameCenter == null || CHANNEL_NAME.equals("unknown")){
            isChannelLoaded = false;
            isPaymentEnabled = false;
            isLoginEnabled = false;
            isAnalyticsEnabled = false;
            GLog.LogError("[Error][openHPLink] mGameCenter is null ,no channel class avaliable");
        }
        else {
            // The channel's link handler runs on the UI thread of the current activity.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGameCenter.openHPLink(uriLink);
                }
            });
        }
    }

    /**
     * 显示对话框
     */
    public void ShowAlartDialog(String title, String desc) {
        ShowAlertDialog(title,desc);
    }
    public void ShowAlertDialog(String title, String desc) {
        // The dialog is shown on the activity that getCurrentActivity returns.
        GWCoreUtils.showAlertDialog(getCurrentActivity(),title,desc);
    }

    /**
     * 显示硬件信息
     */
    public String CollectDeviceInfoToString() {

        return "";
    }

    /**
     * 启用充值沙盒模式
     */
    public void EnablePaymentSandbox(boolean actived){
        // Only records the flag and logs a warning; isSandboxEnabled reports the flag back.
        if(actived){
            GLog.LogWarning("[Warning] IAP is in sandbox mode! This is a Test ONLY Build.");
        }
        isPaymentSandboxEnabled = actived;
    }

    public boolean isSandboxEnabled(){
        return this.isPaymentSandboxEnabled;
    }

}
