/*
 * Keeps ad settings as string key/value pairs in two process-wide maps. One holds defaults shipped
 * in GWADLocalData.gfc in assets; the other holds overrides cached in GWADCachedData.gfc in
 * internal storage. readProperty() looks in the cache first, then the defaults, then returns the
 * caller's default. requestNetworkConfig() collects the ad servers named in the manifest and posts
 * them with settings from GWADAppConfig. It then writes the returned per-server app IDs, scene IDs
 * and priorities into the cache, where they stay in memory until writeAllProperty() saves the
 * cache back to internal storage.
 */
package com.brineria.gameworks_adsdk.data;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADManager;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADRequestCallback;
import com.brineria.gameworks_adsdk.network.GWADNetwork;
import com.brineria.gameworks_adsdk.network.INetworkEventCallback;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 本地广告配置, 用于缓存广告配置
 */
public class GWADLocalData {
    private static GWADLocalData Instance = null;
    /**
     * Shipped defaults; static, so every instance shares them, and in this code they change only
     * through readConfig().
     */
    private static HashMap<String, String> localStorageData = new HashMap<String, String>();
    /**
     * Overrides loaded from and saved to internal storage; an entry here hides a default with the
     * same key.
     */
    private static HashMap<String, String> cachedStorageData = new HashMap<String, String>();

    public static GWADLocalData GetInstance() {
        if (Instance == null) {
            Instance = new GWADLocalData();
        }
        return Instance;
    }

    /**
     * Calling this again merges both files into the existing maps again, overwriting matching keys
     * and keeping all other entries.
     */
    public void readConfig(final Activity activity){

        //读取返回的缓存数据
        String cacheddata = FrameworkUtils.ReadTextFileFromInternalData(activity, "GWADCachedData.gfc");
        HashMap<String, String> cachedcfg = new HashMap<String, String>();
        try {
            // If the cached text cannot be parsed, the exception is printed and the cache keeps
            // the entries it already had.
            cachedcfg = FrameworkUtils.JsonMapConverter(cacheddata);
            this.deepCopyConfig(cachedcfg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //读取Assets资源
        String localdata = FrameworkUtils.ReadTextFileFromAssets(activity, "GWADLocalData.gfc");
        HashMap<String, String> localcfg = new HashMap<String, String>();
        try {
            localcfg = FrameworkUtils.JsonMapConverter(localdata);
            localStorageData.putAll(localcfg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds each entry to the cache map and replaces any value under the same key; the String
     * objects are shared, not duplicated.
     */
    private void deepCopyConfig(HashMap<String, String> cachedcfg) {
        for (String mkey : cachedcfg.keySet()){
            cachedStorageData.put(mkey, cachedcfg.get(mkey));
        }
    }

    /**
     * Returns null when neither map has the key.
     */
    public String readProperty(String key){
        return this.readProperty(key, null);
    }

    public String readProperty(String key, String defaultValue){
        // Example: if the cache holds "x.inst" = "B" and the defaults hold "x.inst" = "A", the
        // result is "B". A key stored with a null value still counts as present and returns null
        // rather than falling through.
        if(cachedStorageData.containsKey(key)){
            return cachedStorageData.get(key);
        }
        else if(localStorageData.containsKey(key)){
            return localStorageData.get(key);
        }
        else{
            return defaultValue;
        }
    }

    public void writeProperty(String key, String value){
        // Changes memory only; writeAllProperty() must be called to keep the value across
        // restarts.
        cachedStorageData.put(key, value);
    }

    public void writeAllProperty(final Activity activity){

        try {
            // Serializes only the cache map, not the defaults, and writes it to the cache file; a
            // failure is only printed.
            String data = FrameworkUtils.JsonSerialize(cachedStorageData, true);
            GLog.Log(data);
            FrameworkUtils.WriteTextFileToInternalData(activity, "GWADCachedData.gfc", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reqAction is invoked once at the end of each handled outcome: a valid reply, an invalid
     * reply, a non-success code, or a network failure.
     */
    public void requestNetworkConfig(final IGameworksADRequestCallback reqAction){

        final List<String> adsrvList = this.getAdSrv();
        // The server names are sent as one string joined with a comma separator.
        final String adsrvListStr = FrameworkUtils.StringJoin(",", adsrvList);
        final GWADReqConfig reqConfig = new GWADReqConfig(GWADAppConfig.GetInstance().getBundleID(), adsrvListStr, GWADAppConfig.GetInstance().getSubChannelID());

        // The endpoint scheme follows GWADAppConfig's USE_HTTPS flag.
        GWADNetwork.sendJsonRequest(
                reqConfig.toDictionary(),
                GWADAppConfig.GetInstance().useHttps() ? "https://www.gamestore.example/api/adc/" : "http://www.gamestore.example/api/adc/",
                new INetworkEventCallback() {
                    @Override
                    public void OnSuccess(Map<String, String> args) {
                        if(args.get("code").equals("success")){

                            GWADRespConfig respConfig = new GWADRespConfig();
                            respConfig.parseJson(args.get("result"));
                            if(respConfig.isValid()){

                                GLog.Log("GWADLocalData::requestNetworkConfig() -- Request ad config ok.");

                                //记录广告配置
                                for(String tadsrv : adsrvList){
                                    {
                                        String tSceneIDInst = respConfig.getAdSceneID(tadsrv, "inst");
                                        // Scene IDs, and the app ID further down, are stored only
                                        // when they are non-empty and not the text "null", which
                                        // GWADSceneConfig uses for missing fields; otherwise any
                                        // earlier cached value is kept.
                                        if(!TextUtils.isEmpty(tSceneIDInst) && tSceneIDInst.equals("null") == false && TextUtils.equals(tSceneIDInst, "null") == false){
                                            // Keys take the form server.type, for example
                                            // "s1.inst" for a server named s1.
                                            GWADLocalData.GetInstance().writeProperty(tadsrv+".inst", tSceneIDInst);
                                        }
                                    }
                                    {
                                        String tSceneIDVideo = respConfig.getAdSceneID(tadsrv, "video");
                                        if(!TextUtils.isEmpty(tSceneIDVideo) && tSceneIDVideo.equals("null") == false && TextUtils.equals(tSceneIDVideo, "null") == false){
                                            GWADLocalData.GetInstance().writeProperty(tadsrv+".video", tSceneIDVideo);
                                        }
                                    }
                                    {
                                        String tSceneIDBanner = respConfig.getAdSceneID(tadsrv, "banner");
                                        if(!TextUtils.isEmpty(tSceneIDBanner) && tSceneIDBanner.equals("null") == false && TextUtils.equals(tSceneIDBanner, "null") == false){
                                            GWADLocalData.GetInstance().writeProperty(tadsrv+".banner", tSceneIDBanner);
                                        }
                                    }
                                    {
                                        String tSceneIDAppID = respConfig.getAdAppID(tadsrv);
                                        if(!TextUtils.isEmpty(tSceneIDAppID) && tSceneIDAppID.equals("null") == false && TextUtils.equals(tSceneIDAppID, "null") == false){
                                            GWADLocalData.GetInstance().writeProperty(tadsrv+".appid", tSceneIDAppID);
                                        }
                                    }
                                    {
                                        int tSceneInstAdPriority = respConfig.getAdPriority(tadsrv, "inst");
                                        // getAdPriority() returns 1 when no scene matches, so a
                                        // priority key is still written as "1" for every server
                                        // and type, unless a matching scene has a negative
                                        // priority.
                                        if(tSceneInstAdPriority > -1){
                                            GWADLocalData.GetInstance().writeProperty(tadsrv+".inst.adpriority", Integer.toString(tSceneInstAdPriority));
                                        }
                                    }
                                    {
                                        int tSceneVideoAdPriority = respConfig.getAdPriority(tadsrv, "video");
                                        if(tSceneVideoAdPriority > -1){
                                            GWADLocalData.GetInstance().writeProperty(tadsrv+".video.adpriority", Integer.toString(tSceneVideoAdPriority));
                                        }
                                    }
                                    {
                                        int tSceneBannerAdPriority = respConfig.getAdPriority(tadsrv, "banner");
                                        if(tSceneBannerAdPriority > -1){
                                            GWADLocalData.GetInstance().writeProperty(tadsrv+".banner.adpriority", Integer.toString(tSceneBannerAdPriority));
                                        }
                                    }
                                }


                            }
                            else{
                                GLog.Log(String.format("GWADLocalData::requestNetworkConfig() -- ad config is not valid.\n%s", args.get("result")));
                            }

                            reqAction.Invoke();

                        }
                        else{
                            GLog.Log("GWADLocalData::requestNetworkConfig() -- Request ad config fail.");
                            reqAction.Invoke();
                        }
                    }

                    @Override
                    public void OnFail(Map<String, String> args) {
                        reqAction.Invoke();
                    }
                }
        );
    }

    public List<String> getAdSrv(){
        List<String> dstList = new ArrayList<String>();

        try {
            // Depends on GWADManager already holding an activity.
            Activity tActivity = GWADManager.GetInstance().getActivity();
            ApplicationInfo appInfo = tActivity.getPackageManager().getApplicationInfo(
                    tActivity.getPackageName(),
                    PackageManager.GET_META_DATA
            );

            // With no meta-data the list is empty, so the request carries an empty server string.
            if (appInfo.metaData == null) {
                return dstList;
            }
            Set<String> keySet = appInfo.metaData.keySet();
            for(String vkey: keySet){
                // Only keys with this prefix count, and only their non-empty string values are
                // added.
                if(vkey.startsWith("com.brineria.gameworks_adsdk.adsrv.")) {
                    String sv = appInfo.metaData.getString(vkey);
                    if (!TextUtils.isEmpty(sv)) {
                        dstList.add(sv);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failed, so the empty list is returned.
            e.printStackTrace();
        }

        return dstList;
    }
}
