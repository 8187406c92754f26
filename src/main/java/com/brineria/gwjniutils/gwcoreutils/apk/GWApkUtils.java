/*
 * Helpers for the running app's own package: reading bytes from its assets or from entries inside
 * its APK, listing installed applications, and quitting. Loading the class also loads the native
 * library gwcore, which the four native declarations need. execSetContext stores the activity both
 * here and on the native side, and execApplicationQuit later finishes that stored activity before
 * making its native call. The APK readers open the file at ApplicationInfo.sourceDir as a zip and
 * read the first entry whose name starts with the given prefix.
 */
package com.brineria.gwjniutils.gwcoreutils.apk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GWApkUtils {
    private static native void nativeExecApplicationQuit();
    public static native String nativeGetSignature(Context app);
    private static native void nativeSetContext(Activity activity);
    public static native int execAddonVerify(byte[] sig,int sig_len,byte[] key,int key_len);

    /**
     * Written only by execSetContext and null until then, in which case execApplicationQuit skips
     * finish().
     */
    private static Activity currentActivity;
    static {
        // Runs when the class is first used, so the native methods are bound before any call; the
        // name is recorded in NDKUtils, so a later load of gwcore through its default loader skips
        // System.loadLibrary.
        NDKUtils.loadLibraryByName("gwcore");
    }

    public static void execSetContext(Activity activity){
        currentActivity = activity;
        nativeSetContext(activity);
    }

    public static void execApplicationQuit(){
        // finish() is requested before control passes to the native quit call.
        if(currentActivity!=null)
            currentActivity.finish();
        nativeExecApplicationQuit();
    }

    public static List<ApplicationInfo> getInstalledAPKList(Context context){
        PackageManager pm = context.getPackageManager();
        return pm.getInstalledApplications(PackageManager.GET_META_DATA);
    }

    public static boolean isAppOnDevice(Context app,String packageName){
        boolean value = false;
        List<ApplicationInfo> info = getInstalledAPKList(app);
        for (ApplicationInfo tinfo : info) {
            // Lowers both sides so case is ignored, and stops at the first match; an empty list
            // gives false, and a null packageName throws here.
            if(tinfo.packageName.toLowerCase().equals(packageName.toLowerCase())) {
                value = true;
                break;
            }
        }
        return value;
    }

    public static String getAPKSelfPath(Context app){
        if(app == null)
            return null;
        return app.getApplicationInfo().sourceDir;
    }

    public static byte[] getDataFromAssets(Context app,String path){
        if(app == null)
            return null;
        AssetManager am =  app.getResources().getAssets();
        try {
            int len;
            // A missing asset or a read error is printed and yields null, the same result as a
            // null context.
            InputStream is = am.open(path);
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1, so an empty asset gives an empty
            // array, not null.
            while ((len = is.read(buffer)) != -1){
                outSteam.write(buffer, 0, len);
            }
            outSteam.close();
            is.close();
            return outSteam.toByteArray();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从apk取得文件，没有长度限制
     * @param app 上下文对象
     * @param path 文件名前缀
     * @return 文件内容，失败时为null
     */
    public static byte[] getDataFromAPK(Context app, String path){
        return getDataFromAPK(app, path, -1);
    }
    /**
     * 将apk里面classes.dex文件的开头部分读出来
     * @param app 上下文
     * @return classes.dex的byte[]数组
     */
    public static byte[] getDexFromAPK(Context app){
        // Reads only a prefix, at most 5 KB, of the first entry whose name starts with
        // "classes.dex".
        return getDataFromAPK(app, "classes.dex", 5*1024);
    }

    /**
     * 从apk里读取第一个名称以tag开头的文件
     * @param app 上下文对象
     * @param tag 文件名前缀
     * @param maxbuffer 读取长度上限，-1表示不限制
     * @return 文件内容，失败时为null
     */
    public static byte[] getDataFromAPK(Context app, String tag, int maxbuffer){
        if(app == null)
            return null;
        ZipFile zfile = null;
        ApplicationInfo appinfo = app.getApplicationInfo();
        String srcPath = appinfo.sourceDir;
        byte[] data = null;
        try {
            zfile = new ZipFile(srcPath);
            Enumeration<? extends ZipEntry> entries = zfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Entries are checked in the zip's own order and only the first match is read; for
                // example, the tag "classes.dex" does not match "classes2.dex", but the tag
                // "classes" matches whichever classes file comes first.
                if(entryName.startsWith(tag)) {
                    data = new byte[(int) entry.getSize()];
                    ByteArrayOutputStream bufferdMs = new ByteArrayOutputStream();
                    BufferedInputStream bufferedIs = new BufferedInputStream(zfile.getInputStream(entry));
                    byte[] buffer = new byte[1024];
                    // Any value other than -1 takes the capped branch, so 0 or another negative
                    // limit breaks at once and returns an empty array for a matching entry.
                    if(maxbuffer!=-1){
                        //控制长度
                        int len = -1, written = 0;
                        do{
                            len = bufferedIs.read(buffer);
                            // Stops once maxbuffer bytes are written; the last write is cut to
                            // fit, so at most maxbuffer bytes are returned.
                            if(len == -1 || written >= maxbuffer)
                                break;
                            // For example, with a maxbuffer of 1500 the first read writes 1024
                            // bytes, the second is cut to 476, and the next pass breaks because
                            // written equals 1500.
                            len = Math.min(len, maxbuffer - written);
                            bufferdMs.write(buffer, 0, len);
                            written += len;
                        } while (true);
                    } else {
                        // 不控制长度
                        int count;
                        while (-1 != (count = bufferedIs.read(buffer))) {
                            bufferdMs.write(buffer, 0, count);
                        }
                    }
                    // The result holds the bytes actually copied, not an array of the size the zip
                    // entry reports.
                    data = bufferdMs.toByteArray();
                    break;
                }
            }
        } catch (IOException ex) {
            // An error while opening or reading gives null, and the finally block still closes the
            // zip; null is also returned when no entry matches.
            return null;
        } finally {
            try {
                if (zfile != null) {
                    zfile.close();
                }
            } catch (IOException e) {
            }
        }
        return data;
    }
}
