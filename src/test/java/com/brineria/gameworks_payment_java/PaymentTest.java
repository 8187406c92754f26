/*
 * Robolectric tests for the payment layer. Each test resets app state, starts a local
 * StandInServer set as proxy, and builds a fresh Activity. It then drives Elysium.Initalize,
 * ChannelStoreManager and GameworkPaymentMgr and checks what reaches the game. Almost every test
 * calls Elysium.Initalize first, because before it the manager has no payment controller and, as
 * homepageLinkNeedsTheManager shows, starts no intent. Callback results arrive asynchronously, so
 * tests poll the shared calls list with TestSupport.await instead of checking right after the
 * call.
 */
package com.brineria.gameworks_payment_java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brineria.channel_pujia8.ChannelSDK_pujia8;
import com.brineria.channel_pujia8.PaymentController_pujia8;
import com.brineria.channel_pujia8.social.SocialLinker;
import com.brineria.gameworks_adsdk.network.INetworkEventCallback;
import com.brineria.gameworks_payment_java.payment.BasePaymentController;
import com.brineria.gameworks_payment_java.payment.BasePaymentNetwork;
import com.brineria.gameworks_payment_java.payment.TradeData;
import com.brineria.gameworks_payment_java.unity.GameworkPaymentMgr;
import com.brineria.gwjniutils.gwcoreutils.R;
import com.brineria.stubserver.StandInServer;
import com.valbevan.littlebombgirl.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * A new server is started for each test and stopped in tearDown; a test may also stop it early
     * to make requests fail.
     */
    private StandInServer server;
    private Activity activity;
    /**
     * Each callback appends one line here, so a test can check both the order and the content with
     * one toString comparison. It is a copy-on-write list because it is filled from callbacks
     * while the test thread polls its size.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();

    /**
     * Game-side callback that records each event as one line.
     */
    private final IPaymentCallback game = new IPaymentCallback() {
        public void OnProcessPurchaseCallback(String id, String receipt, String extra) { calls.add("paid " + id + " " + extra); }
        public void OnPurchaseFailedCallback(String token, String msg) { calls.add("failed " + token + " " + msg); }
        public void OnRestoreCallback(String ids) { calls.add("restore " + ids); }
        // Only whether the trade number starts with T is recorded, so the expected line does not
        // depend on the generated number.
        public void RequestPurchase(String tradeNo, String id, String amount, String payment) {
            calls.add("order " + id + " " + amount + " " + payment + " " + tradeNo.startsWith("T"));
        }
    };

    /**
     * State from an earlier test is cleared first, and the server is running and set as proxy
     * before any test code can issue a request.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        server = StandInServer.start();
        server.useAsProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Initalize must reuse the game center that onApplicationCreate stored in the private
     * mGameCenter field. The test reads that field by reflection and compares it by identity with
     * assertSame.
     */
    @Test
    public void initalizeLoadsTheManifestsChannel() throws Exception {
        ChannelStoreManager manager = ChannelStoreManager.GetInstance();
        manager.onApplicationCreate(RuntimeEnvironment.getApplication());
        Field gameCenter = ChannelStoreManager.class.getDeclaredField("mGameCenter");
        gameCenter.setAccessible(true);
        Object loadedAtAppStart = gameCenter.get(manager);
        Elysium.Initalize(activity);
        assertSame(loadedAtAppStart, manager.GetPaymentController().getGameCenter());
        assertTrue(manager.isPaymentEnabled);
        assertEquals("pujia8", manager.CHANNEL_NAME);
        assertTrue(manager.GetPaymentController() instanceof PaymentController_pujia8);
        // With a channel loaded, FastSafeCheck leaves no GWPayment log line. The next test shows
        // that it does log one when no channel is set.
        Elysium.FastSafeCheck();
        assertFalse(TestSupport.logged("GWPayment", "FastSafeCheck"));
    }

    /**
     * Removing the channel meta-data before Initalize leaves payment disabled and the controller
     * null. PurchaseItem then returns after logging a skip instead of reaching the null
     * controller.
     */
    @Test
    public void withoutChannelMetaDataPurchasesAreSkipped() {
        TestSupport.metaData().remove("gameworks_channel_name");
        Elysium.Initalize(activity);
        ChannelStoreManager manager = ChannelStoreManager.GetInstance();
        assertFalse(manager.isPaymentEnabled);
        assertNull(manager.GetPaymentController());
        manager.PurchaseItem("gem10", "Gems", "10 gems", true);
        assertTrue(TestSupport.logged(ChannelStoreManager.DEBUG_TAG, "Skip Purchase"));
        Elysium.FastSafeCheck();
        assertTrue(TestSupport.logged("GWPayment", "FastSafeCheck"));
    }

    /**
     * The same purchase is run three times against changing server state. With only a price set,
     * the game gets an order request and then a failure with message unpaid. After markPaid it
     * gets the order and then a paid callback. With the server stopped, no order is sent and the
     * single failure carries code 6002.
     */
    @Test
    public void purchaseIsOrderedThenPaidOnlyWhenTheServerSaysSo() throws Exception {
        server.setPrice("gem10", "6.00");
        Elysium.Initalize(activity);
        GameworkPaymentMgr.GetInstance().Initalize(activity, game);
        GameworkPaymentMgr.GetInstance().PurchaseItem("gem10", "Gems", "10 gems", true);
        // Both callbacks come back asynchronously, so the test waits for the count before
        // comparing.
        assertTrue(TestSupport.await(() -> calls.size() == 2));
        // The order line shows the server price 6.00 passed as the amount, the payment type, and
        // true for the T-prefixed trade number.
        assertEquals("[order gem10 6.00 wxpay true, failed gem10 unpaid]", calls.toString());

        calls.clear();
        server.markPaid("gem10");
        GameworkPaymentMgr.GetInstance().PurchaseItem("gem10", "Gems", "10 gems", true);
        assertTrue(TestSupport.await(() -> calls.size() == 2));
        assertEquals("[order gem10 6.00 wxpay true, paid gem10 gem10]", calls.toString());
        // After a paid purchase the controller keeps the product id as the current purchase.
        assertEquals("gem10", ChannelStoreManager.GetInstance().GetPaymentController().getCurrentPurchaseID());

        calls.clear();
        // Stopping the server here forces the network failure path for the third purchase.
        server.stop();
        GameworkPaymentMgr.GetInstance().PurchaseItem("gem10", "Gems", "10 gems", true);
        assertTrue(TestSupport.await(() -> calls.size() == 1));
        assertEquals("[failed gem10 6002]", calls.toString());
    }

    /**
     * noads is bought as a non-consumable (last argument false) after being marked paid. Once the
     * two purchase callbacks arrive, RestorePurchase adds a third line that lists it.
     */
    @Test
    public void restoreReturnsThePaidNonConsumables() throws Exception {
        Elysium.Initalize(activity);
        GameworkPaymentMgr.GetInstance().Initalize(activity, game);
        server.markPaid("noads");
        GameworkPaymentMgr.GetInstance().PurchaseItem("noads", "No ads", "", false);
        assertTrue(TestSupport.await(() -> calls.size() == 2));
        GameworkPaymentMgr.GetInstance().RestorePurchase();
        assertTrue(TestSupport.await(() -> calls.size() == 3));
        assertEquals("restore noads", calls.get(2));
    }

    /**
     * ShowAlertDialog with a callback shows the given title and a close button. Clicking that
     * button dismisses the dialog and runs Execute exactly once. The two-argument overload takes
     * no callback and shows the given message.
     */
    @Test
    public void alertDialogsCloseAndCallBack() {
        Elysium.Initalize(activity);
        ChannelStoreManager.GetInstance().ShowAlertDialog("支付", "失败", new GDialogCallback() {
            public void Execute() { calls.add("closed"); }
        });
        // getLatestDialog returns the most recently shown dialog, so each lookup must follow its
        // own ShowAlertDialog call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付", ((TextView) dialog.findViewById(R.id.material_dialog_title)).getText().toString());
        TextView close = dialog.findViewById(R.id.material_dialog_btn_n);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[closed]", calls.toString());

        ChannelStoreManager.GetInstance().ShowAlertDialog("提示", "内容");
        Dialog plain = ShadowDialog.getLatestDialog();
        assertEquals("内容", ((TextView) plain.findViewById(R.id.material_dialog_message)).getText().toString());
    }

    /**
     * Before Initalize, openHPLink starts nothing. Afterwards it starts an ACTION_VIEW intent for
     * the given address from the test activity.
     */
    @Test
    public void homepageLinkNeedsTheManager() {
        ChannelStoreManager.GetInstance().openHPLink("https://www.gamestore.example/hp");
        assertNull(shadowOf(activity).getNextStartedActivity());
        Elysium.Initalize(activity);
        ChannelStoreManager.GetInstance().openHPLink("https://www.gamestore.example/hp");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.gamestore.example/hp"), view.getData());
    }

    /**
     * showWxMiniApp ends on the same web page in three setups: a linker that was never
     * initialized, one given the real game center, and one whose channel has no payment controller
     * and is passed a null id. showDownloadApp asks first: the negative button starts nothing, and
     * the positive button opens the download address.
     */
    @Test
    public void socialLinkerFallsBackToTheWebAndAsksBeforeDownloads() {
        Elysium.Initalize(activity);
        new SocialLinker().showWxMiniApp("gh_123");
        assertEquals(Uri.parse("https://www.gamestore.example/"), shadowOf(activity).getNextStartedActivity().getData());
        SocialLinker linker = new SocialLinker();
        linker.initialize(ChannelStoreManager.GetInstance().GetPaymentController().getGameCenter());
        linker.showWxMiniApp("gh_123");
        assertEquals(Uri.parse("https://www.gamestore.example/"), shadowOf(activity).getNextStartedActivity().getData());

        SocialLinker noConfig = new SocialLinker();
        // This channel returns no controller but does return the test activity, so the fallback
        // still has an activity to start the intent from.
        noConfig.initialize(new ChannelSDK_pujia8() {
            public BasePaymentController getPaymentController() { return null; }
            public Activity getCurrentActivity() { return activity; }
        });
        noConfig.showWxMiniApp(null);
        assertEquals(Uri.parse("https://www.gamestore.example/"), shadowOf(activity).getNextStartedActivity().getData());

        linker.showDownloadApp("https://www.gamestore.example/app.apk");
        ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btn_n).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        linker.showDownloadApp("https://www.gamestore.example/app.apk");
        TextView download = ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_btn_p);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        assertEquals(Uri.parse("https://www.gamestore.example/app.apk"), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * GetBundleID reflects meta-data changed after Initalize, so the value is read when the method
     * is called, not kept from start-up. Back through Elysium.onKeyDown is consumed and finishes
     * the activity on the first press.
     */
    @Test
    public void backKeyClosesTheGameAndBundleIdFollowsMetaData() {
        Elysium.Initalize(activity);
        assertEquals("com.valbevan.littlebombgirl", ChannelStoreManager.GetInstance().GetBundleID());
        TestSupport.metaData().putString("gameworks_bundle_id", "com.valbevan.other");
        assertEquals("com.valbevan.other", ChannelStoreManager.GetInstance().GetBundleID());

        assertTrue(Elysium.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    /**
     * TradeData cases: trade number T123 with a state and a price is valid and keeps its price.
     * Trade number T1 with a state but no price is not valid. A record with only out_trade_no is
     * not valid and its price falls back to -1.
     */
    @Test
    public void tradeDataAndNetworkErrors() throws Exception {
        TradeData valid = new TradeData();
        valid.ParseTradeData("{\"tradeno\":\"T123\",\"state\":\"paid\",\"price\":\"6.00\"}");
        assertTrue(valid.isVaild);
        assertEquals("6.00", valid.price);
        TradeData shortNo = new TradeData();
        shortNo.ParseTradeData("{\"tradeno\":\"T1\",\"state\":\"paid\"}");
        assertFalse(shortNo.isVaild);
        TradeData noState = new TradeData();
        noState.ParseTradeData("{\"out_trade_no\":\"T12345\"}");
        assertFalse(noState.isVaild);
        assertEquals("-1", noState.price);

        Elysium.Initalize(activity);
        // The network helper is built around the controller that Initalize created.
        BasePaymentNetwork network = new BasePaymentNetwork(ChannelStoreManager.GetInstance().GetPaymentController());
        final Map<String, String> failure = new HashMap<String, String>();
        // The server does not serve this path, so the request must end in OnFail, never OnSuccess,
        // with code 6002 in the failure arguments.
        network.SendJsonRequest(new HashMap<String, String>(), "http://www.payserver.example/missing/", new INetworkEventCallback() {
            public void OnSuccess(Map<String, String> args) { calls.add("success"); }
            public void OnFail(Map<String, String> args) { failure.putAll(args); calls.add("fail"); }
        });
        assertTrue(TestSupport.await(() -> !calls.isEmpty()));
        assertEquals("[fail]", calls.toString());
        assertEquals("6002", failure.get("code"));
    }
}
