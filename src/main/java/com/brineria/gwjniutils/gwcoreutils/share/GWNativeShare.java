package com.brineria.gwjniutils.gwcoreutils.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.brineria.gwjniutils.gwcoreutils.permission.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GWNativeShare {

    /**
     * Hold the arguments of the latest call; they are written and then read within the same
     * UI-thread Runnable, so a later call replaces them.
     */
    private static String _shareMessage = "";
    private static String _shareImagePath = "";

    public static void openShareDialog(final Activity _appActivity, final String message, final String imagePath) {

        _appActivity.runOnUiThread(new Runnable() {
            public void run() {
                _shareMessage = message;
                _shareImagePath = imagePath;

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewShareIntent23(_appActivity, _shareMessage, _shareImagePath);
                    } else {
                        viewShareIntent17(_appActivity, _shareMessage, _shareImagePath);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void viewShareIntent23(Activity _appActivity, String message, String _shareImagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // Lets the receiving app read the content Uri attached below without holding a permission
        // of its own.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri photoUri = getSharePictureUri23(_appActivity, _shareImagePath);
        // Without an image the share is dropped and only logged, as on older versions.
        if (photoUri == null) {
            Log.e("GWNativeShare", "url is null, exit");
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, photoUri);
        intent.setType("image/*");
        _appActivity.startActivity(Intent.createChooser(intent, "Share"));

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void viewShareIntent17(Activity _appActivity, String message, String _shareImagePath) {
        Uri uri = getSharePictureUri17(_appActivity, _shareImagePath);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            _appActivity.startActivity(Intent.createChooser(intent, "Share"));
        } else {
            Log.e("GWNativeShare", "url is null, exit");
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private static Uri getSharePictureUri23(Activity _appActivity, String filePath) {
        byte[] fileBytes = null;
        try {
            fileBytes = readFileToByte(filePath);
        } catch (Exception me) {
            Log.e("GWNativeShare", me.getMessage());
            return null;
        }

        File savePath = _appActivity.getExternalCacheDir();
        // Every share writes to this same name, so each call overwrites the copy left by the
        // previous one.
        File saveFile = new File(savePath, "gwsharescreenshot.jpeg");

        if (!savePath.exists()) {
            savePath.mkdir();
        }
        try {
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                fos.write(fileBytes);
            } finally {
                fos.close();
            }
        } catch (Exception me) {
            Log.e("GWNativeShare", me.getMessage());
            return null;
        }

        // The authority is the package name plus a fixed suffix; for example, package
        // com.example.app gives com.example.app.file.path.share.
        return FileProvider.getUriForFile(_appActivity, _appActivity.getApplicationContext().getPackageName() + ".file.path.share", saveFile);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Uri getSharePictureUri17(Activity _appActivity, String filePath) {

        byte[] fileBytes = null;
        try {
            fileBytes = readFileToByte(filePath);
        } catch (Exception me) {
            Log.e("GWNativeShare", me.getMessage());
            return null;
        }

        File savePath = _appActivity.getExternalCacheDir();
        File saveFile = new File(savePath, "gwsharescreenshot.jpeg");

        if (!savePath.exists()) {
            savePath.mkdir();
        }
        try {
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                fos.write(fileBytes);
            } finally {
                fos.close();
            }
        } catch (Exception me) {
            Log.e("GWNativeShare", me.getMessage());
            return null;
        }

        // This path shares the cached copy directly as a file Uri, and its intent carries no
        // read-permission flag.
        return Uri.fromFile(saveFile);
    }

    /**
     * Reads the whole file into memory; a missing or unreadable path throws, which both callers
     * turn into a null Uri, and an empty file gives an empty array.
     */
    private static byte[] readFileToByte(String _filePath) throws Exception {

        byte[] _byteReadArray = new byte[1];
        FileInputStream fis = new FileInputStream(_filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // read returns -1 at end of file, which ends the loop; with a one-byte buffer each
            // pass copies exactly one byte.
            while (fis.read(_byteReadArray) > 0)
                baos.write(_byteReadArray);
        } finally {
            fis.close();
        }
        baos.close();

        return baos.toByteArray();
    }
}
