package com.valbevan.littlebombgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brineria.gameworks_payment_java.FrameworkSettings;
import com.brineria.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app under Robolectric as the launcher would (README: the start command) and prints
 * what the screen and the app show. It does the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        server.useAsProxy();
        FrameworkSettings.UseHttps = false;
        TestSupport.definePlatformPermissions();
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so this follows the manifest's
        // launcher entry; setup() runs create, start, postCreate and resume and makes the activity
        // visible.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print("launcher started " + splash.getClass().getName());
        ImageView splashView = splash.findViewById(R.id.splashView);
        BitmapDrawable image = (BitmapDrawable) splashView.getDrawable();
        print("splash image: " + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight());

        // Robolectric's main looper is paused; this moves its clock 1 s ahead and runs every task
        // due by then, so work the splash posted with up to 1 s delay happens before the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print("permission request shown; the user taps Allow");
        TestSupport.answerPermissionRequest(splash, true, false);
        print("splash finishing: " + splash.isFinishing());

        // Null if the splash started nothing after the grant, and the next statement then fails
        // with a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print("started and resumed " + game.getClass().getName() + ", finishing: " + game.isFinishing());
        final File adCache = new File(game.getFilesDir(), "GWADCachedData.gfc");
        // await gives up after 10 s and its false result is ignored here, so the test goes on
        // whether or not the file appeared.
        TestSupport.await(() -> adCache.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            print("content view: " + child.getClass().getName());
        }
        print("toasts shown: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", latest: " + ShadowToast.getTextOfLatestToast() : ""));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("GWADsdk") || item.tag.equals("GWPayment") || item.tag.equals("ChannelStoreManager")) {
                print("log " + item.tag + ": " + item.msg.trim());
            }
        }
        server.stop();
    }

    private static void print(String line) {
        System.out.println("[app] " + line);
    }
}
