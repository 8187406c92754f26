/*
 * Runs pujia8 purchases against the pay server through a BasePaymentNetwork and relays the results
 * to the game's IPaymentCallback. Initalize must be called before PurchaseItem, GetPriceTable or
 * RestorePurchase, since it creates mNetwork, and the Send methods drop each event while no game
 * callback is set. A purchase goes: pay method read from gamepayConf.json, order request, then
 * RequestPurchase to the game followed by either the process callback when the order is paid or
 * the failure callback otherwise.
 */
package com.brineria.channel_pujia8;

import android.app.Activity;
import android.content.Intent;

import com.brineria.channel_pujia8.data.QAndroidConfigFile;
import com.brineria.gameworks_adsdk.network.INetworkEventCallback;
import com.brineria.gameworks_payment_java.BaseGameCenterChannel;
import com.brineria.gameworks_payment_java.IPaymentCallback;
import com.brineria.gameworks_payment_java.payment.BasePaymentController;
import com.brineria.gameworks_payment_java.payment.BasePaymentNetwork;
import com.brineria.gameworks_payment_java.payment.GProductPrice;
import com.brineria.gameworks_payment_java.payment.TradeData;
import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gameworks_payment_java.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pujia8 channel's payments: orders, restores and prices from the pay server.
 */
public class PaymentController_pujia8 extends BasePaymentController {
    private static final String CFG_NAME = "gamepayConf.json";
    private static final String STATE_PAID = "paid";

    private IPaymentCallback mGameCallback;
    private BasePaymentNetwork mNetwork;
    /**
     * Set at the start of each PurchaseItem and never cleared, so it holds the last purchase asked
     * for, even after that one failed.
     */
    private String mCurrentPurchaseID;
    /**
     * Replaced as a whole by GetPriceTable's success callback; until the first successful reply it
     * is an empty list.
     */
    private List<GProductPrice> mPriceTable = new ArrayList<GProductPrice>();

    public PaymentController_pujia8(BaseGameCenterChannel gamecenter) {
        super(gamecenter);
    }

    @Override
    public void Initalize(IPaymentCallback gameCallback) {
        mGameCallback = gameCallback;
        mNetwork = new BasePaymentNetwork(this);
    }

    @Override
    public void SetEnvironment() {
    }

    /**
     * WeChat pay when gamepayConf.json activates it, else Alipay.
     */
    private String getPayMethod() {
        try {
            QAndroidConfigFile config = Utility.JsonDeserialize(Utility.ReadTextFileFromAssets(getActivity(), CFG_NAME), QAndroidConfigFile.class);
            // WeChat is checked first, so when both flags are true the result is wxpay.
            if (config.ACTIVE_WXPAY) {
                return "wxpay";
            }
            if (config.ACTIVE_ALIPAY) {
                return "alipay";
            }
        } catch (Exception e) {
            GLog.LogError("gamepayConf.json can't be read: " + e);
        }
        // Reached when neither flag is set or the asset can't be read or parsed (a null text makes
        // the parse throw); the order request then carries unknown.
        return "unknown";
    }

    @Override
    public void PurchaseItem(final String purchaseID, String itemName, String itemDesc, boolean isConsumable) {
        // Stored before the request so getCurrentPurchaseID reports it while the order is still
        // pending.
        mCurrentPurchaseID = purchaseID;
        mNetwork.RequestPurchaseOrder(purchaseID, itemName, getPayMethod(), isConsumable, new INetworkEventCallback() {
            @Override
            public void OnSuccess(Map<String, String> args) {
                TradeData trade = new TradeData();
                trade.ParseTradeData(args.get("result"));
                // An order that TradeData does not mark isVaild ends here with invalid order, and
                // RequestPurchase is never sent for it.
                if (!trade.isVaild) {
                    SendPurchaseFailed(purchaseID, "invalid order");
                    return;
                }
                // The game hears of every valid order, paid or not, before the outcome call.
                SendRequestPurchase(trade.tradeno, purchaseID, trade.price, trade.paymethod);
                // Only the exact, case-sensitive state paid counts; a null state is treated as not
                // paid and "" + null reports the text null.
                if (STATE_PAID.equals(trade.state)) {
                    SendProcessPurchase(purchaseID, trade.tradeno, trade.value);
                } else {
                    SendPurchaseFailed(purchaseID, "" + trade.state);
                }
            }

            @Override
            public void OnFail(Map<String, String> args) {
                // The server's code entry becomes the error message, or null when the reply has
                // none.
                SendPurchaseFailed(purchaseID, args.get("code"));
            }
        });
    }

    @Override
    protected void RequestPriceTable(INetworkEventCallback priceListener) {
        mNetwork.RequestProductPrice(priceListener);
    }

    @Override
    protected void RequestNonConsumablesTable(INetworkEventCallback listener) {
        mNetwork.RequestNonConsumables(listener);
    }

    /**
     * Asks the pay server for the prices and keeps them as GProductPrice.
     */
    @Override
    public void GetPriceTable() {
        RequestPriceTable(new INetworkEventCallback() {
            @Override
            public void OnSuccess(Map<String, String> args) {
                List<GProductPrice> prices = new ArrayList<GProductPrice>();
                // Each key and value of the result object becomes one CNY price; for example
                // {"gem10":"6.00"} yields GProductPrice("gem10", "6.00", "CNY").
                for (Map.Entry<String, String> entry : Utility.JsonMapConverter(args.get("result")).entrySet()) {
                    prices.add(new GProductPrice(entry.getKey(), entry.getValue(), "CNY"));
                }
                // Swapping in a fresh list means a failed or throwing request leaves the previous
                // table untouched.
                mPriceTable = prices;
            }

            @Override
            public void OnFail(Map<String, String> args) {
                GLog.LogError("price table request failed: " + args.get("code"));
            }
        });
    }

    @Override
    public void RestorePurchase() {
        RequestNonConsumablesTable(new INetworkEventCallback() {
            @Override
            public void OnSuccess(Map<String, String> args) {
                // The result string goes to the game as it came, without parsing.
                SendRestore(args.get("result"));
            }

            @Override
            public void OnFail(Map<String, String> args) {
                GLog.LogError("restore request failed: " + args.get("code"));
            }
        });
    }

    @Override
    public void WxpayActivityonNewIntent(Intent intent) {
    }

    @Override
    public void WxpayActivityonCreate(Activity activity, Intent intent) {
    }

    @Override
    public String getCurrentPurchaseID() {
        return mCurrentPurchaseID;
    }

    @Override
    public void WxpayActivityononResp() {
    }

    @Override
    public void WxpayActivityonReq() {
    }

    @Override
    public void SendRequestPurchase(String tradeNo, String purchaseID, String amount, String payment) {
        if (mGameCallback != null) {
            mGameCallback.RequestPurchase(tradeNo, purchaseID, amount, payment);
        }
    }

    @Override
    public void SendProcessPurchase(String purchaseID, String receipt, String extraData) {
        if (mGameCallback != null) {
            mGameCallback.OnProcessPurchaseCallback(purchaseID, receipt, extraData);
        }
    }

    @Override
    public void SendRestore(String purchaseIDs) {
        if (mGameCallback != null) {
            mGameCallback.OnRestoreCallback(purchaseIDs);
        }
    }

    @Override
    public void SendPurchaseFailed(String token, String errorMsg) {
        if (mGameCallback != null) {
            mGameCallback.OnPurchaseFailedCallback(token, errorMsg);
        }
    }

    @Override
    public String GetFakeDeviceCRC() {
        // Derived from build fields only, so it changes only when those do, for example when a
        // system update changes the build fingerprint.
        return Utility.getDeviceCRC();
    }

    @Override
    public Activity getActivity() {
        // Follows the game center, so it is whichever activity the store manager currently holds.
        return getGameCenter().getCurrentActivity();
    }
}
