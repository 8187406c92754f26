package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Shared string constants: result codes handed to show listeners, key parts that
 * BaseGameworksAdTemplate joins with dots, and asset file names.
 */
public class GWADConsts {
    /**
     * 返回码-成功
     */
    public static final String RESULT_CODE_SUCCESS          =   "success";
    /**
     * 返回码-失败
     */
    public static final String RESULT_CODE_FAIL             =   "fail";
    /**
     * 返回码-失败-网络错误
     */
    public static final String RESULT_CODE_NETWORK_ERR      =   "network_err";

    /**
     * Joined as "<adsrv>.appid", and priorities as "<adsrv>.<type>.adpriority".
     */
    public static final String GWADConfAppID                = "appid";
    public static final String GWADConfPriority             = "adpriority";

    /**
     * Same value as GWADTypeNone, so the two compare equal as strings.
     */
    public static final String GWADSRV_NULLSDK              = "null";

    public static final String GWADPlatformAndroid          = "android";

    public static final String GWADTypeInst                 = "inst";
    public static final String GWADTypeBanner               = "banner";
    public static final String GWADTypeVideo                = "video";
    public static final String GWADTypeNone                 = "null";

    public static final String GWAD_CONFIG_URL              = "http://www.adconfig.example/api/adc/";

    public final static String GWAD_DATA_ASSET_CONFIG       = "GWADLocalData.gfc";
    /**
     * GWADBox looks for this exact name, trimmed, among the top-level assets before initializing
     * the ad system.
     */
    public final static String GWAD_DATA_APP_CONFIG         = "GWADAppConfig.json";
    public final static String GWAD_DATA_CACHE_CONFIG       = "GWADCachedData.gfc";

    public static final String GWAD_VERSION_NAME            = "1.0.0a1";
}
