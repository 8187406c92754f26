/*
 * Picks which ad plugin serves each interstitial, video or banner request and forwards the call to
 * it. Plugins are loaded by reflection from a naming convention and cached by service name in
 * sdkMap, and GWAD_nullsdk takes the place of any that fail to load. On each request getBestAdSdk
 * rebuilds the per-type lists from GWADLocalData and sorts them, then weightSelect lowers
 * not-ready entries and draws one by priority. The banner choice then sticks in mLastBannerAdSrv.
 * Reload, banner gravity and hide calls go to every cached plugin, preload only to those with some
 * priority above 1, and the test panel and logcat views report the same lists.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.text.TextUtils;

import com.brineria.gameworks_adsdk.data.GWADLocalData;
import com.brineria.gameworks_adsdk.ui.TestPanelDialog;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class GWADSDKFactory {
	/**
	 * Created lazily on the first getInstance call; the static helpers below also go through
	 * getInstance, so they create it too.
	 */
	private static GWADSDKFactory mInstance = null;
	/**
	 * Service name to plugin. Once a name is stored, even as a null-sdk fallback, getCustomADSDK
	 * returns that entry and never tries to load the class again.
	 */
	private HashMap<String, IGameworksADTemplate> sdkMap = new HashMap<String, IGameworksADTemplate>();
	/**
	 * Service name to package name, filled by getSDKPackageName so each name's string is built
	 * once.
	 */
	private HashMap<String, String> sdkNameCache = new HashMap<String, String>();

	/**
	 * Banner service set by the first successful banner draw; while it isn't "null", later banner
	 * requests reuse it without drawing again, and nothing here resets it.
	 */
	private String mLastBannerAdSrv = "null";

	/**
	 * One list entry: a service name and its priority for one ad type; weightSelect may lower
	 * priority to 1 in place.
	 */
	public class AdPri {
		public String adSrv = "null";
		public int priority = 0;
	}

	public static GWADSDKFactory getInstance() {
		if (mInstance == null) {
			mInstance = new GWADSDKFactory();
		}
		return mInstance;
	}

	public String getVersionCode() {
		return "1.0.0a1";
	}

	/**
	 * All three are cleared and refilled by every getBestAdSdk call, whatever type it is asked
	 * for, so they only reflect the latest call.
	 */
	private ArrayList<AdPri> sortedInstPriList = new ArrayList<AdPri>();
	private ArrayList<AdPri> sortedVideoPriList = new ArrayList<AdPri>();
	private ArrayList<AdPri> sortedBannerPriList = new ArrayList<AdPri>();

	public void preloadAd(final Activity activity, final IGameworksADPreloadListener preloadListener) {
		GLog.Log("GWADSDKFactory::preloadAd() - Calling preloadAd");

		// Only plugins already cached in sdkMap are reached; getCustomADSDK is what fills it.
		Set<String> keySet = sdkMap.keySet();
		for (String vkey : keySet) {
			IGameworksADTemplate tSdk = sdkMap.get(vkey);
			// Skipped only when all three priorities are at most 1, the cutoff below which
			// weightSelect never draws an entry.
			if (tSdk.getPriority("inst") <= 1 && tSdk.getPriority("video") <= 1 && tSdk.getPriority("banner") <= 1) {
				GLog.Log(String.format("GWADSDKFactory::preloadAd() - ADSDK[%s] is too low, skip", vkey));
				continue;
			}
			GLog.Log(String.format("GWADSDKFactory::preloadAd() - Calling ADSDK[%s]", vkey));
			tSdk.preloadAd(activity, preloadListener);
		}
	}

	public void reloadAd(final Activity activity) {

		Set<String> keySet = sdkMap.keySet();
		for (String vkey : keySet) {
			IGameworksADTemplate tSdk = sdkMap.get(vkey);
			tSdk.reloadAd(activity);
		}
	}
	public void reloadBanner(final Activity activity)
	{
		Set<String> keySet = sdkMap.keySet();
		for (String vkey : keySet) {
			IGameworksADTemplate tSdk = sdkMap.get(vkey);
			tSdk.reloadBanner(activity);
		}
	}

	/**
	 * Priorities shown are those left after weightSelect, so an entry that wasn't ready during the
	 * draw reads as 1.
	 */
	public void showTestPanel(Activity activity) {
		GLog.Log("GWADSDKFactory::showTestPanel() - Calling showTestPanel");
		// refresh the sorted priority lists
		getBestAdSdk("inst");
		// Each call rebuilds all three lists, so the sorted inst list is kept before the video one.
		ArrayList<AdPri> instPriList = new ArrayList<AdPri>(sortedInstPriList);
		getBestAdSdk("video");

		List<String> showItems = new ArrayList<String>();
		showItems.add("[INST AD LIST]");
		for (AdPri pri : instPriList) {
			boolean avaliable = false;
			IGameworksADTemplate tSdk = getCustomADSDK(pri.adSrv);
			if (tSdk != null) {
				if (tSdk.isInstAdAvaliable())
					avaliable = true;
			}
			showItems.add(String.format(Locale.getDefault(), "[AD:%s] [Pri:%d] [Ready:%b]", pri.adSrv, pri.priority,
					avaliable));
		}
		showItems.add("[VIDEO AD LIST]");
		for (AdPri pri : sortedVideoPriList) {
			boolean avaliable = false;
			IGameworksADTemplate tSdk = getCustomADSDK(pri.adSrv);
			if (tSdk != null) {
				if (tSdk.isVideoAdAvaliable())
					avaliable = true;
			}
			showItems.add(String.format(Locale.getDefault(), "[AD:%s] [Pri:%d] [Ready:%b]", pri.adSrv, pri.priority,
					avaliable));
		}

		TestPanelDialog.showPanelDialog(activity, showItems);
	}

	/**
	 * Same report as showTestPanel, sent to TestPanelDialog.showPanelLogcat; showAd calls it after
	 * every request.
	 */
	public void showTestLogcat(Activity activity) {
		GLog.Log("GWADSDKFactory::showTestLogcat() - Calling showTestLogcat");
		// refresh the sorted priority lists
		getBestAdSdk("inst");
		// Copied before the video call clears and refills sortedInstPriList.
		ArrayList<AdPri> instPriList = new ArrayList<AdPri>(sortedInstPriList);
		getBestAdSdk("video");

		List<String> showItems = new ArrayList<String>();
		showItems.add("[INST AD LIST]");
		for (AdPri pri : instPriList) {
			boolean avaliable = false;
			IGameworksADTemplate tSdk = getCustomADSDK(pri.adSrv);
			if (tSdk != null) {
				if (tSdk.isInstAdAvaliable())
					avaliable = true;
			}
			showItems.add(String.format(Locale.getDefault(), "[AD:%s] [Pri:%d] [Ready:%b]", pri.adSrv, pri.priority,
					avaliable));
		}
		showItems.add("[VIDEO AD LIST]");
		for (AdPri pri : sortedVideoPriList) {
			boolean avaliable = false;
			IGameworksADTemplate tSdk = getCustomADSDK(pri.adSrv);
			if (tSdk != null) {
				if (tSdk.isVideoAdAvaliable())
					avaliable = true;
			}
			showItems.add(String.format(Locale.getDefault(), "[AD:%s] [Pri:%d] [Ready:%b]", pri.adSrv, pri.priority,
					avaliable));
		}

		TestPanelDialog.showPanelLogcat(activity, showItems);
	}

	/**
	 * Only plugins already in sdkMap receive the gravity; plugins loaded later don't get it from
	 * here.
	 */
	public void setBannerLayoutGravity(int gravity) {

		Set<String> keySet = sdkMap.keySet();
		for (String vkey : keySet) {
			IGameworksADTemplate tSdk = sdkMap.get(vkey);
			tSdk.setBannerLayoutGravity(gravity);
		}
	}

	/**
	 * closeBannerAd goes first so every cached banner is hidden before the chosen one is shown.
	 * Both go through runOnUiThread, which keeps that order whether or not the caller is on the UI
	 * thread.
	 */
	public void showBannerAd(final Activity activity, final IGameworksADBannerListener adBannerListener) {
		closeBannerAd(activity);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String bestadSrv = getBestAdSdk("banner");
				if (!mLastBannerAdSrv.equals("null")) {
					bestadSrv = mLastBannerAdSrv;
				}
				// If no banner service reached priority 2, bestadSrv is "null" and is resolved by
				// getCustomADSDK like any other name.
				IGameworksADTemplate tADTemplate = getCustomADSDK(bestadSrv);
				GLog.Log(String.format(Locale.getDefault(), "GWADSDKFactory::ShowBanner() -adname:[%s] adtype:[%s] bestAd:[%s] priority:[%d]",
						tADTemplate.getPluginName(), "banner", bestadSrv, tADTemplate.getPriority("banner")));

				tADTemplate.setBannerListener(adBannerListener);
				tADTemplate.showBanner(activity);
			}
		});
	}
	
	public void closeBannerAd(final Activity activity)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An exception from any plugin ends the loop and is swallowed, so it never reaches
				// the caller.
				try {
					Set<String> keySet = sdkMap.keySet();
					for (String vkey : keySet) {
						IGameworksADTemplate tSdk = sdkMap.get(vkey);
						tSdk.hideBanner(activity);
					}
				} catch (Exception e) {
				}
			}
		});

	}

	public void showAd(final Activity activity, final String adType, final IGameworksADShowListener adShowListener,
			final IGameworksADRewardListener adRewardListener) {
		GLog.Log("GWADSDKFactory::ShowAd() - Calling showAd:" + adType);

		if (adType.equals("inst")) {
			String bestadSrv = getBestAdSdk(adType);

			IGameworksADTemplate tADTemplate = getCustomADSDK(bestadSrv);
			GLog.Log(String.format(Locale.getDefault(), "GWADSDKFactory::ShowAd() -adname:[%s] adtype:[%s] bestAd:[%s] priority:[%d]",
					tADTemplate.getPluginName(), adType, bestadSrv, tADTemplate.getPriority("inst")));

			tADTemplate.setAdListener(adShowListener);
			tADTemplate.setAdRewardListener(adRewardListener);
			tADTemplate.showInstAd(activity);
		}
		else if(adType.equals("video")) {
			String bestadSrv = getBestAdSdk(adType);

			IGameworksADTemplate tADTemplate = getCustomADSDK(bestadSrv);
			GLog.Log(String.format(Locale.getDefault(), "GWADSDKFactory::ShowAd() -adname:[%s] adtype:[%s] bestAd:[%s] priority:[%d]",
					tADTemplate.getPluginName(), adType, bestadSrv, tADTemplate.getPriority("video")));

			tADTemplate.setAdListener(adShowListener);
			tADTemplate.setAdRewardListener(adRewardListener);
			tADTemplate.showVideoAd(activity);

			// Only video requests trigger this reload; an inst request that draws "null" does not.
			if (bestadSrv.equals("null")) {
				// no video ad was ready: request a reload from every sdk
				reloadAd(activity);
			}

		}
		else {
			GLog.LogError(String.format("GWADSDKFactory::ShowAd() - Error adtype: [%s] unrecognized.", adType));
		}
		// Runs for every adType, unrecognized ones included, and calls getBestAdSdk twice, so the
		// random draws happen again here.
		showTestLogcat(activity);
	}

	/**
	 * Class name convention: for example, adsrv_type "Xyz" gives
	 * com.brineria.gameworks_adsdk.gwadsdk_Xyz.GWADSDK_xyz. The package keeps the given case and the
	 * class suffix is lowercased.
	 */
	public static boolean checkADSDKAvaliable(String adsrv_type) {
		String adSdkClassName = getSDKPackageName(adsrv_type);
		
		adSdkClassName += ".GWADSDK_" + adsrv_type.toLowerCase();
		ClassLoader localClassLoader = GWADSDKFactory.class
				.getClassLoader();
		try {
			// The class is only looked up here; nothing is instantiated.
			localClassLoader.loadClass(adSdkClassName);
			return true;
		} catch (ClassNotFoundException e1) {
			GLog.LogWarning("[checkADSDKAvaliable] Adsdk Class < " + adsrv_type + " > not found");
		}
		return false;
	}
	/**
	 * Keyed by the exact adsrv_type string, so "Xyz" and "xyz" get separate entries with different
	 * package names.
	 */
	private static String getSDKPackageName(String adsrv_type) {
		String dstVal = getInstance().sdkNameCache.get(adsrv_type);
		if (dstVal == null) {
			dstVal = "com.brineria.gameworks_adsdk.gwadsdk_" + adsrv_type;
			
			getInstance().sdkNameCache.put(adsrv_type, dstVal);
		}
		return dstVal;
	}

	/**
	 * Never returns null: the result is either a cached entry, a freshly loaded plugin or a
	 * GWAD_nullsdk fallback.
	 */
	public static IGameworksADTemplate getCustomADSDK(String adsrvName) {
		if (getInstance().sdkMap.containsKey(adsrvName)) {
			return getInstance().sdkMap.get(adsrvName);
		} else {
			ClassLoader localClassLoader = GWADSDKFactory.class.getClassLoader();
			// newInstance below needs an accessible no-argument constructor; the class name is
			// built the same way as in checkADSDKAvaliable.
			if (checkADSDKAvaliable(adsrvName)) {
				String adSdkClassName = getSDKPackageName(adsrvName);
				
				adSdkClassName += ".GWADSDK_" + adsrvName.toLowerCase();
				try {
					// A class that isn't an IGameworksADTemplate fails the cast with
					// ClassCastException, which none of the catches below handle.
					getInstance().sdkMap.put(adsrvName, (IGameworksADTemplate) localClassLoader.loadClass(adSdkClassName).newInstance());
					
					return getInstance().sdkMap.get(adsrvName);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}

			// fall back to the null sdk when the ad sdk class can't be loaded
			getInstance().sdkMap.put(adsrvName, getNullSDK(adsrvName));
			return getInstance().sdkMap.get(adsrvName);
		}
	}

	/**
	 * Each call returns a new GWAD_nullsdk, whatever sdkName is.
	 */
	private static IGameworksADTemplate getNullSDK(String sdkName) {
		return new GWAD_nullsdk();
	}

	/**
	 * Returns a service name or "null". A service enters a type's list only when its plugin has a
	 * scene ID for that type. The draw weights entries by priority and leaves out anything below 2.
	 * Example: priorities 1 (not ready), 3 and 6 give the last two a 3-in-9 and a 6-in-9 chance;
	 * "null" comes back only when no entry reaches 2.
	 */
	private String getBestAdSdk(String adType) {
		// Each listed service is loaded into sdkMap as a side effect of the getCustomADSDK calls
		// below.
		List<String> localAdsrvList = GWADLocalData.GetInstance().getAdSrv();
		sortedInstPriList.clear();
		sortedVideoPriList.clear();
		sortedBannerPriList.clear();

		for (String curAdSrv : localAdsrvList) {
			// A service with no scene ID for a type never enters that type's list, whatever
			// priority it reports here.
			int tSceneInstPriority = getCustomADSDK(curAdSrv).getPriority("inst");
			int tSceneVideoPriority = getCustomADSDK(curAdSrv).getPriority("video");
			int tSceneBannerPriority = getCustomADSDK(curAdSrv).getPriority("banner");

			if (!TextUtils.isEmpty(BaseGameworksAdTemplate.getInstSceneID(getCustomADSDK(curAdSrv).getPluginName()))) {
				AdPri adInstPri = new AdPri();
				adInstPri.adSrv = curAdSrv;
				adInstPri.priority = tSceneInstPriority;
				sortedInstPriList.add(adInstPri);
			}

			if (!TextUtils.isEmpty(BaseGameworksAdTemplate.getVideoSceneID(getCustomADSDK(curAdSrv).getPluginName()))) {
				AdPri adVideoPri = new AdPri();
				adVideoPri.adSrv = curAdSrv;
				adVideoPri.priority = tSceneVideoPriority;
				sortedVideoPriList.add(adVideoPri);
			}
			if (!TextUtils
					.isEmpty(BaseGameworksAdTemplate.getBannerSceneID(getCustomADSDK(curAdSrv).getPluginName()))) {
				AdPri adBannerPri = new AdPri();
				adBannerPri.adSrv = curAdSrv;
				adBannerPri.priority = tSceneBannerPriority;
				sortedBannerPriList.add(adBannerPri);
			}
		}

		if (adType.equals("inst")) {
			reSortList(sortedInstPriList);

			// An empty list, for example when no service has an inst scene ID, gives "null"
			// without a draw.
			int lastof = sortedInstPriList.size() - 1;
			if (lastof < 0)
				return "null";

			AdPri adPri = weightSelect(sortedInstPriList, "inst");
			if (adPri != null) {
				// Not-ready entries have been lowered to 1 by weightSelect, which draws only
				// entries of priority 2 or more.
				if (adPri.priority < 2)
					return "null";
				return adPri.adSrv;
			}
		} else if (adType.equals("video")) {
			reSortList(sortedVideoPriList);

			int lastof = sortedVideoPriList.size() - 1;
			if (lastof < 0)
				return "null";

			AdPri adPri = weightSelect(sortedVideoPriList, "video");
			if (adPri != null) {
				if (adPri.priority < 2)
					return "null";
				return adPri.adSrv;
			}
		} else if (adType.equals("banner")) {

			// The sticky banner service is returned before any sort or draw, even if it isn't
			// ready now.
			if (!mLastBannerAdSrv.equals("null")) {
				return mLastBannerAdSrv;
			}
			reSortList(sortedBannerPriList);

			int lastof = sortedBannerPriList.size() - 1;
			if (lastof < 0)
				return "null";

			AdPri adPri = weightSelect(sortedBannerPriList, "banner");
			// A null from weightSelect (empty list or no entry of priority 2 or more) falls
			// through to the final "null" and leaves mLastBannerAdSrv unset.
			if (adPri != null) {
				if (adPri.priority < 2)
					return "null";

				mLastBannerAdSrv = adPri.adSrv;
				return adPri.adSrv;
			}
		}

		return "null";
	}

	// bubble sort by ascending priority
	private void reSortList(ArrayList<AdPri> priList) {
		int size = priList.size();
		for (int i = 0; i < size - 1; i++) {
			for (int j = 0; j < size - 1 - i; j++) {
				if (priList.get(j).priority > priList.get(j + 1).priority) {
					AdPri temp = priList.get(j);
					priList.set(j, priList.get(j + 1));
					priList.set(j + 1, temp);
				}
			}
		}
	}

	// weighted random pick; entries whose ad isn't ready are lowered to priority 1
	private AdPri weightSelect(ArrayList<AdPri> priList, String adtype) {
		if (priList == null)
			return null;
		if (priList.size() == 0)
			return null;

		try {
			int rnd = 1;
			int totalPriority = 0;
			int idx = 0;
			for (AdPri pri : priList) {
				switch (adtype) {
				case "video":
					if (!getCustomADSDK(pri.adSrv).isVideoAdAvaliable()) {
						pri.priority = 1;
						priList.set(idx, pri);
					}
					break;

				case "inst":
					if (!getCustomADSDK(pri.adSrv).isInstAdAvaliable()) {
						pri.priority = 1;
						priList.set(idx, pri);
					}
					break;
				case "banner":
					if (!getCustomADSDK(pri.adSrv).isBannerAdAvaliable()) {
						pri.priority = 1;
						priList.set(idx, pri);
					}
					break;

				default:
					break;
				}
				if (pri.priority >= 2)
					totalPriority += pri.priority;
				idx++;
			}
			// rnd is in 1..totalPriority. Entries below priority 2 (not ready, or configured that
			// low) are left out of the draw.
			rnd = new Random().nextInt(totalPriority) + 1;
			for (AdPri pri : priList) {
				if (pri.priority < 2)
					continue;
				// Each entry covers a run of rnd values as wide as its priority, in list order.
				// Example: priorities 3 and 6 with rnd 5 give 5-3=2, then 2-6=-4, so the second
				// entry is returned.
				rnd = rnd - pri.priority;
				if (rnd <= 0)
					return pri;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
}
