/*
 * Connects the static, listener-based API to the Activity result callbacks. requestPermissions and
 * openSetting store the callback in a static field and start this activity, and onCreate picks the
 * mode by whether a permissions extra is present. Each result callback finishes the activity,
 * takes the stored callback and clears the field before calling it, so a stored callback fires at
 * most once. Only one request of each kind can be pending, because a second call overwrites the
 * stored callback.
 */
package com.brineria.gwjniutils.gwcoreutils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent activity that asks for permissions or opens the settings screen, and hands the
 * outcome back to the caller, who doesn't receive the results itself.
 */
public class PermissionActivity extends Activity {
    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_SETTING = 2;

    /**
     * Static, so the callback outlives the move from the caller to this new activity instance.
     */
    private static PermissionListener sListener;
    private static Setting.Action sComeback;

    static void requestPermissions(Context context, String[] permissions, PermissionListener listener) {
        sListener = listener;
        start(context, new Intent(context, PermissionActivity.class).putExtra(KEY_PERMISSIONS, permissions));
    }

    static void openSetting(Context context, Setting.Action comeback) {
        sComeback = comeback;
        start(context, new Intent(context, PermissionActivity.class));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions != null) {
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        } else {
            // With no permissions extra, the activity was started by openSetting and waits for the
            // settings screen to return.
            startActivityForResult(AndPermission.getSettingIntent(this), REQUEST_SETTING);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        PermissionListener listener = sListener;
        // The field is cleared before the request code is checked, so a stale listener can't fire
        // for a later request.
        sListener = null;
        if (requestCode != REQUEST_PERMISSIONS || listener == null) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        boolean alwaysDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // no rationale after a denial: the user chose not to be asked again
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    alwaysDenied = true;
                }
            }
        }
        // A permanent denial outweighs ordinary ones: for example, two denials, one with a
        // rationale and one without, give onAlwaysDenied with both.
        if (denied.isEmpty()) {
            listener.onSucceed(granted);
        } else if (alwaysDenied) {
            listener.onAlwaysDenied(denied);
        } else {
            listener.onFailed(denied);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SETTING) {
            return;
        }
        // The settings screen's result code is ignored; any return from it counts as a comeback.
        finish();
        Setting.Action comeback = sComeback;
        sComeback = null;
        if (comeback != null) {
            comeback.onAction();
        }
    }
}
