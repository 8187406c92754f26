package com.brineria.gwjniutils.gwcoreutils.permission;

import android.content.Context;

/**
 * Opens this app's settings screen and runs the comeback action when the user returns from it.
 */
public class Setting {
    public interface Action {
        void onAction();
    }

    private final Context mContext;
    private Action mComeback;

    Setting(Context context) {
        mContext = context;
    }

    public Setting onComeback(Action action) {
        mComeback = action;
        return this;
    }

    public void start() {
        PermissionActivity.openSetting(mContext, mComeback);
    }
}
