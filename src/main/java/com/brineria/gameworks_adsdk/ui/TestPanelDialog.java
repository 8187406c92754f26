/*
 * Shows a list of strings to a developer, either as a titled list dialog or as one warning-level
 * log entry. The dialog is built on the calling thread and shown through runOnUiThread, so
 * showPanelDialog can be called from a background thread.
 */
package com.brineria.gameworks_adsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brineria.gameworks_adsdk.utils.GLog;

import java.util.List;

public class TestPanelDialog {

    public static void showPanelDialog(Activity pActivity, List<String> items){
        final AlertDialog.Builder listDialog = new AlertDialog.Builder(pActivity);
        listDialog.setTitle("GWAD TEST VIEW");
        listDialog.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping any row only closes the dialog; the chosen index is ignored.
                dialog.cancel();
            }
        });

        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listDialog.show();
            }
        });
    }

    public static void showPanelLogcat(Activity pActivity, List<String> items){

        StringBuilder sb = new StringBuilder();
        for (String logdata:items) {
            sb.append(logdata);
            sb.append("\n");
        }
        // The entry is logged as a warning, so it appears even when GLog's debug output is turned
        // off.
        GLog.LogWarning(sb.toString());
    }
}
