/*
 * Carries the body of the ad-config request: platform, bundle ID, the joined ad server names and
 * the sub-channel ID. toDictionary() builds the flat string map that GWADLocalData posts, and
 * toJsonData() serializes that same map.
 */
package com.brineria.gameworks_adsdk.data;

import com.brineria.gameworks_adsdk.utils.FrameworkUtils;

import java.util.HashMap;
import java.util.Map;

public class GWADReqConfig {

    public String platform = "android";
    public String bundle_id = "null";
    public String ad_srv = "";
    public String sub_channel_id = "pujia8";

    /**
     * This is the only constructor, so the initial values of bundle_id, ad_srv and sub_channel_id
     * are always replaced by the arguments; platform stays "android".
     */
    public GWADReqConfig(String p_bundle_id, String p_ad_srv, String p_sub_channel_id){
        this.bundle_id = p_bundle_id;
        this.ad_srv = p_ad_srv;
        this.sub_channel_id = p_sub_channel_id;
    }

    public String toJsonData(){
        return FrameworkUtils.JsonSerialize(this.toDictionary(), true);
    }

    public Map<String,String> toDictionary(){
        Map<String,String> dst = new HashMap<String, String>();
        dst.put("platform", this.platform);
        dst.put("bundle_id", this.bundle_id);
        dst.put("ad_srv", this.ad_srv);
        dst.put("sub_channel_id", this.sub_channel_id);

        return dst;
    }
}
