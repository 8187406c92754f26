/*
 * Connects a Unity game to the GWADBox ad SDK. Unity calls the public methods on the singleton
 * from GetInstance, and they pass through to static GWADBox calls. Ad and banner events come back
 * through the listeners that initialize registers, and each one is relayed to Unity with
 * UnitySendMessage. The instance is added to the current activity as a view-less Fragment, so that
 * activity's lifecycle reaches GWADBox through the overridden onStart, onStop, onPause, onResume
 * and onDestroy. GetInstance must run before anything else, and initialize must run before any
 * event can reach Unity.
 */
package com.brineria.gameworks_adsdk.gwadsdkunitybridge;

import android.app.Activity;
import android.app.Fragment;

import com.android.support.fragment.pfs.FSPlatform;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBox;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.unity3d.player.UnityPlayer;

public class UnityBridge extends Fragment {
    /**
     * This name is both the fragment tag and the Unity GameObject that UnitySendMessage targets,
     * so the Unity scene needs an object with exactly this name that defines a method for each
     * callback name sent below.
     */
    private static final String gameobjectName="GWADUnityMgr";
    private static UnityBridge Instance;
    private Activity mActivity;
    /**
     * Creates the singleton on first call and attaches it to UnityPlayer.currentActivity. commit()
     * only schedules the transaction, so the lifecycle overrides start firing after the fragment
     * manager runs it, not during this call.
     */
    public static UnityBridge GetInstance()
    {
        if(Instance==null)
        {
            Instance = new UnityBridge();
            UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(Instance,gameobjectName).commit();
            GLog.Log("AD SDK UnityBridge：init Instance");
            FSPlatform.onAttach(UnityPlayer.currentActivity);
            Instance.mActivity = UnityPlayer.currentActivity;
        }
        return Instance;
    }
    /**
     * Sets up GWADBox with the current activity, then installs two listeners. Each listener method
     * forwards its arguments unchanged to the matching *Callback method on this instance.
     */
    public void initialize()
    {
        GWADBox.initialize(UnityPlayer.currentActivity);
        GWADBox.setAdListener(new IGameworksADShowListener() {
            @Override
            public void onShowSuccess(String msg) {
                onShowSuccessCallback(msg);
            }

            @Override
            public void onShowFailed(String reason, String msg) {
                onShowFailedCallback(reason,msg);
            }

            @Override
            public void onADComplete(String msg) {
                onADCompleteCallback(msg);
            }

            @Override
            public void onADClick(String msg) {
                onADClickCallback(msg);
            }

            @Override
            public void onADClose(String msg) {
                onADCloseCallback(msg);
            }
        });

        GWADBox.setBannerListener(new IGameworksADBannerListener() {
            @Override
            public void onBannerLoaded(String msg) {
                onBannerLoadedCallback(msg);
            }

            @Override
            public void onBannerShow(String msg) {
                onBannerShowCallback(msg);
            }

            @Override
            public void onBannerClose(String msg) {
                onBannerCloseCallback(msg);
            }

            @Override
            public void onBannerError(String msg) {
                onBannerErrorCallback(msg);
            }
        });
    }
    public void enableDebugOutput()
    {
        GWADBox.enableDebugOutput();
    }
    public void setBannerLayoutGravity(int gravity)
    {
        GWADBox.setBannerLayoutGravity(gravity);
    }
    public void showBannerAd()
    {
        GWADBox.showBannerAd(UnityPlayer.currentActivity);
    }
    public void hideBannerAd()
    {
        GWADBox.hideBannerAd(UnityPlayer.currentActivity);
    }
    public void showInterstitialAd()
    {
        GWADBox.showInterstitialAd(UnityPlayer.currentActivity);
    }
    public void showVideoAd()
    {
        GWADBox.showVideoAd(UnityPlayer.currentActivity);
    }
    public void showTestPanel()
    {
        GWADBox.showTestPanel(UnityPlayer.currentActivity);
    }
    /**
     * Each callback below logs the event and then sends the ad info string, as given, to the Unity
     * GameObject. The Unity method name is the same as the Java method name.
     */
    public void onBannerLoadedCallback(String adInfo)
    {
        GLog.Log("onBannerLoadedCallback:"+adInfo);
        UnityPlayer.UnitySendMessage(gameobjectName,"onBannerLoadedCallback",adInfo);
    }
    public void onBannerShowCallback(String adInfo)
    {
        GLog.Log("onBannerShowCallback:"+adInfo);
        UnityPlayer.UnitySendMessage(gameobjectName,"onBannerShowCallback",adInfo);
    }
    public void onBannerCloseCallback(String adInfo)
    {
        GLog.Log("onBannerCloseCallback:"+adInfo);
        UnityPlayer.UnitySendMessage(gameobjectName,"onBannerCloseCallback",adInfo);
    }
    public void onBannerErrorCallback(String adInfo)
    {
        GLog.Log("onBannerErrorCallback:"+adInfo);
        UnityPlayer.UnitySendMessage(gameobjectName,"onBannerErrorCallback",adInfo);
    }
    public void onShowSuccessCallback(String adInfo)
    {
        GLog.Log("onShowSuccessCallback:"+adInfo);
        UnityPlayer.UnitySendMessage(gameobjectName,"onShowSuccessCallback",adInfo);
    }
    /**
     * UnitySendMessage carries only one string, so only reason reaches Unity and msg is written
     * only to the log.
     */
    public void onShowFailedCallback(String reason,String msg)
    {
        GLog.Log("onShowFailedCallback:"+reason+","+msg);
        UnityPlayer.UnitySendMessage(gameobjectName,"onShowFailedCallback",reason);
    }
    /**
     * Unlike the other callbacks, this one and onADClickCallback send to Unity without logging.
     */
    public void onADCompleteCallback(String adInfo)
    {
        UnityPlayer.UnitySendMessage(gameobjectName,"onADCompleteCallback",adInfo);
    }
    public void onADClickCallback(String adInfo)
    {
        UnityPlayer.UnitySendMessage(gameobjectName,"onADClickCallback",adInfo);
    }
    public void onADCloseCallback(String adInfo)
    {
        GLog.Log("onADCloseCallback:"+adInfo);
        UnityPlayer.UnitySendMessage(gameobjectName,"onADCloseCallback",adInfo);
    }
    /**
     * The lifecycle overrides pass getActivity(), the activity this fragment is attached to,
     * rather than UnityPlayer.currentActivity. Each one calls super first, as Fragment requires.
     */
    @Override
    public void onStart() {
        super.onStart();
        GWADBox.onStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GWADBox.onStop(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        GWADBox.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        GWADBox.onResume(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GWADBox.onDestroy(getActivity());
    }
}
