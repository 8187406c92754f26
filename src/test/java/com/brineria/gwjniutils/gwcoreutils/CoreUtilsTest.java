/*
 * Robolectric tests for the core utility layer: runtime permissions and the app settings screen,
 * the material dialog, the share intent, color lookup, APK and asset reading, app quit and native
 * library loading. setUp clears app state and declares the platform permissions before building
 * the Activity that every test uses. Permission callbacks are stored in outcome as a kind followed
 * by the permission list, so a test can check each answer in order.
 */
package com.brineria.gwjniutils.gwcoreutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brineria.gwjniutils.gwcoreutils.apk.GWApkUtils;
import com.brineria.gwjniutils.gwcoreutils.apk.NDKUtils;
import com.brineria.gwjniutils.gwcoreutils.permission.AndPermission;
import com.brineria.gwjniutils.gwcoreutils.permission.PermissionListener;
import com.brineria.gwjniutils.gwcoreutils.permission.Setting;
import com.brineria.gwjniutils.gwcoreutils.share.GWNativeShare;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;
import com.brineria.gwjniutils.gwcoreutils.ui.UIUtils;
import com.valbevan.littlebombgirl.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {
    private Activity activity;
    private final List<String> outcome = new ArrayList<String>();

    private final PermissionListener listener = new PermissionListener() {
        public void onSucceed(List<String> p) { outcome.add("succeed " + p); }
        public void onFailed(List<String> p) { outcome.add("failed " + p); }
        public void onAlwaysDenied(List<String> p) { outcome.add("always " + p); }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.definePlatformPermissions();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each request is answered by TestSupport.answerPermissionRequest with two flags. The pair
     * false, true gives onFailed, false, false gives onAlwaysDenied, and true, false gives
     * onSucceed. A fourth request, made after the grant, still reports succeed and starts no
     * activity.
     */
    @Test
    public void autoRequestPermissionReportsEachAnswer() {
        AndPermission.autoRequestPermission(activity, listener);
        TestSupport.answerPermissionRequest(activity, false, true);
        AndPermission.autoRequestPermission(activity, listener);
        TestSupport.answerPermissionRequest(activity, false, false);
        AndPermission.autoRequestPermission(activity, listener);
        TestSupport.answerPermissionRequest(activity, true, false);
        // granted now: nothing is asked
        AndPermission.autoRequestPermission(activity, listener);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Every entry names only the storage permission, one entry per request.
        String storage = "[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]";
        assertEquals("failed " + storage, outcome.get(0));
        assertEquals("always " + storage, outcome.get(1));
        assertEquals("succeed " + storage, outcome.get(2));
        assertEquals("succeed " + storage, outcome.get(3));
    }

    /**
     * start() launches PermissionActivity, which opens this package's app details settings with
     * startActivityForResult. onComeback runs only when that result comes back, even if it is
     * RESULT_CANCELED, and the host then finishes. showPermissionSettings instead shows an
     * AlertDialog whose positive button opens the same settings screen from the calling activity.
     */
    @Test
    public void settingOpensAppSettingsAndRunsComebackOnReturn() {
        AndPermission.with(activity).runtime().setting().onComeback(new Setting.Action() {
            public void onAction() { outcome.add("back"); }
        }).start();
        Intent start = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records started intents, so the host activity is built by hand from the
        // captured intent.
        Activity settingHost = Robolectric.buildActivity(
                com.brineria.gwjniutils.gwcoreutils.permission.PermissionActivity.class, start).setup().get();
        Intent settings = shadowOf(settingHost).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
        assertTrue(outcome.isEmpty());

        shadowOf(settingHost).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("[back]", outcome.toString());
        assertTrue(settingHost.isFinishing());

        AndPermission.showPermissionSettings(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * With no negative button set, its view is GONE. A negative listener set after show still
     * reaches the view that is already showing, because clicking it records negative.
     */
    @Test
    public void materialDialogShowsItsPartsAndRunsListeners() {
        MaterialDialog dialog = new MaterialDialog(activity)
                .setTitle("提示")
                .setMessage("message")
                .setPositiveButton("观看", new View.OnClickListener() {
                    public void onClick(View v) { outcome.add("positive"); }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) { outcome.add("dismissed"); }
                });
        // Robolectric records the dialog that show() displays, so the views are looked up through
        // getLatestDialog.
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) shown.findViewById(R.id.material_dialog_title)).getText().toString());
        assertEquals("message", ((TextView) shown.findViewById(R.id.material_dialog_message)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.material_dialog_btn_n).getVisibility());
        TextView positive = shown.findViewById(R.id.material_dialog_btn_p);
        assertEquals("观看", positive.getText().toString());
        positive.performClick();
        dialog.setNegativeButton("离开", new View.OnClickListener() {
            public void onClick(View v) { outcome.add("negative"); }
        });
        shown.findViewById(R.id.material_dialog_btn_n).performClick();
        dialog.dismiss();
        // Android delivers the dismiss listener as a main-looper message, so the looper must idle
        // before the final order check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[positive, negative, dismissed]", outcome.toString());

        // GWCoreUtils.showAlertDialog uses the same dialog layout, and its negative button
        // dismisses the dialog.
        GWCoreUtils.showAlertDialog(activity, "title", "desc");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("desc", ((TextView) alert.findViewById(R.id.material_dialog_message)).getText().toString());
        TextView close = alert.findViewById(R.id.material_dialog_btn_n);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        assertFalse(alert.isShowing());
    }

    /**
     * A real file is written first because a missing path starts nothing, as the last call shows.
     * For an existing file, an ACTION_SEND intent with the text and a content URI under the
     * package's share authority is wrapped in a chooser.
     */
    @Test
    public void shareSendsTextAndContentUriOfTheImage() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream fos = new FileOutputStream(image);
        fos.write(new byte[]{1, 2, 3});
        fos.close();
        GWNativeShare.openShareDialog(activity, "来玩", image.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("来玩", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.valbevan.littlebombgirl.file.path.share", stream.getAuthority());

        GWNativeShare.openShareDialog(activity, "来玩", new File(activity.getCacheDir(), "none.png").getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Both lookups turn a color resource into an ARGB int: opaque black and the card background.
     */
    @Test
    public void colorsResolveThroughBothCalls() {
        assertEquals(0xFF000000, UIUtils.getColorApi23(activity, R.color.gw_mat_black));
        assertEquals(0xFFFAFAFA, UIUtils.getColorApi23Legacy(activity, R.color.gw_mat_card_background));
    }

    /**
     * isAppOnDevice accepts the installed package name written in mixed case and rejects an
     * unknown one. getDataFromAssets returns null for a missing asset.
     */
    @Test
    public void apkUtilsReadPackagesAssetsAndTheApk() throws Exception {
        assertTrue(GWApkUtils.isAppOnDevice(activity, "COM.VALBEVAN.LittleBombGirl"));
        assertFalse(GWApkUtils.isAppOnDevice(activity, "com.unknown.app"));
        assertTrue(new String(GWApkUtils.getDataFromAssets(activity, "GWADAppConfig.json"), "UTF-8").contains("SUB_CHANNEL_ID"));
        assertNull(GWApkUtils.getDataFromAssets(activity, "missing.txt"));

        // A small zip stands as the APK. Once sourceDir points at it, getDataFromAPK with prefix
        // lib/ returns the bytes of lib/one, the first entry written under that prefix. It returns
        // null when no entry starts with the prefix. getDexFromAPK yields 5120 bytes of the
        // 20000-byte classes.dex.
        File apk = new File(activity.getCacheDir(), "app.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("lib/one"));
        zip.write("first".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("lib/two"));
        zip.write("second".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[20000]);
        zip.close();
        activity.getApplicationInfo().sourceDir = apk.getPath();

        assertArrayEquals("first".getBytes("UTF-8"), GWApkUtils.getDataFromAPK(activity, "lib/"));
        assertNull(GWApkUtils.getDataFromAPK(activity, "assets/"));
        assertEquals(5120, GWApkUtils.getDexFromAPK(activity).length);
    }

    /**
     * execSetContext must run first so that quit has an activity to finish. ShadowProcess then
     * shows that the current process was killed.
     */
    @Test
    public void quitFinishesTheActivityAndEndsTheProcessThroughNative() {
        GWApkUtils.execSetContext(activity);
        GWApkUtils.execApplicationQuit();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void ndkUtilsTriesAgainALibraryThatFailedToLoad() {
        // Both tries must throw, so a failed load is not remembered as done and each call tries
        // again.
        for (int i = 0; i < 2; i++) {
            try {
                NDKUtils.loadLibraryByName("gwcore_missing");
                fail("a missing library throws on each try");
            } catch (UnsatisfiedLinkError expected) {
            }
        }
        // A null name returns without throwing.
        NDKUtils.loadLibraryByName(null);
    }
}
