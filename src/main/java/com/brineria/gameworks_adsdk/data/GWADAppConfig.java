/*
 * Holds the ad SDK's app-wide settings in a lazily created singleton whose values come from
 * GWADAppConfig.json in assets. readConfig() must be called before the getters carry real values;
 * until then they return empty strings and HTTPS stays enabled. GWADLocalData reads the bundle ID,
 * sub-channel ID and HTTPS flag from here to build its config request.
 */
package com.brineria.gameworks_adsdk.data;

import android.app.Activity;

import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.PropertyReader;

import java.util.HashMap;

public class GWADAppConfig {

    /**
     * Created on the first GetInstance() call and shared after that, with no locking.
     */
    private static GWADAppConfig Instance = null;
    private String BUNDLE_ID = "";
    private String SUB_CHANNEL_ID = "";
    private String INST_SCENE_ID = "";
    private String REWARD_SCENE_ID = "";
    private boolean USE_HTTPS = true;

    public static GWADAppConfig GetInstance() {
        if (Instance == null) {
            Instance = new GWADAppConfig();
        }
        return Instance;
    }

    public String getBundleID(){
        return BUNDLE_ID;
    }

    public String getSubChannelID(){
        return SUB_CHANNEL_ID;
    }

    public String getInstSceneID(){
        return INST_SCENE_ID;
    }

    public String getRewardSceneID(){
        return REWARD_SCENE_ID;
    }

    public boolean useHttps(){
        return USE_HTTPS;
    }

    /**
     * If the file cannot be parsed the map stays empty, so every string becomes the text "null"
     * (not a null reference) and USE_HTTPS stays true.
     */
    public void readConfig(final Activity activity){
        String data = FrameworkUtils.ReadTextFileFromAssets(activity, "GWADAppConfig.json");
        HashMap<String, String> cfg = new HashMap<String, String>();
        try {
            cfg = FrameworkUtils.JsonMapConverter(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PropertyReader propertyReader = new PropertyReader(cfg);
        SUB_CHANNEL_ID = propertyReader.getString("SUB_CHANNEL_ID", "null");
        BUNDLE_ID = propertyReader.getString("BUNDLE_ID", "null");
        INST_SCENE_ID = propertyReader.getString("INST_SCENE_ID", "null");
        REWARD_SCENE_ID = propertyReader.getString("REWARD_SCENE_ID", "null");

        USE_HTTPS = propertyReader.getBoolean("USE_HTTPS", true);
    }

    public void checkAvaliableAdPlugins(){

    }

}
