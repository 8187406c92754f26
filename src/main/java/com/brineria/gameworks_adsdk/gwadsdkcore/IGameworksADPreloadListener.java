/*
 * Callbacks for ad preloading: overall success or failure per ad service, plus a loaded event for
 * each ad format.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADPreloadListener {
	public void onPreloadSuccess(String adSrv);

	public void onPreloadFailed(String adSrv, String errMsg);

	public void onInstADLoaded(String adSrv);

	public void onVideoADLoaded(String adSrv);

	public void onBannerLoaded(String adSrv);
}
