/*
 * Callbacks for a banner ad's loaded, shown, closed and error events, each carrying a message
 * string.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADBannerListener {
	public void onBannerLoaded(String msg);

	public void onBannerShow(String msg);

	public void onBannerClose(String msg);

	public void onBannerError(String msg);
}
