/*
 * Helpers that let the tests act as the device and the user. resetApp and the reflective field
 * setters put the ad and payment classes' static state back. metaData, definePlatformPermissions
 * and answerPermissionRequest change Robolectric's shadow package manager and application. logged
 * and await read ShadowLog and drive the main looper. Each helper acts on the one shared sandbox
 * application, so calls from different tests see each other's effects unless resetApp runs between
 * them.
 */
package com.valbevan.littlebombgirl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.brineria.gwjniutils.gwcoreutils.permission.PermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: all of them run in one Robolectric sandbox, so the app's singletons are
 * cleared before each test.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Every class and field named here must exist as written: a missing class throws
     * ClassNotFoundException and a missing field NoSuchFieldException, which stops the test before
     * it starts.
     */
    public static void resetApp() throws Exception {
        setStatic("com.brineria.gameworks_adsdk.gwadsdkcore.GWADBox", "isInitialized", false);
        setStatic("com.brineria.gameworks_adsdk.gwadsdkcore.GWADManager", "Instance", null);
        setStatic("com.brineria.gameworks_adsdk.gwadsdkcore.GWADSDKFactory", "mInstance", null);
        setStatic("com.brineria.gameworks_adsdk.gwadsdkcore.GWADBannerManager", "Instance", null);
        setStatic("com.brineria.gameworks_adsdk.data.GWADAppConfig", "Instance", null);
        // The two GWADLocalData maps below are emptied in place through getStatic rather than
        // replaced, so the same map objects stay in the static fields.
        setStatic("com.brineria.gameworks_adsdk.data.GWADLocalData", "Instance", null);
        ((Map<?, ?>) getStatic("com.brineria.gameworks_adsdk.data.GWADLocalData", "localStorageData")).clear();
        ((Map<?, ?>) getStatic("com.brineria.gameworks_adsdk.data.GWADLocalData", "cachedStorageData")).clear();
        setStatic("com.brineria.gameworks_adsdk.gwadsdkunitybridge.UnityBridge", "Instance", null);
        setStatic("com.brineria.gameworks_payment_java.ChannelStoreManager", "Instance", null);
        setStatic("com.brineria.gameworks_payment_java.ChannelStoreManager", "isChannelInitComplete", false);
        setStatic("com.brineria.gameworks_payment_java.unity.GameworkPaymentMgr", "Instance", null);
        setStatic("com.brineria.gameworks_payment_java.Elysium", "CurrentActivity", null);
        setStatic("com.brineria.gameworks_payment_java.FrameworkSettings", "UseHttps", false);
        setStatic("com.brineria.gwjniutils.gwcoreutils.apk.GWApkUtils", "currentActivity", null);
        setStatic("com.altavel.adsdk.utils.DatabaseProvider", "provider", null);
        setStatic("com.unity3d.player.UnityPlayer", "currentActivity", null);
        // sentMessages is a public static collection, so messages recorded by an earlier test
        // would otherwise still be in it.
        com.unity3d.player.UnityPlayer.sentMessages.clear();
    }

    /**
     * getDeclaredField finds only fields declared by that class itself, not inherited ones; the
     * null target works because the field is static, and a static final field still throws
     * IllegalAccessException.
     */
    public static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * A primitive field comes back boxed, for example a boolean as Boolean.
     */
    public static Object getStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The installed app's meta-data, to change as another build of the manifest would have it. */
    public static android.os.Bundle metaData() {
        // This is the installed package's own ApplicationInfo, so edits show in later queries;
        // metaData is null when the manifest declares no meta-data.
        android.app.Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * Like setStatic, only a field declared on the target's runtime class is found, not one from a
     * superclass.
     */
    public static void setField(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** The platform's definition of the storage permission, as a device has it. */
    public static void definePlatformPermissions() {
        PermissionInfo info = new PermissionInfo();
        info.name = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        info.packageName = "android";
        // Dangerous protection marks it as a runtime permission, which an app must request and the
        // user must grant.
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
    }

    /**
     * Answers the permission request that `from` started, as the user would: Allow, or Deny
     * (with "don't ask again" when rationale is false).
     */
    public static void answerPermissionRequest(Activity from, boolean allow, boolean rationale) {
        // The next intent `from` started must be the one for PermissionActivity; it is passed to
        // buildActivity so the dialog gets its extras.
        Intent request = shadowOf(from).getNextStartedActivity();
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // Taking this intent off the queue leaves later getNextStartedActivity calls on the dialog
        // with only what it starts after the answer.
        shadowOf(dialog).getNextStartedActivity(); // the system's permission screen
        String[] permissions = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Every permission gets the same answer; rationale false after a deny makes
            // shouldShowRequestPermissionRationale report false, the "don't ask again" case.
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permissions[i], rationale);
        }
        if (allow) {
            // Granting before the callback means permission checks made inside
            // onRequestPermissionsResult already see the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // The request code is taken from the same recorded request, so the dialog can match the
        // result to its own call.
        dialog.onRequestPermissionsResult(shadowOf(dialog).getLastRequestedPermission().requestCode, permissions, results);
    }

    /** Whether a log line of the tag contains the text. */
    public static boolean logged(String tag, String part) {
        // Only lines logged under exactly this tag are searched, and part matches anywhere in the
        // message; no lines gives false.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds or 10 s pass. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // The 10 s limit is wall-clock time, not looper time; at about 20 ms a round that is at
        // most roughly 500 checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks due now on the main looper, such as results that background threads
            // posted there.
            shadowOf(Looper.getMainLooper()).idle();
            // An exception from the condition is not caught and ends the wait by propagating to
            // the caller.
            if (condition.call()) {
                return true;
            }
            // The pause lets background threads, such as image fetches, make progress between
            // checks.
            Thread.sleep(20);
        }
        return false;
    }
}
