/*
 * Package-manager helpers: encode a drawable as a Base64 PNG, collect one package's traffic
 * counters and APK MD5 into a string map, test whether a package is installed, list installed
 * applications sorted by label, and check whether any installed package appears in a
 * comma-separated list. hasPkg builds on getPackagename, and the map from getPackageInfo carries
 * the keys rxb, txb, del, md5 and pkg that BuildUrl.buildStayParams reads.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppUtils {

    /**
     * 获取APK文件的大小
     *
     * @param apkPath APK文件路径
     * @return 文件长度(字节数),文件不存在返回0
     */
    private static long getApkFileSize(String apkPath) {
        File apkFile = new File(apkPath);

        if (apkFile.exists()) {
            return apkFile.length();
        }

        return 0;
    }

    /**
     * 获取drawable文件的Base64编码
     *
     * @param drawable 资源文件
     * @return PNG图片的Base64编码,drawable为null时返回null
     */
    public synchronized static String drawableToByte(Drawable drawable) {
        if (drawable != null) {
            // Translucent drawables get ARGB_8888 to keep alpha, and opaque ones get RGB_565 at
            // half the bytes per pixel; createBitmap throws if the intrinsic width or height is
            // not positive, such as -1 for a drawable with no intrinsic size.
            Bitmap bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);
            // The bounds must match the bitmap before draw, otherwise the drawable paints into
            // whatever bounds it already had.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);

            // This is only the starting buffer capacity at 4 bytes per pixel; for example, 48x48
            // gives 9216 bytes, and the stream grows if the PNG is larger.
            int size = bitmap.getWidth() * bitmap.getHeight() * 4;

            // 创建一个字节数组输出流,流的大小为size
            ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
            // 设置位图的压缩格式，质量为80，并放入字节数组输出流中
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
            // 将字节数组输出流转化为字节数组byte[]
            byte[] imagedata = baos.toByteArray();

            // Base64.DEFAULT inserts line breaks into long output.
            return Base64.encodeToString(imagedata, Base64.DEFAULT);
        }
        return null;
    }


    public static HashMap<String, String> getPackageInfo(Context context, String pkg) {
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        try {
            PackageManager pm = context.getPackageManager();// 获得PackageManager对象
            // Flags of 0 fetch only basic info; a package that is not installed throws
            // NameNotFoundException, which lands in the catch.
            PackageInfo pkgInfo = pm.getPackageInfo(pkg, 0);
            int uid = pkgInfo.applicationInfo.uid;
            // These counters are the bytes received and sent by the app's uid; devices without
            // support return TrafficStats.UNSUPPORTED.
            long rx = TrafficStats.getUidRxBytes(uid);
            long tx = TrafficStats.getUidTxBytes(uid);
            stringHashMap.put("rxb", String.valueOf(rx));
            stringHashMap.put("txb", String.valueOf(tx));
            // del is 0 on success and 1 in the catch, which rewrites every key, so callers always
            // see all five keys: zero counters and an empty md5 when the lookup fails.
            stringHashMap.put("del", String.valueOf(0));
            // publicSourceDir is the path of the package's APK that other apps can read.
            String md5 = MD5FileUtil.getFileMD5String(pkgInfo.applicationInfo.publicSourceDir);
            stringHashMap.put("md5", md5);
            stringHashMap.put("pkg", pkg);
        } catch (Exception e) {
            stringHashMap.put("del", String.valueOf(1));
            stringHashMap.put("rxb", String.valueOf(0));
            stringHashMap.put("txb", String.valueOf(0));
            stringHashMap.put("md5", "");
            stringHashMap.put("pkg", pkg);
        }
        return stringHashMap;
    }

    /**
     * 检查应用程序是否已安装
     */
    public static boolean isPkgInstalled(Context theCtx, String pkgName) {
        boolean installExisted = false;
        try {
            PackageInfo packageInfo = theCtx.getPackageManager().getPackageInfo(
                    pkgName, PackageManager.GET_ACTIVITIES);
            // getPackageInfo throws for a missing package instead of returning null, so the result
            // is decided mainly by the catch; other runtime exceptions are not caught here.
            if (packageInfo != null) {
                installExisted = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installExisted = false;
        }
        return installExisted;
    }

    public static List<ApplicationInfo> getPackagename(Context context) {
        PackageManager pm = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data
        // directory.
        List<ApplicationInfo> listAppcations = pm
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // The list is sorted in place by display label, which loads the label of each application.
        Collections.sort(listAppcations,
                new ApplicationInfo.DisplayNameComparator(pm));
        return listAppcations;
    }

    /**
     * 判断已安装应用中是否有包名包含在pkgs中
     */
    public static boolean hasPkg(Context context,String pkgs) {
        boolean IsHas=false;
        List<ApplicationInfo> list=AppUtils.getPackagename(context);
        for(ApplicationInfo ai:list){
            // The pkgs list is split again for each installed app, and matching is exact: with
            // "com.x,com.y" the result is true once any package equals either name, but "com.x,
            // com.y" keeps the leading space and so never matches com.y.
            if(Arrays.asList(pkgs.split(",")).contains(ai.packageName)){
                IsHas=true;
                break;
            }
        }
        return IsHas;
    }

}
