/*
 * Robolectric tests of start-up from the launcher intent: the splash screen and its permission
 * request, the hand-off to GameMainActivity, back-key handling, and lifecycle forwarding to the
 * channel and the ad plugin. Each test clears app state, declares platform permissions and starts
 * the StandInServer as proxy. startGame lets one second of main-looper time pass, answers the
 * permission request with a grant, and builds the main activity from the intent the splash
 * started. It then waits until GWADCachedData.gfc exists in the files directory, so later steps
 * see ad data that has already been loaded.
 */
package com.valbevan.littlebombgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADSDKFactory;
import com.brineria.gameworks_payment_java.ChannelStoreManager;
import com.brineria.gwjniutils.gwcoreutils.permission.PermissionActivity;
import com.brineria.stubserver.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.definePlatformPermissions();
        server = StandInServer.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SplashActivity launchSplash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valbevan.littlebombgirl");
        // The launch intent for the package must resolve to SplashActivity, or every later step
        // would test the wrong entry point.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private ActivityController<GameMainActivity> startGame() throws Exception {
        SplashActivity splash = launchSplash();
        // The splash asks for permissions only after time passes on the main looper, so the answer
        // comes after idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.answerPermissionRequest(splash, true, false);
        Intent game = shadowOf(splash).getNextStartedActivity();
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class, game).setup();
        final File cache = new File(controller.get().getFilesDir(), "GWADCachedData.gfc");
        assertTrue(TestSupport.await(() -> cache.exists()));
        return controller;
    }

    /**
     * The splash image decodes to a 160-pixel-wide bitmap, and nothing starts before the delay and
     * the answer. After a grant the splash starts GameMainActivity and finishes. The main activity
     * enables payment with the manifest channel and becomes UnityPlayer.currentActivity. Two more
     * seconds of looper time let the standin ad SDK report a video ad.
     */
    @Test
    public void launchShowsSplashAsksPermissionsAndStartsTheGame() throws Exception {
        SplashActivity splash = launchSplash();
        ImageView view = splash.findViewById(R.id.splashView);
        assertEquals(160, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.answerPermissionRequest(splash, true, false);
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameMainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GameMainActivity main = Robolectric.buildActivity(GameMainActivity.class, game).setup().get();
        assertTrue(ChannelStoreManager.GetInstance().isPaymentEnabled);
        assertEquals("pujia8", ChannelStoreManager.GetInstance().CHANNEL_NAME);
        assertTrue(main.findViewById(android.R.id.content) != null);
        assertEquals(main, UnityPlayer.currentActivity);
        final File cache = new File(main.getFilesDir(), "GWADCachedData.gfc");
        assertTrue(TestSupport.await(() -> cache.exists()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(GWADSDKFactory.getCustomADSDK("standin").isVideoAdAvaliable());
    }

    /**
     * A denied answer shows the warning toast, yet the game activity is still started.
     */
    @Test
    public void deniedPermissionsWarnAndStillStartTheGame() {
        SplashActivity splash = launchSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.answerPermissionRequest(splash, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("应用权限被拒绝，游戏可能无法正常启动", ShadowToast.getTextOfLatestToast());
        assertEquals(GameMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Without the gameworks_jump_activity meta-data, the splash starts nothing and does not
     * finish, and it logs why.
     */
    @Test
    public void withoutJumpActivityTheSplashStays() {
        TestSupport.metaData().remove("gameworks_jump_activity");
        SplashActivity splash = launchSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.answerPermissionRequest(splash, true, false);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertTrue(TestSupport.logged("GWPayment", "no gameworks_jump_activity"));
    }

    /**
     * Back on the splash is consumed without finishing. A permanent denial (false, false) opens
     * PermissionActivity, and when the settings result returns, the splash starts the game.
     */
    @Test
    public void splashSwallowsBackAndAfterAPermanentDenialStartsTheGameFromSettings() {
        SplashActivity splash = launchSplash();
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.answerPermissionRequest(splash, false, false);
        Activity settingHost = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent settings = shadowOf(settingHost).getNextStartedActivityForResult().intent;
        shadowOf(settingHost).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(GameMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The first back press shows a toast and stores its time in mExitTime. Moving mExitTime 2500
     * ms into the past puts the next press outside the two-second window, so it counts as a first
     * press again and shows a second toast. The third press follows at once and finishes the
     * activity.
     */
    @Test
    public void secondBackWithinTwoSecondsClosesTheGame() throws Exception {
        GameMainActivity main = startGame().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出键离开游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        TestSupport.setField(main, "mExitTime", System.currentTimeMillis() - 2500);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /**
     * Each of Pause, Resume, Stop and Destroy must be logged both by the channel manager and by
     * the standin ad plugin.
     */
    @Test
    public void lifecycleReachesTheChannelAndTheAdPlugin() throws Exception {
        ActivityController<GameMainActivity> controller = startGame();
        controller.pause().resume().pause().stop().destroy();
        for (String step : new String[]{"Pause", "Resume", "Stop", "Destroy"}) {
            assertTrue(step, TestSupport.logged(ChannelStoreManager.DEBUG_TAG, "onActivity" + step));
            assertTrue(step, TestSupport.logged("GWADsdk", "GWADSDK_standin onActivity" + step));
        }
    }
}
