/*
 * Contract each ad plugin implements so GWADSDKFactory can create it by class name and drive it
 * without knowing the ad network behind it. Readiness and priority queries feed the factory's
 * weighted pick, and the show, banner and listener calls carry out the chosen request.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;

public interface IGameworksADTemplate {
	public void                         initComponents(Activity pActivity);

	// 获取插件名称
	public String 						getPluginName();
	
	// 获取广告sdk版本号
	public String 						getVersionCode();
	
	// 是否有插屏广告可拉取
	public boolean						isInstAdAvaliable();
	
	// 是否有视频广告可拉取
	public boolean						isVideoAdAvaliable();
	
	// 是否有横幅广告可拉取
	public boolean						isBannerAdAvaliable();
	
	// 获取该广告在当前广告场景中的优先权
	public int 							getPriority(String adType);
	
	
	public void							enableTestMode();

	
	/**
	 * The factory calls this only on plugins with some priority above 1.
	 */
	public void 						preloadAd(final Activity activity, IGameworksADPreloadListener pListener);

	
	public void 						reloadAd(final Activity activity);

	
	public void							showAd(final Activity activity, final String adType);
	
	public void							setBannerLayoutGravity(int gravity);
	
	public void							showBanner(final Activity activity);
	
	/**
	 * Called on every cached plugin before each showBannerAd.
	 */
	public void							hideBanner(final Activity activity);

	public void                         reloadBanner(final Activity activity);
	
	/**
	 * The factory sets the show and reward listeners just before calling this or showVideoAd.
	 */
	public void 						showInstAd(final Activity activity);
	
	public void 						showVideoAd(final Activity activity);
	
	
	public void 						setBannerListener(IGameworksADBannerListener plistener);
	
	public void 						setAdListener(IGameworksADShowListener plistener);
	
	public void 						setAdRewardListener(IGameworksADRewardListener plistener);
	
	// 下列Activity的事件回调
	public void							onActivityStart(Activity pActivity);
	public void							onActivityStop(Activity pActivity);
	public void							onActivityPause(Activity pActivity);
	public void							onActivityResume(Activity pActivity);
	public void							onActivityDestroy(Activity pActivity);
}
