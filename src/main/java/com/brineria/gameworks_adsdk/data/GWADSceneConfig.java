/*
 * Describes one ad placement, with its app ID, ad server, scene ID, ad type and priority, built
 * from a base64-encoded JSON object. FromBase64() decodes the text and hands it to FromJson(),
 * which fills the fields through a PropertyReader and uses defaults for missing keys.
 */
package com.brineria.gameworks_adsdk.data;

import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.PropertyReader;

import java.util.HashMap;

/**
 * @Description: 广告插值位置配置
 */

public class GWADSceneConfig {

    public String app_id = null;
    public String ad_srv = null;
    public String scene_id = null;
    public String ad_type = "null";
    public int ad_priority = 0;

    public static GWADSceneConfig FromBase64(String base64data){
        GWADSceneConfig dstConfig = new GWADSceneConfig();
        try {
            // If decoding throws, the untouched default is returned: null IDs, ad_type "null" and
            // priority 0.
            dstConfig = GWADSceneConfig.FromJson(FrameworkUtils.DecodeBase64(base64data));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return dstConfig;
    }

    public static GWADSceneConfig FromJson(String jsondata){
        GWADSceneConfig tConfig = new GWADSceneConfig();
        try{
            HashMap<String, String> confDict = FrameworkUtils.JsonMapConverter(jsondata);
            PropertyReader propertyReader = new PropertyReader(confDict);
            // Missing string keys become the text "null", which GWADLocalData filters out, and a
            // missing priority becomes 50. If parsing throws, fields set before the failure keep
            // their new values and the rest keep their initial ones.
            tConfig.app_id = propertyReader.getString("app_id", "null");
            tConfig.ad_srv = propertyReader.getString("ad_srv", "null");
            tConfig.scene_id = propertyReader.getString("scene_id", "null");
            tConfig.ad_type = propertyReader.getString("ad_type");
            tConfig.ad_priority = propertyReader.getInt("ad_priority", 50);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return tConfig;
    }

}
