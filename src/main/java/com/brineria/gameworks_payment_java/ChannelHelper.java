/*
 * Reads the channel name and the bundle id from the app's manifest meta-data. It also turns a
 * channel name into the class name of that channel's SDK entry point. Both readers look up the
 * package through the Application when one is given and fall back to the Activity otherwise.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brineria.gameworks_payment_java.utility.GLog;

public class ChannelHelper {

    public final static String DEBUG_TAG ="ChannelHelper";


    public static class ChannelData{

        //名称替换符
        public final static String CHANNEL_SAMPLE = "com.brineria.channel_{CNLNAME}.ChannelSDK_{CNLNAME}";


        public static final String METHOD_NAME = "getChannelName";

        /**
         * Every placeholder is replaced. For example, "abc" gives
         * "com.brineria.channel_abc.ChannelSDK_abc".
         */
        public static final String getChannelClass(String channelName){
            return CHANNEL_SAMPLE.replace("{CNLNAME}",channelName);
        }
    }

    /**
     * Returns the manifest channel name, or "unknown" when it cannot be looked up.
     */
    public static String SearchChannels(Application tApplication,Activity tActivity){
        String channelName = GetChannelMeta(tApplication,tActivity);
        ChannelData.getChannelClass(channelName);

        return channelName;
    }

    public static String GetBundleMeta(Application tApplication,Activity tActivity) {
        // Stays null when neither context is given or the package lookup fails. Bundle.getString
        // also gives null when the key is absent, so callers can keep their own default.
        String bundleName = null;
        try {
            ApplicationInfo appInfo;
            // The Application wins when both contexts are non-null; the Activity is used only when
            // the Application is null.
            if(tApplication != null) {
                appInfo = tApplication.getPackageManager()
                        .getApplicationInfo(tApplication.getApplicationContext().getPackageName(),
                                PackageManager.GET_META_DATA);
                bundleName = appInfo.metaData.getString("gameworks_bundle_id");
            }
            else if(tActivity != null){
                appInfo = tActivity.getPackageManager()
                        .getApplicationInfo(tActivity.getApplicationContext().getPackageName(),
                                PackageManager.GET_META_DATA);
                bundleName = appInfo.metaData.getString("gameworks_bundle_id");
            }
        }
        catch(PackageManager.NameNotFoundException e){
            // A failed package lookup is logged, not rethrown, and the method returns normally.
            GLog.LogError(DEBUG_TAG," gameworks_bundle_id not found in application meta data");
        }
        return bundleName;
    }

    public static String GetChannelMeta(Application tApplication,Activity tActivity) {
        // "unknown" is the value callers treat as no channel. It is kept when neither context is
        // given or the package lookup fails.
        String channelName = "unknown";
        try {
            ApplicationInfo appInfo;
            if(tApplication != null) {
                appInfo = tApplication.getPackageManager()
                        .getApplicationInfo(tApplication.getApplicationContext().getPackageName(),
                                PackageManager.GET_META_DATA);
                channelName = appInfo.metaData.getString("gameworks_channel_name");
            }
            else if(tActivity != null){
                appInfo = tActivity.getPackageManager()
                        .getApplicationInfo(tActivity.getApplicationContext().getPackageName(),
                                PackageManager.GET_META_DATA);
                channelName = appInfo.metaData.getString("gameworks_channel_name");
            }
        }
        catch(PackageManager.NameNotFoundException e){
            GLog.LogError(DEBUG_TAG," gameworks_channel_name not found in application meta data");
        }
        return channelName;
    }
}
