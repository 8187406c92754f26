package com.brineria.gameworks_payment_java;

/**
 * Requests the game makes of the payment framework.
 */
public interface IPaymentRequest {
    void Initalize(IPaymentCallback gameCallback);

    void SetEnvironment();

    void PurchaseItem(String purchaseID, String itemName, String itemDesc, boolean isConsumable);

    void RestorePurchase();

    void SaveInventory();

    String GetFakeDeviceCRC();
}
