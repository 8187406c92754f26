/*
 * Callbacks for one shown ad: show success, or failure with a reason, then completion, click and
 * close.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADShowListener {
	public void onShowSuccess(String msg);

	public void onShowFailed(String reason, String msg);

	public void onADComplete(String msg);

	public void onADClick(String msg);

	public void onADClose(String msg);
}
