/*
 * Reports the outcome of an ad reward, naming the ad service each time.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADRewardListener {
	public void onADRewardSuccess(String adSrv);
	
	public void onADRewardFailed(String adSrv, String errMsg);
}
