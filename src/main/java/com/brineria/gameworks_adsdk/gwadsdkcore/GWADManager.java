/*
 * Singleton that drives the ad system from startup to display. initialize asks for permissions and
 * then reads the app config and local data and requests network config. That request's callback
 * sets up the SDK of each ad service listed in local data on the UI thread, writes the properties
 * back and preloads ads two seconds later. Interstitial and rewarded-video shows are throttled to
 * one per minute, and on mobile data a video first asks for confirmation until a stored count runs
 * out. Lifecycle calls are forwarded to each SDK, and currentActivity, updated on start and
 * resume, is the activity later posts use.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.brineria.gameworks_adsdk.utils.NetworkChecker;
import com.brineria.gwjniutils.gwcoreutils.permission.AndPermission;
import com.brineria.gwjniutils.gwcoreutils.permission.PermissionListener;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

import java.util.List;

public class GWADManager {
    private static GWADManager Instance = null;

    /**
     * Set by the GWADBox setters and read at each show. Every failure callback made in this class
     * checks showListener and rewardListener for null first.
     */
    IGameworksADShowListener showListener;
    IGameworksADRewardListener rewardListener;
    IGameworksADPreloadListener preloadListener;
    IGameworksADBannerListener bannerListener;

    private boolean isAppValid = false;
    /**
     * Set before the permission request so repeated initialize calls return early. It is cleared
     * only in the always-denied case.
     */
    private boolean isSDKInitialized = false;
    private boolean isTestMode = false;
    private boolean isPreloading = false;
    /**
     * Set by preload and never cleared. The show guards pass when either this flag or
     * isSDKInitialized is true.
     */
    private boolean isPreloaded = false;
    private boolean isNetworkConfigFetched = false;
    // 移动数据网络下仍弹出流量确认框的剩余次数
    private int disableTimes = 3;
    /**
     * Holds the last confirmation dialog so the next showVideoAd call can dismiss it before
     * starting again.
     */
    private MaterialDialog wifiCheckDialog = null;
    /**
     * Tells a button press apart from an outside-touch dismissal, so the dismiss listener reports
     * a cancel only when no button was pressed.
     */
    private boolean isBtnClicked = false;


    /**
     * Set by initialize, onActivityStart and onActivityResume, and returned by getActivity. It is
     * null before initialize, so getPackageManager and the UI posts need initialize first.
     */
    Activity currentActivity;

    /**
     * Both intervals are in milliseconds, one minute each. The zero start times let the first show
     * pass, since the current time minus zero exceeds 60000.
     */
    private final long mInstInterval =  60000;
    private final long mRewardInterval = 60000;
    private long mInstTime = 0;
    private long mRewardVideoTime = 0;

    public static GWADManager GetInstance() {
        if(Instance == null){
            Instance = new GWADManager();
        }
        return Instance;
    }

    public void initialize(final Activity activity) {
        if(isSDKInitialized){
            return;
        }

        // 初始化Banner管理器
        GWADBannerManager.GetInstance().initialize();

        isSDKInitialized = true;

        currentActivity = activity;
        requestPermission(activity);
    }

    private void requestPermission(final Activity activity) {
        // Granted or denied, loading proceeds. Only the always-denied case opens the settings
        // screen instead, leaving the SDKs unloaded until initialize is called again.
        AndPermission.autoRequestPermission(activity, new PermissionListener() {
            @Override
            public void onSucceed(List<String> grantPermissions) {
                loadSDKInstances(activity);
            }

            @Override
            public void onFailed(List<String> deniedPermissions) {

                showToast(activity, "存储权限申请被拒绝，应用程序可能无法正常启动");
                loadSDKInstances(activity);
            }

            @Override
            public void onAlwaysDenied(List<String> deniedPermissions) {
                isSDKInitialized = false;
                AndPermission.showPermissionSettings(activity);
            }
        });
    }

    /**
     * Reads the app config and local data before requesting network config. SDK setup waits for
     * that request's callback, which posts it to the UI thread through the current activity.
     */
    private void loadSDKInstances(Activity activity) {
        GWADAppConfig.GetInstance().readConfig(activity);
        GWADLocalData.GetInstance().readConfig(activity);
        GWADLocalData.GetInstance().requestNetworkConfig(new IGameworksADRequestCallback() {
            @Override
            public void Invoke() {
                getCustomSDKOnUIThread();
            }
        });
    }

    private void showToast(final Activity context, final CharSequence text){
        if (context == null || text == null) return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCustomSDKOnUIThread() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _getCustomSDK();
            }
        });
    }

    private void _getCustomSDK()
    {
        // Test mode is switched on before initComponents so each SDK starts in it. Calling
        // enableDebugOutput after this point no longer reaches these SDKs.
        List<String> localAdsrvList = GWADLocalData.GetInstance().getAdSrv();
        GLog.Log(String.format("local adsrv:%s", FrameworkUtils.StringJoin(",", localAdsrvList)));
        for(String curAdSrv : localAdsrvList) {
            IGameworksADTemplate customSDK = GWADSDKFactory.getCustomADSDK(curAdSrv);
            if (isTestMode)
                customSDK.enableTestMode();
            customSDK.initComponents(getActivity());
        }

        isNetworkConfigFetched = true;
        GWADLocalData.GetInstance().writeAllProperty(getActivity());

        // 等待SDK加载的间隙，进行预加载
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs on the main looper, because the Handler was created inside the
                // UI-thread runnable, 2000 ms after the SDKs were set up.
                preload_Internal();
            }
        }, 2000);
    }

    /**
     * Preload results are only logged; no caller listener is told.
     */
    private void preload_Internal() {

        preloadAd(getActivity(), new IGameworksADPreloadListener() {
            @Override
            public void onPreloadSuccess(String adSrv) {
                GLog.Log(String.format("GWADManager::preloadAd - onPreloadSuccess %s", adSrv));
            }

            @Override
            public void onPreloadFailed(String adSrv, String errMsg) {
                GLog.Log(String.format("GWADManager::preloadAd - onPreloadFailed %s %s", adSrv, errMsg));
            }

            @Override
            public void onInstADLoaded(String adSrv) {
                GLog.Log(String.format("GWADManager::preloadAd - onInstADLoaded %s", adSrv));
            }

            @Override
            public void onVideoADLoaded(String adSrv) {
                GLog.Log(String.format("GWADManager::preloadAd - onVideoADLoaded %s", adSrv));
            }

            @Override
            public void onBannerLoaded(String adSrv) {
                GLog.Log(String.format("GWADManager::preloadAd - onBannerLoaded %s", adSrv));
            }
        });
    }

    public void enableDebugOutput() {
        GLog.EnableDebugOutput(true);
        isTestMode = true;
    }

    public PackageManager getPackageManager(){
        return currentActivity.getApplicationContext().getPackageManager();
    }

    /**
     * preloadAd 预加载
     */
    private void preloadAd(Activity activity, IGameworksADPreloadListener pListener)
    {
        if(!isSDKInitialized){
            GLog.LogError("Please call GWADManager preload. initialize first");
            return;
        }

        // The remaining-dialog count is read back from the stored "4G_AD_DISMISS" property,
        // default 3. A stored "1" leaves one more confirmation before videos play directly on
        // mobile data.
        disableTimes = Integer.valueOf(GWADLocalData.GetInstance().readProperty("4G_AD_DISMISS", "3"));
        preload(activity, pListener);
    }

    public void setBannerListener(IGameworksADBannerListener pListener){
        bannerListener = pListener;
    }

    public void setAdListener(IGameworksADShowListener pListener) {
        showListener = pListener;
    }

    public void setRewardListener(IGameworksADRewardListener pListener) {
        rewardListener = pListener;
    }

    /**
     * Both flags are set before the factory call and are not reset if preloading fails.
     */
    private synchronized void preload(Activity pActivity, IGameworksADPreloadListener pListener) {
        isPreloading = true;
        isPreloaded = true;

        GWADSDKFactory.getInstance().preloadAd(pActivity, pListener);
    }

    public synchronized void setBannerLayoutGravity(int gravity){
        GWADSDKFactory.getInstance().setBannerLayoutGravity(gravity);
    }

    public synchronized void showBannerAd(Activity pActivity) {
        GWADSDKFactory.getInstance().showBannerAd(pActivity, bannerListener);
    }

    public synchronized void hideBannerAd(Activity pActivity){
        GWADSDKFactory.getInstance().closeBannerAd(pActivity);
    }

    public synchronized void reloadBannerAd(Activity pActivity) {
        GWADSDKFactory.getInstance().reloadBanner(pActivity);
    }

    public synchronized void showInterstitialAd(Activity pActivity) {
        if (!isSDKInitialized && !isPreloaded) {
            GLog.LogError("GWADManager::showInterstitialAd() - Please call GWADManager preload. initialize first");
            return;
        }

        GLog.Log("GWADManager::showInterstitialAd() - Calling showInterstitialAd");

        // Properties are written before every interstitial attempt, including throttled ones.
        GWADLocalData.GetInstance().writeAllProperty(getActivity());

        try {
            // Example: the last show was at 100000 ms. A call at 150000 differs by 50000, not over
            // 60000, so it is refused; a call at 170000 differs by 70000 and shows. The time is
            // stored only after showAd returns, so a show that throws starts no interval.
            if((System.currentTimeMillis() - mInstTime) > mInstInterval) {
                GWADSDKFactory.getInstance().showAd(pActivity, GWADConsts.GWADTypeInst, showListener, null);
                mInstTime = System.currentTimeMillis();
            }
            else {
                if(showListener != null){
                    showListener.onShowFailed(GWADConsts.RESULT_CODE_FAIL, "两个插屏广告间隔事件太短，跳过这次展示，每次广告展示不要短于1分钟");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(showListener != null) {
                showListener.onShowFailed(GWADConsts.RESULT_CODE_FAIL, "error");
            }
        }
    }

    public synchronized void showVideoAd(final Activity pActivity){
        // Any dialog left from an earlier call is dismissed before the throttle check, so even a
        // refused call closes it.
        if(wifiCheckDialog != null) {
            wifiCheckDialog.dismiss();
            wifiCheckDialog = null;
        }

        // 防止短时间触发激励视频两次（例如连续点两次）
        if((System.currentTimeMillis() - mRewardVideoTime) <= mRewardInterval){
            if(showListener != null){
                showListener.onShowFailed(GWADConsts.RESULT_CODE_FAIL, "两个插屏广告间隔事件太短，跳过这次展示，每次广告展示不要短于1分钟");
            }
            return;
        }

        // Stamped before the network check and the dialog, so the minute counts from the request.
        // Declining the dialog still blocks another try for a minute.
        mRewardVideoTime = System.currentTimeMillis();
        if(disableTimes < 0){
            disableTimes = 0;
        }

        // Skips the dialog only when the count is used up, a show listener is set and the network
        // is not Wi-Fi. With no listener, the dialog path is still taken.
        if(disableTimes <= 0 && showListener != null && !NetworkChecker.isNetworkWifi(pActivity)) {
            showVideoAdInternal(pActivity);
            return;
        }

        // Reset before each dialog so the flag reflects only this dialog's buttons.
        isBtnClicked = false;
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isWifi = NetworkChecker.isNetworkWifi(pActivity);
                if (!isWifi) {
                    // The local final copy lets the click handlers dismiss this dialog even after
                    // a later call replaces the field.
                    final MaterialDialog wifiCheckDialog = new MaterialDialog(pActivity)
                            .setTitle("提示")
                            .setMessage("您当前可能处在移动数据网络环境下，\n播放视频广告会消耗数据流量，要继续观看吗？");
                    GWADManager.this.wifiCheckDialog = wifiCheckDialog;

                    wifiCheckDialog.setCanceledOnTouchOutside(true)
                            .setPositiveButton("观看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isBtnClicked = true;
                                    // Each confirmed watch uses up one dialog and stores the new
                                    // count, which preloadAd reads back later. Starting from 3,
                                    // the fourth mobile-data request skips the dialog.
                                    disableTimes--;
                                    wifiCheckDialog.dismiss();
                                    GWADLocalData.GetInstance().writeProperty("4G_AD_DISMISS", Integer.toString(disableTimes));
                                    GWADLocalData.GetInstance().writeAllProperty(getActivity());
                                    showVideoAdInternal(pActivity);
                                }
                            })
                            .setNegativeButton("离开", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isBtnClicked = true;
                                    wifiCheckDialog.dismiss();
                                    if(showListener != null) {
                                        showListener.onShowFailed(GWADConsts.RESULT_CODE_FAIL, "not wifi, user cancel");
                                    }
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Covers outside-touch dismissal. The button handlers set
                                    // isBtnClicked before dismissing, so a button press is not
                                    // reported twice.
                                    if(showListener != null && !isBtnClicked) {
                                        showListener.onShowFailed(GWADConsts.RESULT_CODE_FAIL, "not wifi, user cancel");
                                    }
                                }
                            });
                    wifiCheckDialog.show();
                } else {
                    showVideoAdInternal(pActivity);
                }
            }
        });
    }

    private void showVideoAdInternal(final Activity pActivity) {
        // Same guard as the interstitial path: it passes once either flag is set.
        if (!isSDKInitialized && !isPreloaded) {
            GLog.LogError("GWADManager::showVideoAd() - Please call GWADManager preload. initialize first");
            return;
        }

        GLog.Log("GWADManager::showVideoAd() - Calling showVideoAd");

        try {
            // Both listeners go to the factory; if it throws, both are told of the failure.
            GWADSDKFactory.getInstance().showAd(pActivity, GWADConsts.GWADTypeVideo, showListener, rewardListener);
        } catch (Exception e) {
            e.printStackTrace();

            if(showListener != null) {
                showListener.onShowFailed(GWADConsts.RESULT_CODE_FAIL, "error");
            }
            if(rewardListener != null) {
                rewardListener.onADRewardFailed(GWADConsts.RESULT_CODE_FAIL, "error");
            }
        }
    }

    /**
     * The panel opens on the UI thread of the given activity, not of currentActivity.
     */
    public synchronized void showTestPanel(final Activity pActivity) {
        if (!isSDKInitialized && !isPreloaded) {
            GLog.LogError("GWADManager::showTestPanel() - Please call GWADManager preload. initialize first");
            return;
        }

        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GWADSDKFactory.getInstance().showTestPanel(pActivity);
            }
        });
    }

    public Activity getActivity(){
        return currentActivity;
    }

    /**
     * Only start and resume replace currentActivity. Stop, pause and destroy leave it pointing at
     * the last started or resumed activity.
     */
    public void onActivityStart(Activity pActivity)
    {
        currentActivity = pActivity;
        // Any exception ends the loop silently, so SDKs after a failing one in the list miss this
        // event. The same holds in the other lifecycle handlers.
        try {
            List<String> localAdsrvList = GWADLocalData.GetInstance().getAdSrv();
            for (String curAdSrv : localAdsrvList) {
                IGameworksADTemplate customSDK = GWADSDKFactory.getCustomADSDK(curAdSrv);
                customSDK.onActivityStart(pActivity);
            }
        }
        catch (Exception e){}
    }
    public void onActivityStop(Activity pActivity)
    {
        try {
            List<String> localAdsrvList = GWADLocalData.GetInstance().getAdSrv();
            for (String curAdSrv : localAdsrvList) {
                IGameworksADTemplate customSDK = GWADSDKFactory.getCustomADSDK(curAdSrv);
                customSDK.onActivityStop(pActivity);
            }
        }catch (Exception e){}
    }
    public void onActivityPause(Activity pActivity)
    {
        try {
            List<String> localAdsrvList = GWADLocalData.GetInstance().getAdSrv();
            for (String curAdSrv : localAdsrvList) {
                IGameworksADTemplate customSDK = GWADSDKFactory.getCustomADSDK(curAdSrv);
                customSDK.onActivityPause(pActivity);
            }
        }catch (Exception e){}
    }
    public void onActivityResume(Activity pActivity)
    {
        currentActivity = pActivity;
        try {
            List<String> localAdsrvList = GWADLocalData.GetInstance().getAdSrv();
            for (String curAdSrv : localAdsrvList) {
                IGameworksADTemplate customSDK = GWADSDKFactory.getCustomADSDK(curAdSrv);
                customSDK.onActivityResume(pActivity);
            }
        }catch (Exception e){}
    }
    public void onActivityDestroy(Activity pActivity)
    {
        try {
            List<String> localAdsrvList = GWADLocalData.GetInstance().getAdSrv();
            for (String curAdSrv : localAdsrvList) {
                IGameworksADTemplate customSDK = GWADSDKFactory.getCustomADSDK(curAdSrv);
                customSDK.onActivityDestroy(pActivity);
            }
        }catch (Exception e){}
    }

    /**
     * On the main thread the task runs inline and finishes before this returns. From any other
     * thread it is queued and runs later.
     */
    public void runOnMainThread(final Runnable runnable)
    {
        if (runnable == null) return;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        }
        else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public GWADManager() { }
}
