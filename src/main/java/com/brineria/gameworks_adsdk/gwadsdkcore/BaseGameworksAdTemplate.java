/*
 * Looks up per-ad-service settings held as string properties in GWADLocalData, each keyed by the
 * service name joined to a setting name with dots. The app-ID and scene-ID getters pass null as
 * the default, while the priority getters parse an int and fall back to the caller's default. For
 * a service named x, the banner scene key is "x.banner" and its priority key is
 * "x.banner.adpriority".
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import com.brineria.gameworks_adsdk.data.GWADLocalData;

public abstract class BaseGameworksAdTemplate {

    public static String getAppid(String tadsrv) {
        String key = tadsrv + "." + GWADConsts.GWADConfAppID;
        return GWADLocalData.GetInstance().readProperty(key, null);
    }

    public static String getBannerSceneID(String tadsrv) {
        String key = tadsrv + "." + GWADConsts.GWADTypeBanner;
        return GWADLocalData.GetInstance().readProperty(key, null);
    }

    public static String getInstSceneID(String tadsrv) {
        String key = tadsrv + "." + GWADConsts.GWADTypeInst;
        return GWADLocalData.GetInstance().readProperty(key, null);
    }

    public static String getVideoSceneID(String tadsrv) {
        String key = tadsrv + "." + GWADConsts.GWADTypeVideo;
        return GWADLocalData.GetInstance().readProperty(key, null);
    }

    public static int getBannerAdPriority(String tadsrv, int defaultValue) {
        String key = tadsrv + "." + GWADConsts.GWADTypeBanner + "." + GWADConsts.GWADConfPriority;
        try {
            // The default goes in as a string so that it parses back to the same number. A stored
            // value such as "high", or a null, makes parseInt throw, which is caught and also
            // yields defaultValue.
            return Integer.parseInt(GWADLocalData.GetInstance().readProperty(key, Integer.toString(defaultValue)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    public static int getInstAdPriority(String tadsrv, int defaultValue) {
        String key = tadsrv + "." + GWADConsts.GWADTypeInst + "." + GWADConsts.GWADConfPriority;
        try {
            return Integer.parseInt(GWADLocalData.GetInstance().readProperty(key, Integer.toString(defaultValue)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    public static int getVideoAdPriority(String tadsrv, int defaultValue) {
        String key = tadsrv + "." + GWADConsts.GWADTypeVideo + "." + GWADConsts.GWADConfPriority;
        try {
            return Integer.parseInt(GWADLocalData.GetInstance().readProperty(key, Integer.toString(defaultValue)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

}
