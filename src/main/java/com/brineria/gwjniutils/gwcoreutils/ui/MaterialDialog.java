/*
 * Wraps a plain Dialog that has no title bar and whose content is a fixed layout, keeping
 * references to its two text views and two buttons so the setters can fill them in. Setters return
 * this for chaining, and show and dismiss pass straight through to the wrapped Dialog.
 */
package com.brineria.gwjniutils.gwcoreutils.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brineria.gwjniutils.gwcoreutils.R;

/**
 * A dialog in the material card layout gw_mat_layout_materialdialog: title, message and up to
 * two buttons. A button shows only once a listener is set for it.
 */
public class MaterialDialog {
    private final Dialog mDialog;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final Button mPositiveButton;
    private final Button mNegativeButton;

    public MaterialDialog(Context context) {
        mDialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the platform throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.gw_mat_layout_materialdialog);
        // The lookups work only because the layout was set on the line above; done before that,
        // they would return null.
        mTitleView = mDialog.findViewById(R.id.material_dialog_title);
        mMessageView = mDialog.findViewById(R.id.material_dialog_message);
        mPositiveButton = mDialog.findViewById(R.id.material_dialog_btn_p);
        mNegativeButton = mDialog.findViewById(R.id.material_dialog_btn_n);
    }

    public MaterialDialog setTitle(String title) {
        mTitleView.setText(title);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        mMessageView.setText(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositiveButton, text, listener);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegativeButton, text, listener);
        return this;
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        // A null listener hides the button with GONE, so it takes no space; setting a listener
        // later shows it again.
        button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
