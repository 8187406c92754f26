/*
 * Parses the ad-config reply into a list of scene entries and a show rate, then answers lookups by
 * ad server and ad type. parseJson() must run first. Before that, or when resp_code is not "ok",
 * isValid() is false, no scenes exist and each lookup returns its default.
 */
package com.brineria.gameworks_adsdk.data;

import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.util.HashMap;
import java.util.Vector;

public class GWADRespConfig {

    private static final String KEY_RESP_RESULT_CODE = "resp_code";
    private static final String KEY_RESP_RESULT_OK = "ok";
    private static final String KEY_RESP_TAG = "cfg_";
    private static final String KEY_RESP_SHOW_RATE_TAG = "cfg_show_rate";

    private boolean isValidConfig = false;
    Vector<GWADSceneConfig> sceneConfig = new Vector<GWADSceneConfig>();
    /**
     * Stays 1 unless the reply carries cfg_show_rate.
     */
    private int showRate = 1;

    public void parseJson(String data){
        GLog.Log(data);
        HashMap<String, String> dataMap = FrameworkUtils.JsonMapConverter(data);

        if(dataMap.containsKey(KEY_RESP_RESULT_CODE) && dataMap.get(KEY_RESP_RESULT_CODE).equals(KEY_RESP_RESULT_OK)) {

            this.isValidConfig = true;

            // 最多处理257个键
            int m = 0;
            for(String key : dataMap.keySet()) {
                // m counts every key visited, not only cfg_ keys, so the loop stops after 257
                // keys; HashMap iteration order decides which keys are left out.
                if (m > 256) {
                    break;
                }
                // Tested before the cfg_ prefix because cfg_show_rate also starts with cfg_; a
                // non-numeric value sets the rate to 6.
                if (key.equals(KEY_RESP_SHOW_RATE_TAG)) {
                    int rate = 6;
                    try {
                        rate = Integer.parseInt(dataMap.get(key));
                    } catch (Exception e) {
                    }
                    showRate = rate;
                } else if (key.startsWith(KEY_RESP_TAG)) {
                    String b64encData = dataMap.get(key);
                    // Every other cfg_ value is a base64-encoded JSON scene; one that fails to
                    // decode still adds a scene with default fields.
                    GWADSceneConfig sCfg = GWADSceneConfig.FromBase64(b64encData);
                    sceneConfig.add(sCfg);
                }
                m++;
            }
        }
    }

    public boolean isValid(){
        return isValidConfig;
    }

    public GWADSceneConfig getSceneConfig(String adSrvName, String adType){
        GWADSceneConfig dstVal = null;
        // Lookups return the first matching scene in insertion order, so later duplicates in the
        // reply are ignored.
        for(GWADSceneConfig x : sceneConfig){
            if(adSrvName.equals(x.ad_srv) && adType.equals(x.ad_type)){
                dstVal = x;
                break;
            }
        }
        return dstVal;
    }

    public int getAdPriority(String adSrvName, String adType){
        // Defaults to 1 when no scene matches.
        int dstVal = 1;
        for(GWADSceneConfig x : sceneConfig){
            if(adSrvName.equals(x.ad_srv) && adType.equals(x.ad_type)){
                dstVal = x.ad_priority;
                break;
            }
        }
        return dstVal;
    }

    public String getAdAppID(String adSrvName){
        String appid = null;
        for(GWADSceneConfig x : sceneConfig){
            // Matches on the server only, so the app ID comes from that server's first scene,
            // whatever its ad type.
            if(adSrvName.equals(x.ad_srv)){
                appid = x.app_id;
                break;
            }
        }
        return appid;
    }

    public String getAdSceneID(String adSrvName, String adType){
        String sceneid = null;
        for(GWADSceneConfig x : sceneConfig){
            if(adSrvName.equals(x.ad_srv) && adType.equals(x.ad_type)){
                sceneid = x.scene_id;
                break;
            }
        }
        return sceneid;
    }
}
