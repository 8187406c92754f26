/*
 * Callback pair that receives a request's outcome as a string map.
 */
package com.brineria.gameworks_adsdk.network;

import java.util.Map;

public interface INetworkEventCallback {
    void OnSuccess(Map<String,String> args);
    void OnFail(Map<String,String> args);
}
