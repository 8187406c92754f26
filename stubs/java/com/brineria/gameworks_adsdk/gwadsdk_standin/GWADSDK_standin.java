/*
 * Nothing is fetched or shown: preloading marks all three ad types ready and reports them loaded
 * at once. Showing an inst or video ad calls the listeners synchronously, in order, before showAd
 * returns. A real ad network loads its ads over the network and reports display and closing later,
 * as the user sees and dismisses them.
 */
package com.brineria.gameworks_adsdk.gwadsdk_standin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brineria.gameworks_adsdk.gwadsdkcore.BaseGameworksAdTemplate;
import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBannerManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADPreloadListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRewardListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADTemplate;
import com.brineria.gameworks_adsdk.utils.GLog;

/**
 * Stand-in for an ad network plugin (ad networks are not rebuilt here). Loaded by GWADSDKFactory
 * for the ad service "standin" that the manifest meta-data names. It is ready once preloaded; its
 * ads "play" at once and report through the listeners; its banner is a plain view.
 */
public class GWADSDK_standin implements IGameworksADTemplate {
	public static final String NAME = "standin";
	private static final int DEFAULT_PRIORITY = 5;

	private Activity currentActivity;
	private boolean preloaded = false;
	private int bannerGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	private FrameLayout bannerView;
	private IGameworksADShowListener showListener;
	private IGameworksADRewardListener rewardListener;
	private IGameworksADBannerListener bannerListener;

	@Override
	public void initComponents(Activity pActivity) {
		currentActivity = pActivity;
		GLog.Log("GWADSDK_standin initComponents appid:" + BaseGameworksAdTemplate.getAppid(NAME));
	}

	@Override
	public String getPluginName() {
		return NAME;
	}

	@Override
	public String getVersionCode() {
		return "1.0.0";
	}

	@Override
	public boolean isInstAdAvaliable() {
		return preloaded;
	}

	@Override
	public boolean isVideoAdAvaliable() {
		return preloaded;
	}

	@Override
	public boolean isBannerAdAvaliable() {
		return preloaded;
	}

	@Override
	public int getPriority(String adType) {
		if ("inst".equals(adType)) {
			return BaseGameworksAdTemplate.getInstAdPriority(NAME, DEFAULT_PRIORITY);
		} else if ("video".equals(adType)) {
			return BaseGameworksAdTemplate.getVideoAdPriority(NAME, DEFAULT_PRIORITY);
		} else if ("banner".equals(adType)) {
			return BaseGameworksAdTemplate.getBannerAdPriority(NAME, DEFAULT_PRIORITY);
		}
		return 0;
	}

	@Override
	public void enableTestMode() {
	}

	@Override
	public void preloadAd(Activity activity, IGameworksADPreloadListener pListener) {
		preloaded = true;
		GLog.Log("GWADSDK_standin preloaded");
		if (pListener != null) {
			pListener.onInstADLoaded(NAME);
			pListener.onVideoADLoaded(NAME);
			pListener.onBannerLoaded(NAME);
			pListener.onPreloadSuccess(NAME);
		}
	}

	@Override
	public void reloadAd(Activity activity) {
		preloaded = true;
	}

	@Override
	public void showAd(Activity activity, String adType) {
		if ("video".equals(adType)) {
			showVideoAd(activity);
		} else {
			showInstAd(activity);
		}
	}

	@Override
	public void setBannerLayoutGravity(int gravity) {
		bannerGravity = gravity;
	}

	@Override
	public void showBanner(Activity activity) {
		bannerView = new FrameLayout(activity);
		TextView label = new TextView(activity);
		label.setText("AD");
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		bannerView.setBackgroundColor(Color.DKGRAY);
		bannerView.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		GWADBannerManager.GetInstance().addViewToRoot(activity, bannerView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150, bannerGravity));
		if (bannerListener != null) {
			bannerListener.onBannerShow(NAME);
		}
	}

	@Override
	public void hideBanner(Activity activity) {
		if (bannerView == null) {
			return;
		}
		GWADBannerManager.GetInstance().removeViewFromRoot(activity, bannerView);
		bannerView = null;
		if (bannerListener != null) {
			bannerListener.onBannerClose(NAME);
		}
	}

	@Override
	public void reloadBanner(Activity activity) {
	}

	@Override
	public void showInstAd(Activity activity) {
		if (showListener != null) {
			showListener.onShowSuccess(NAME);
			showListener.onADClose(NAME);
		}
	}

	@Override
	public void showVideoAd(Activity activity) {
		if (showListener != null) {
			showListener.onShowSuccess(NAME);
		}
		if (rewardListener != null) {
			rewardListener.onADRewardSuccess(NAME);
		}
		if (showListener != null) {
			showListener.onADClose(NAME);
		}
	}

	@Override
	public void setBannerListener(IGameworksADBannerListener plistener) {
		bannerListener = plistener;
	}

	@Override
	public void setAdListener(IGameworksADShowListener plistener) {
		showListener = plistener;
	}

	@Override
	public void setAdRewardListener(IGameworksADRewardListener plistener) {
		rewardListener = plistener;
	}

	@Override
	public void onActivityStart(Activity pActivity) {
		GLog.Log("GWADSDK_standin onActivityStart");
	}

	@Override
	public void onActivityStop(Activity pActivity) {
		GLog.Log("GWADSDK_standin onActivityStop");
	}

	@Override
	public void onActivityPause(Activity pActivity) {
		GLog.Log("GWADSDK_standin onActivityPause");
	}

	@Override
	public void onActivityResume(Activity pActivity) {
		currentActivity = pActivity;
		GLog.Log("GWADSDK_standin onActivityResume");
	}

	@Override
	public void onActivityDestroy(Activity pActivity) {
		GLog.Log("GWADSDK_standin onActivityDestroy");
	}
}
