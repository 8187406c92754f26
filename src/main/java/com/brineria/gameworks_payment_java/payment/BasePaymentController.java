/*
 * Abstract base for a store-specific payment controller: it keeps the game-center channel given to
 * its constructor and declares the operations a concrete controller must supply, from
 * initialization and purchase through price lookup, restore and reporting back to the server.
 * BasePaymentNetwork reads the channel through getGameCenter and a device value through
 * GetFakeDeviceCRC whenever it builds a request map.
 */
package com.brineria.gameworks_payment_java.payment;

import android.app.Activity;
import android.content.Intent;

import com.brineria.gameworks_adsdk.network.INetworkEventCallback;
import com.brineria.gameworks_payment_java.BaseGameCenterChannel;
import com.brineria.gameworks_payment_java.IPaymentCallback;
import com.brineria.gameworks_payment_java.IPaymentRequest;
import com.brineria.gameworks_payment_java.IStoreCallback;

public abstract class BasePaymentController implements IStoreCallback, IPaymentRequest {
    /**
     * Set once by the constructor and never reassigned here; getGameCenter hands it out, and every
     * request builder in BasePaymentNetwork dereferences it, so it must not be null.
     */
    private BaseGameCenterChannel mGameCenter;
    private IPaymentCallback mGameCallback;
    public abstract String GetFakeDeviceCRC();
    public abstract void Initalize(IPaymentCallback gameCallback);
    public abstract void PurchaseItem(String purchaseID, String itemName, String itemDesc, boolean isConsumable);
    /**
     * The outcome reaches the listener rather than a return value, so results may arrive later and
     * on another thread.
     */
    protected abstract void RequestPriceTable(INetworkEventCallback priceListener);

    protected abstract void RequestNonConsumablesTable(INetworkEventCallback listener);
    public abstract void GetPriceTable();
    public abstract void RestorePurchase();
    public abstract void WxpayActivityonNewIntent(Intent intent);
    public abstract void WxpayActivityonCreate(Activity activity, Intent intent);
    public abstract String getCurrentPurchaseID();
    public abstract void WxpayActivityononResp();
    public abstract void WxpayActivityonReq();
    public abstract void SendRequestPurchase(String tradeNo, String purchaseID, String amount, String payment);

    public abstract void SetEnvironment();

    public abstract void SendProcessPurchase(String purchaseID, String receipt, String extraData);

    public abstract void SendRestore(String purchaseIDs);

    public abstract Activity getActivity();

    public BasePaymentController(BaseGameCenterChannel gamecenter) {
        this.mGameCenter = gamecenter;
    }

    /**
     * Empty implementation of the IStoreCallback method, marked deprecated; calling it has no
     * effect.
     */
    @Deprecated @Override
    public void SaveInventory(){    };

    public abstract void SendPurchaseFailed(String token, String errorMsg);

    public BaseGameCenterChannel getGameCenter() {
        return mGameCenter;
    }


}
