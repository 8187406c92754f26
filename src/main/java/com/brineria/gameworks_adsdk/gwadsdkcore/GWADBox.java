/*
 * Static entry point for the host game. initialize sets the native-utilities context, checks that
 * the app config asset exists and only then hands the activity to the GWADManager singleton. The
 * other methods forward to that singleton; most wrap the call and print any exception, while
 * showTestPanel and the lifecycle forwards let exceptions reach the caller. onStart and onResume
 * also update the manager's current activity, which is used for later UI-thread posts.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.content.res.AssetManager;

import com.brineria.gameworks_adsdk.utils.GLog;
import com.brineria.gwjniutils.gwcoreutils.apk.GWApkUtils;

import java.io.IOException;

public class GWADBox {
    private static boolean isInitialized = false;
    public static void initialize(Activity activity){
        if(isInitialized){
            return;
        }

        try {
            // Set before any work, so a later call returns early, also when this one found no
            // config. A call that threw clears it again below, so the next call retries.
            isInitialized = true;
            GWApkUtils.execSetContext(activity);
            if(isAppConfigExists(activity)) {
                GWADManager.GetInstance().initialize(activity);
            } else {
                GLog.LogError(String.format("App config file [%s] not exists. Can't init ad system", GWADConsts.GWAD_DATA_APP_CONFIG));
            }
        }catch(Exception e){
            isInitialized = false;
            e.printStackTrace();
        }
    }

    /**
     * Sets the manager's test mode, which is read only when the ad SDKs are set up after the
     * network config arrives, so call this before initialize for test mode to reach them.
     */
    public static void enableDebugOutput() {
        try {
            GWADManager.GetInstance().enableDebugOutput();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The listener is stored as given, so passing null clears it. The manager checks showListener
     * for null before each failure callback it makes.
     */
    public static void setAdListener(IGameworksADShowListener pListener)
    {
        try {
            GWADManager.GetInstance().setAdListener(pListener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void setRewardListener(IGameworksADRewardListener pListener)
    {
        try {
            GWADManager.GetInstance().setRewardListener(pListener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置banner的整体布局
     */
    public static void setBannerLayoutGravity(int gravity) {
        try {
            GWADManager.GetInstance().setBannerLayoutGravity(gravity);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void setBannerListener(IGameworksADBannerListener pListener){
        try {
            GWADManager.GetInstance().setBannerListener(pListener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The banner listener is read at call time, so set it with setBannerListener first.
     */
    public static void showBannerAd(Activity pActivity){
        try {
            GWADManager.GetInstance().showBannerAd(pActivity);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void hideBannerAd(Activity pActivity){
        try {
            GWADManager.GetInstance().hideBannerAd(pActivity);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void showInterstitialAd(Activity pActivity){
        try {
            GWADManager.GetInstance().showInterstitialAd(pActivity);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 展示视频广告
     *
     * @param pActivity 需要展示视频广告的Activity
     */
    public static void showVideoAd(Activity pActivity){
        try {
            GWADManager.GetInstance().showVideoAd(pActivity);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void showTestPanel(Activity pActivity)
    {
        GWADManager.GetInstance().showTestPanel(pActivity);
    }

    /**
     * Lists only the top level of the assets folder and compares names exactly, so a config file
     * in a subfolder or with different case is not found. An IOException from listing counts as
     * missing.
     */
    private static boolean isAppConfigExists(Activity activity) {
        AssetManager am = activity.getAssets();

        try {
            String[] names = am.list("");
            for (int i=0; i< names.length; i++) {
                if ( names[i].equals(GWADConsts.GWAD_DATA_APP_CONFIG.trim())) {
                    return true;
                }
            }
        }
        catch (IOException e) { }

        System.out.println("AppConfig不存在！");
        return false;
    }

    /**
     * Unlike the other forwards, these have no try block here, though each manager handler
     * swallows exceptions from its per-SDK loop.
     */
    public static void onStart(Activity activity)
    {
        GWADManager.GetInstance().onActivityStart(activity);
    }

    public static void onStop(Activity activity)
    {
        GWADManager.GetInstance().onActivityStop(activity);
    }

    public static void onPause(Activity activity)
    {
        GWADManager.GetInstance().onActivityPause(activity);
    }

    public static void onResume(Activity activity)
    {
        GWADManager.GetInstance().onActivityResume(activity);
    }

    public static void onDestroy(Activity activity)
    {
        GWADManager.GetInstance().onActivityDestroy(activity);
    }
}
