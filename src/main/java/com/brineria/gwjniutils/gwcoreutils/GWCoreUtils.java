/*
 * Offers one static helper that builds and shows a MaterialDialog from any thread by posting the
 * work to the activity's UI thread.
 */
package com.brineria.gwjniutils.gwcoreutils;

import android.app.Activity;
import android.view.View;

import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;

public class GWCoreUtils {
    /**
     * Shows a MaterialDialog with the title, the message and one close button, on the UI thread.
     */
    public static void showAlertDialog(final Activity activity, final String title, final String desc) {
        // The dialog is created inside the posted Runnable, so a caller on a background thread
        // never touches views itself.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MaterialDialog dialog = new MaterialDialog(activity);
                dialog.setTitle(title)
                        .setMessage(desc)
                        .setNegativeButton("关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener closes the dialog it belongs to by capturing the
                                // final local; passing a non-null listener is also what makes this
                                // button visible.
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
    }
}
