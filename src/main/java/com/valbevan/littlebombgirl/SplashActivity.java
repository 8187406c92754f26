/*
 * Shows a splash image from assets, waits one second, requests runtime permissions, then launches
 * the activity named by the gameworks_jump_activity meta-data entry. Every permission outcome ends
 * in that launch: granted and denied go straight to it, while always-denied first opens the
 * settings screen and launches on return. The back key is swallowed throughout, and instance state
 * is never saved.
 */
package com.valbevan.littlebombgirl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gwjniutils.gwcoreutils.permission.AndPermission;
import com.brineria.gwjniutils.gwcoreutils.permission.PermissionListener;
import com.brineria.gwjniutils.gwcoreutils.permission.Setting;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds between showing the splash image and starting the permission request.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000; // 延迟1秒
    ImageView imgView;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request has to come before setContentView, because window features cannot
        // be requested once content is set.
        setContentView(R.layout.activity_splash_launcher);

        imgView = findViewById(R.id.splashView);
        imgView.setVisibility(View.VISIBLE);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If the asset is missing, the error is printed and the view shows no splash
                // image.
                getImageResource("pujia8_splash.png", imgView);
                
                GLog.Log("SplashActivity", "Loading splash");
                // 延迟后开始申请权限
                handler = new Handler();
                // The Handler is created on the main thread, so the permission request runs there
                // after SPLASH_DISPLAY_LENGHT ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SplashLauncherActivity", "Loading completed.");
                        reqPermissions();
                    }
                }, SPLASH_DISPLAY_LENGHT);
            }
        });
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press, including repeats, is consumed, so the user cannot leave the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Decodes an asset into a bitmap and sets it on the view. A failed open leaves is null,
     * decodeStream then returns null and the view is cleared; any other exception is printed
     * rather than thrown.
     */
    public void getImageResource(String filename, ImageView image) {
        try{
            AssetManager asset = getAssets();
            InputStream is = null;
            try {
                is = asset.open(filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                is.close();
            }
            image.setImageBitmap(bitmap);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 重写为空，不保存实例状态。
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    private void reqPermissions() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.requestPermission(SplashActivity.this);
            }
        });
    }

    /**
     * Builds an explicit intent from the class name in meta-data. If the entry is absent it logs
     * and returns with the splash still open; if the class cannot be found, the splash finishes
     * without starting anything.
     */
    private void game_StartMainActivity() {
        try{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.setPackage(getPackageName());

            String JumpActivity = getJumpActivity();
            if(JumpActivity == null){
                GLog.LogError("no gameworks_jump_activity found in metadata,exit");
                return;
            }
            intent.setClass(this, Class.forName(JumpActivity));
            finish();

            startActivity(intent);
        }
        catch (ClassNotFoundException e){
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns null when the application has no meta-data bundle or no gameworks_jump_activity
     * string in it.
     */
    private String getJumpActivity(){
        String bundleName = null;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                bundleName = appInfo.metaData.getString("gameworks_jump_activity");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundleName;
    }

    /**
     * The listener captures the activity so the toast and the settings screen can use it as their
     * context.
     */
    private void requestPermission(Activity activity) {
        AndPermission.autoRequestPermission(activity, new PermissionListener() {
            @Override
            public void onSucceed(List<String> grantedPermissions) {
                SplashActivity.this.game_StartMainActivity();
            }

            @Override
            public void onFailed(List<String> deniedPermissions) {
                showToast(activity,"应用权限被拒绝，游戏可能无法正常启动");

                // 直接启动游戏
                SplashActivity.this.game_StartMainActivity();
            }

            @Override
            public void onAlwaysDenied(List<String> deniedPermissions) {
                // Always-denied permissions lead to the settings screen; on coming back the game
                // starts, whatever the user changed there.
                SplashActivity.this.showPermissionSettings(activity);
            }
        });
    }

    public void showPermissionSettings(Context context) {
        AndPermission.with(context).runtime().setting().onComeback(new Setting.Action() {
            @Override
            public void onAction() {
                SplashActivity.this.game_StartMainActivity();
            }
        }).start();
    }

    private void showToast(final Activity context,final CharSequence text) {
        // A null context or text makes this a no-op; otherwise the toast is posted to the UI
        // thread, so callers on any thread may use it.
        if (context == null || text == null) {
            return;
        }
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context,
                        text , Toast.LENGTH_SHORT).show();
            }

        }) ;
    }
}
