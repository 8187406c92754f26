/*
 * Plugin used when an ad service's class can't be loaded. Every ad reports not available, the
 * priority is 0, and lifecycle, preload, reload and banner calls do nothing. The inst, video and
 * generic show calls report onShowFailed("fail", "null sdk") to the listener stored by
 * setAdListener, and only when one has been set.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;

/**
 * 一个空的广告SDK, 用于找不到对应广告SDK时fallback.
 */
public class GWAD_nullsdk implements IGameworksADTemplate{




	Activity currentActivity;
	IGameworksADShowListener adShowListener;
	IGameworksADRewardListener rewardListener;


	@Override
	public void initComponents(Activity pActivity) {
		currentActivity = pActivity;
	}

	@Override
	public String getPluginName() {
		return "null";
	}

	@Override
	public String getVersionCode() {
		return "1.0.0a1";
	}

	/**
	 * All three checks return false, so weightSelect lowers any list entry for this plugin to
	 * priority 1.
	 */
	@Override
	public boolean isInstAdAvaliable() {
		return false;
	}
	@Override
	public boolean isVideoAdAvaliable() {
		return false;
	}
	@Override
	public boolean isBannerAdAvaliable() {
		return false;
	}
	/**
	 * Priority 0 keeps it out of the factory's preload and weighted draw, which pass over entries
	 * of 1 or less.
	 */
	@Override
	public int getPriority(String adType) {
		return 0;
	}
	
	@Override
	public void enableTestMode() {
		;
	}
	
	@Override
	public void preloadAd(Activity activity, IGameworksADPreloadListener pListener){
		; // place holder
	}
	
	@Override
	public void reloadAd(Activity activity) {
		;
	}



	@Override
	public void showAd(Activity activity, String adType) {
		if(adShowListener != null){
			adShowListener.onShowFailed("fail", "null sdk");
		}
	}

	@Override
	public void setBannerLayoutGravity(int gravity){
		;
	}
	@Override
	public void showBanner(Activity activity){
		;
	}
	@Override
	public void hideBanner(Activity activity){
		;
	}

	@Override
	public void reloadBanner(Activity activity){
		;
	}

	@Override
	public void showInstAd(Activity activity) {
		if(adShowListener != null){
			adShowListener.onShowFailed("fail", "null sdk");
		}
	}
	@Override
	public void showVideoAd(Activity activity){
		if(adShowListener != null){
			adShowListener.onShowFailed("fail", "null sdk");
		}
	}

	@Override
	public void setBannerListener(IGameworksADBannerListener plistener) {
		;
	}
	@Override
	public void setAdListener(IGameworksADShowListener plistener) {
		adShowListener = plistener;
	}

	@Override
	public void setAdRewardListener(IGameworksADRewardListener plistener) {
		rewardListener = plistener;
	}
	
	@Override
	public void onActivityStart(Activity pActivity) {
		
	}
	@Override
	public void onActivityStop(Activity pActivity) {
		
	}

	@Override
	public void onActivityPause(Activity pActivity) {
	
	}

	@Override
	public void onActivityResume(Activity pActivity) {
		
	}

	@Override
	public void onActivityDestroy(Activity pActivity) {
		
	}

}
