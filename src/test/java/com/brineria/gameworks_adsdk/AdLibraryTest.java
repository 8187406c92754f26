/*
 * Robolectric tests for the ad library, driven through GWADBox, GWADManager and GWADSDKFactory,
 * with a local server acting as config endpoint and proxy and an ad plugin named standin. startAds
 * is the usual first step: it initializes, waits for the cache file GWADCachedData.gfc, advances
 * the main looper two seconds until the plugin reports an interstitial ready, and installs a
 * listener that logs every callback. Tests then check the event log, the cache file and dialog
 * contents, covering retries, missing config, plugin choice, video on and off wifi, banners, the
 * test panel, the Unity bridge and response parsing.
 */
package com.brineria.gameworks_adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.data.GWADRespConfig;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBox;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADSDKFactory;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWAD_nullsdk;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.gwadsdkunitybridge.UnityBridge;
import com.brineria.gwjniutils.gwcoreutils.R;
import com.brineria.stubserver.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.valbevan.littlebombgirl.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Each callback appends one line such as "show standin" or "failed fail", so a single string
     * shows both order and count.
     */
    private final List<String> events = new ArrayList<String>();

    private final IGameworksADShowListener showListener = new IGameworksADShowListener() {
        public void onShowSuccess(String msg) { events.add("show " + msg); }
        public void onShowFailed(String reason, String msg) { events.add("failed " + reason); }
        public void onADComplete(String msg) { events.add("complete " + msg); }
        public void onADClick(String msg) { events.add("click " + msg); }
        public void onADClose(String msg) { events.add("close " + msg); }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.definePlatformPermissions();
        // Write-storage permission is granted up front so initialization passes its permission
        // check; the retry test revokes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = StandInServer.start();
        server.useAsProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File cacheFile() {
        return new File(activity.getFilesDir(), "GWADCachedData.gfc");
    }

    private IGameworksADTemplate startAds() throws Exception {
        GWADBox.initialize(activity);
        // Initialization writes the cache file in the background, so the file's appearance marks
        // the config as fetched.
        assertTrue(TestSupport.await(() -> cacheFile().exists()));
        IGameworksADTemplate plugin = GWADSDKFactory.getCustomADSDK("standin");
        assertFalse(plugin.isInstAdAvaliable());
        // The plugin isn't ready right after initialization; two seconds of main-looper time let
        // its preloading finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(plugin.isInstAdAvaliable());
        GWADBox.setAdListener(showListener);
        return plugin;
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the network type changes, TYPE_WIFI or TYPE_MOBILE and connected in both cases,
        // which decides whether a video asks first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void initializeFetchesTheNetworkConfigAndPreloadsThePlugin() throws Exception {
        IGameworksADTemplate plugin = startAds();
        assertEquals("standin", plugin.getPluginName());
        String cached = new String(Files.readAllBytes(cacheFile().toPath()), "UTF-8");
        // The fetched config lands in the cache file and in the local properties, with a video
        // priority of 10 from the server.
        assertTrue(cached, cached.contains("standin-inst-pujia8"));
        assertEquals("standin-com.valbevan.littlebombgirl", GWADLocalData.GetInstance().readProperty("standin.appid"));
        assertEquals(10, plugin.getPriority("video"));
    }

    @Test
    public void initializeIsRetriedAfterAFailureOrAPermanentDenial() throws Exception {
        GWADBox.initialize(null); // no activity yet: fails inside
        // With the permission then denied and the prompt refused, initialization stops before
        // writing the cache file.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GWADBox.initialize(activity);
        TestSupport.answerPermissionRequest(activity, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cacheFile().exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calling GWADManager directly once permission is granted shows that the earlier failure
        // and denial don't block a new attempt.
        GWADManager.GetInstance().initialize(activity);
        assertTrue(TestSupport.await(() -> cacheFile().exists()));
    }

    @Test
    public void unreachableServerStillCreatesThePluginFromBundledValues() throws Exception {
        // With the server stopped, the plugin still gets inst priority 5 and scene standin-inst
        // from values bundled with the app.
        server.stop();
        GWADBox.initialize(activity);
        assertTrue(TestSupport.await(() -> cacheFile().exists()));
        IGameworksADTemplate plugin = GWADSDKFactory.getCustomADSDK("standin");
        assertEquals(5, plugin.getPriority("inst"));
        assertEquals("standin-inst", GWADLocalData.GetInstance().readProperty("standin.inst"));
    }

    @Test
    public void interstitialShowsOncePerMinute() throws Exception {
        startAds();
        // The second call in the same minute fails: the log shows one show and close, then failed
        // fail.
        GWADBox.showInterstitialAd(activity);
        GWADBox.showInterstitialAd(activity);
        assertEquals("[show standin, close standin, failed fail]", events.toString());
    }

    /** An activity whose assets hold no GWADAppConfig.json. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            try {
                // The no-argument constructor is reached by reflection, and any reflective failure
                // is rethrown unchecked.
                return AssetManager.class.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void withoutAppConfigNothingStarts() throws Exception {
        Activity noConfig = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        GWADBox.initialize(noConfig);
        // The sleep and the idle let any background work run before the checks that no cache file
        // was written and no activity was kept.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(noConfig.getFilesDir(), "GWADCachedData.gfc").exists());
        assertNull(GWADManager.GetInstance().getActivity());
    }

    @Test
    public void notReadyPluginIsNeverChosen() throws Exception {
        GWADBox.initialize(activity);
        assertTrue(TestSupport.await(() -> cacheFile().exists()));
        GWADBox.setAdListener(showListener);
        // Without advancing the looper the plugin isn't ready, so the show fails; the null SDK can
        // still be created by name.
        GWADBox.showInterstitialAd(activity);
        assertEquals("[failed fail]", events.toString());
        assertTrue(GWADSDKFactory.getCustomADSDK("null") instanceof GWAD_nullsdk);
    }

    @Test
    public void aReadyServiceIsChosenOverNotReadyOnes() throws Exception {
        startAds();
        // Standin's inst priority drops to 2, null.inst is set, and services 2 to 4 appear in
        // metadata after startup; over ten showings standin must still be chosen every time, as
        // the only ready service.
        GWADLocalData.GetInstance().writeProperty("standin.inst.adpriority", "2");
        GWADLocalData.GetInstance().writeProperty("null.inst", "none");
        for (int i = 2; i <= 4; i++) {
            TestSupport.metaData().putString("com.brineria.gameworks_adsdk.adsrv." + i, "late" + i);
        }
        for (int i = 0; i < 10; i++) {
            GWADSDKFactory.getInstance().showAd(activity, "inst", showListener, null);
        }
        assertEquals(events.toString(), 10, Collections.frequency(events, "show standin"));
    }

    @Test
    public void videoOnWifiRewards() throws Exception {
        startAds();
        setWifi(true);
        GWADBox.setRewardListener(new IGameworksADRewardListener() {
            public void onADRewardSuccess(String adSrv) { events.add("reward " + adSrv); }
            public void onADRewardFailed(String adSrv, String errMsg) { events.add("no reward"); }
        });
        // On wifi the video plays without a prompt, and the reward arrives between show and close.
        GWADBox.showVideoAd(activity);
        assertEquals("[show standin, reward standin, close standin]", events.toString());
    }

    @Test
    public void videoOffWifiAsksFirst() throws Exception {
        startAds();
        setWifi(false);
        GWADBox.showVideoAd(activity);
        // Off wifi a MaterialDialog asks first; its positive button starts the video, and the
        // cache then records 4G_AD_DISMISS as 2.
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView watch = prompt.findViewById(R.id.material_dialog_btn_p);
        assertEquals("观看", watch.getText().toString());
        watch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show standin, close standin]", events.toString());
        String cached = new String(Files.readAllBytes(cacheFile().toPath()), "UTF-8");
        assertTrue(cached, cached.contains("\"4G_AD_DISMISS\": \"2\""));

        // Zeroing the private mRewardVideoTime lets a second video request reach the prompt; its
        // negative button gives failed fail.
        TestSupport.setField(GWADManager.GetInstance(), "mRewardVideoTime", 0L);
        GWADBox.showVideoAd(activity);
        TextView leave = ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btn_n);
        assertEquals("离开", leave.getText().toString());
        leave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show standin, close standin, failed fail]", events.toString());
    }

    @Test
    public void bannerIsAddedToAndRemovedFromTheContentRoot() throws Exception {
        startAds();
        GWADBox.setBannerListener(new IGameworksADBannerListener() {
            public void onBannerLoaded(String msg) { events.add("loaded"); }
            public void onBannerShow(String msg) { events.add("banner " + msg); }
            public void onBannerClose(String msg) { events.add("closed " + msg); }
            public void onBannerError(String msg) { events.add("error"); }
        });
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The banner is added as a child of android.R.id.content, so the child count rises by one
        // and falls back once it is hidden.
        int before = root.getChildCount();
        GWADBox.showBannerAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, root.getChildCount());
        GWADBox.hideBannerAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, root.getChildCount());
        assertEquals("[banner standin, closed standin]", events.toString());
    }

    @Test
    public void testPanelListsBothAdTypes() throws Exception {
        startAds();
        // The panel is an AlertDialog whose items alternate a heading with one line per plugin
        // giving name, priority and readiness.
        GWADBox.showTestPanel(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(panel).getItems();
        assertEquals("[INST AD LIST]", items[0].toString());
        assertEquals("[AD:standin] [Pri:10] [Ready:true]", items[1].toString());
        assertEquals("[VIDEO AD LIST]", items[2].toString());
        assertEquals("[AD:standin] [Pri:10] [Ready:true]", items[3].toString());
    }

    @Test
    public void unityBridgeRelaysEventsToUnity() throws Exception {
        new UnityPlayer(activity);
        UnityBridge bridge = UnityBridge.GetInstance();
        // the integrity check ends the app here; what follows runs behind it
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        bridge.initialize();
        assertTrue(TestSupport.await(() -> cacheFile().exists()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        bridge.showInterstitialAd();
        // Each message sent to Unity is read back as object, method and argument, in that order.
        String[] first = UnityPlayer.sentMessages.get(0);
        assertEquals("GWADUnityMgr onShowSuccessCallback standin", first[0] + " " + first[1] + " " + first[2]);
    }

    private static String b64(String text) {
        // NO_WRAP keeps the Base64 text free of line breaks, so it fits inside a JSON string.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void responseParsingRejectsBadCodesAndKeepsBadScenesAsDefaults() {
        GWADRespConfig refused = new GWADRespConfig();
        // A resp_code of denied makes the response invalid, even with a scene present.
        refused.parseJson("{\"resp_code\":\"denied\",\"cfg_a_inst\":\"" + b64("{}") + "\"}");
        assertFalse(refused.isValid());

        GWADRespConfig config = new GWADRespConfig();
        // The non-numeric show rate and the non-Base64 scene are skipped, while the valid scene
        // supplies scene id, priority 7 and app id; the absent video scene falls back to priority
        // 1.
        config.parseJson("{\"resp_code\":\"ok\",\"cfg_show_rate\":\"x\",\"cfg_bad\":\"%%%\",\"cfg_a_inst\":\""
                + b64("{\"app_id\":\"app1\",\"ad_srv\":\"a\",\"scene_id\":\"s1\",\"ad_type\":\"inst\",\"ad_priority\":\"7\"}") + "\"}");
        assertTrue(config.isValid());
        assertEquals("s1", config.getAdSceneID("a", "inst"));
        assertEquals(7, config.getAdPriority("a", "inst"));
        assertEquals("app1", config.getAdAppID("a"));
        assertEquals(1, config.getAdPriority("a", "video"));
    }

    @Test
    public void noAdServiceFallsBackToTheNullSdk() throws Exception {
        // Removing adsrv.1 from metadata leaves no ad service, so showing an ad ends in failed
        // fail.
        TestSupport.metaData().remove("com.brineria.gameworks_adsdk.adsrv.1");
        GWADBox.initialize(activity);
        assertTrue(TestSupport.await(() -> cacheFile().exists()));
        GWADBox.setAdListener(showListener);
        GWADBox.showInterstitialAd(activity);
        assertEquals("[failed fail]", events.toString());
    }
}
