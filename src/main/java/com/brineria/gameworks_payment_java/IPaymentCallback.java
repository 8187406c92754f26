/*
 * Implemented by the game to receive purchase outcomes; PaymentController_pujia8 calls
 * RequestPurchase for each valid order before its success or failure callback.
 */
package com.brineria.gameworks_payment_java;

/**
 * The game's listener, handed to IPaymentRequest.Initalize.
 */
public interface IPaymentCallback {
    void OnProcessPurchaseCallback(String purchaseID, String receipt, String extraData);

    void OnPurchaseFailedCallback(String token, String errorMsg);

    void OnRestoreCallback(String purchaseIDs);

    void RequestPurchase(String tradeNo, String purchaseID, String amount, String payment);
}
