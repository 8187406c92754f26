/*
 * Gives one shared entry point for payment calls, as a Fragment that implements both the
 * store-callback and payment-request interfaces. Every request and callback is handed on unchanged
 * to the payment controller from ChannelStoreManager, which is looked up again on each call, so
 * this class keeps no payment state of its own. The two-argument Initalize also stores the
 * activity in Elysium.CurrentActivity before initializing the controller; the one-argument form
 * leaves that field as it was. The On...Callback methods and RequestPurchase only pass their
 * arguments to the matching Send... method.
 */
package com.brineria.gameworks_payment_java.unity;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.brineria.gameworks_payment_java.ChannelStoreManager;
import com.brineria.gameworks_payment_java.Elysium;
import com.brineria.gameworks_payment_java.IPaymentCallback;
import com.brineria.gameworks_payment_java.IPaymentRequest;
import com.brineria.gameworks_payment_java.IStoreCallback;

@Deprecated
public class GameworkPaymentMgr extends Fragment implements IStoreCallback,IPaymentRequest{
    /**
     * The one shared object, set on the first GetInstance call and never cleared by this class.
     */
    private  static GameworkPaymentMgr Instance;
    /**
     * Creates the object with a plain constructor rather than through a FragmentManager, so this
     * code attaches it to no activity; every later call returns the same object.
     */
    public  static GameworkPaymentMgr GetInstance(){
        if(Instance == null){
            Instance = new GameworkPaymentMgr();
            Log.d("GameworkPaymentMgr","init Instance");
        }
        return Instance;
    }
    @Override
    @Deprecated
    public void Initalize(IPaymentCallback pGameCallback) {
        ChannelStoreManager.GetInstance().GetPaymentController().Initalize(pGameCallback);
    }
    public void Initalize(Activity activity,IPaymentCallback pGameCallback) {
        // Set first, so the activity is already in place before the controller's Initalize runs.
        Elysium.CurrentActivity = activity;
        ChannelStoreManager.GetInstance().GetPaymentController().Initalize(pGameCallback);
    }
    @Override
    @Deprecated
    public void SetEnvironment() {
        ChannelStoreManager.GetInstance().GetPaymentController().SetEnvironment();
    }

    @Override
    @Deprecated
    public void PurchaseItem(String PurchaseID, String itemName, String itemDesc, boolean isConsumable) {
        ChannelStoreManager.GetInstance().GetPaymentController().PurchaseItem(PurchaseID, itemName, itemDesc, isConsumable);
    }

    @Override
    @Deprecated
    public void RestorePurchase() {
        ChannelStoreManager.GetInstance().GetPaymentController().RestorePurchase();
    }

    @Override
    @Deprecated
    public void SaveInventory() {
        ChannelStoreManager.GetInstance().GetPaymentController().SaveInventory();
    }

    @Override
    @Deprecated
    public String GetFakeDeviceCRC() {
        return ChannelStoreManager.GetInstance().GetPaymentController().GetFakeDeviceCRC();
    }
    /**
     * Callback methods add no logic: each routes through the Send... method taking the same data,
     * which then forwards to the controller.
     */
    @Deprecated
    public void OnProcessPurchaseCallback(String PurchaseID,String receipt,String extraData){
        SendProcessPurchase(PurchaseID,receipt,extraData);
    }
    @Deprecated
    public void OnPurchaseFailedCallback(String token,String errorMsg){
        SendPurchaseFailed(token,errorMsg);
    }
    public void OnRestoreCallback(String PurchaseIDs){
        SendRestore(PurchaseIDs);
    }
    public void RequestPurchase(String tradeNo,String purchaseID,String amount,String payment){
        SendRequestPurchase(tradeNo,purchaseID,amount,payment);
    }
    @Override
    @Deprecated
    public void SendProcessPurchase(String PurchaseID, String receipt, String extraData) {
        ChannelStoreManager.GetInstance().GetPaymentController().SendProcessPurchase(PurchaseID,receipt,extraData);
    }
    @Override
    @Deprecated
    public void SendPurchaseFailed(String token, String errorMsg) {
        ChannelStoreManager.GetInstance().GetPaymentController().SendPurchaseFailed(token,errorMsg);
    }

    @Override
    @Deprecated
    public void SendRestore(String PurchaseIDs) {
        ChannelStoreManager.GetInstance().GetPaymentController().SendRestore(PurchaseIDs);
    }

    @Override
    @Deprecated
    public void SendRequestPurchase(String tradeNo,String PurchaseID, String amount, String payment) {
        ChannelStoreManager.GetInstance().GetPaymentController().SendRequestPurchase(tradeNo,PurchaseID,amount,payment);
    }
}
