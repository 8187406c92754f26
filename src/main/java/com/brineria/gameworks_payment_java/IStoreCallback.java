package com.brineria.gameworks_payment_java;

/**
 * What the store reports back; the controller hands each call on to the game's IPaymentCallback.
 */
public interface IStoreCallback {
    void SendProcessPurchase(String purchaseID, String receipt, String extraData);

    void SendPurchaseFailed(String token, String errorMsg);

    void SendRestore(String purchaseIDs);

    void SendRequestPurchase(String tradeNo, String purchaseID, String amount, String payment);
}
