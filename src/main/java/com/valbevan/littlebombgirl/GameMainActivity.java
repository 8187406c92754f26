/*
 * Extends the Unity player activity, calls Elysium and GWADBox at each lifecycle step, and turns
 * the back key into a double-press exit.
 */
package com.valbevan.littlebombgirl;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBox;
import com.brineria.gameworks_payment_java.Elysium;

public class GameMainActivity extends UnityPlayerActivity {
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Elysium.Initalize(this);
        GWADBox.initialize(this);
        Elysium.FastSafeCheck();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the one that
        // first started the activity.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Elysium.onActivityStart();
        GWADBox.onStart(this);
    }

    @Override
    protected void onStop() {

        // On stop and destroy the hooks run before super, the reverse of start, resume and pause,
        // where they run after it.
        Elysium.onActivityStop();
        GWADBox.onStop(this);

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Elysium.onActivityDestroy();
        GWADBox.onDestroy(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Elysium.onActivityPause();
        GWADBox.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Elysium.onActivityResume();

        GWADBox.onResume(this);
    }

    /**
     * Two back presses within 2000 ms are needed. A press at 10000 ms with mExitTime 0 only shows
     * a toast and records 10000; a press at 11500 ms comes 1500 ms later and goes to
     * Elysium.onKeyDown.
     */
    private void ForceExit(int keyCode, KeyEvent event) {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出键离开游戏", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            Elysium.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeats of a held back key skip this branch and reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ForceExit(keyCode, event);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
