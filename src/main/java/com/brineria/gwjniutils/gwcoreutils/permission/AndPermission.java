/*
 * Finds the permissions that the manifest requests and whose base protection level is dangerous,
 * drops those already granted, and then either reports success at once or hands the rest to
 * PermissionActivity, which calls the PermissionListener when the result arrives. It also builds
 * the app-details settings intent that PermissionActivity and the denial dialog both use. The
 * instance API only carries a context: with() wraps it, runtime() returns the same object for
 * chaining, and setting() creates a Setting bound to it.
 */
package com.brineria.gwjniutils.gwcoreutils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;

import com.brineria.gamweorks_payment_java.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for the dangerous permissions that the manifest requests and that
 * aren't granted yet, through PermissionActivity, which receives the result.
 */
public class AndPermission {

    private final Context mContext;

    private AndPermission(Context context) {
        mContext = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public AndPermission runtime() {
        return this;
    }

    public Setting setting() {
        return new Setting(mContext);
    }

    /**
     * When nothing is missing, the listener is called synchronously on the caller's thread and
     * receives every dangerous permission, not only newly granted ones, because no prompt was
     * shown.
     */
    public static void autoRequestPermission(Activity activity, PermissionListener listener) {
        List<String> dangerous = getDangerousPermissions(activity);
        List<String> missing = new ArrayList<String>();
        for (String permission : dangerous) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSucceed(dangerous);
            return;
        }
        // Only the missing permissions go to the system prompt, so a later onSucceed from
        // PermissionActivity lists just those.
        PermissionActivity.requestPermissions(activity, missing.toArray(new String[0]), listener);
    }

    public static void showPermissionSettings(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title_permission_failed)
                .setMessage(R.string.permission_message_permission_failed)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent is started from the given activity, so it needs no new-task
                        // flag.
                        activity.startActivity(getSettingIntent(activity));
                    }
                })
                .setNegativeButton(R.string.permission_cancel, null)
                .show();
    }

    static Intent getSettingIntent(Context context) {
        // A package-scheme URI holding this app's package name selects this app's own details page
        // in Settings.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    private static List<String> getDangerousPermissions(Context context) {
        List<String> dangerous = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none; the empty list then
            // makes autoRequestPermission report success.
            if (info.requestedPermissions == null) {
                return dangerous;
            }
            for (String permission : info.requestedPermissions) {
                try {
                    PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                    // Masking with PROTECTION_MASK_BASE strips extra flag bits, so a dangerous
                    // permission that also carries flags still matches PROTECTION_DANGEROUS.
                    if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                        dangerous.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not a platform permission: nothing to ask for
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, the error is only logged and an empty list
            // is returned.
            e.printStackTrace();
        }
        return dangerous;
    }
}
