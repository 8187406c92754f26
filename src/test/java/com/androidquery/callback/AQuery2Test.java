/*
 * Robolectric tests for AQuery2 image loading against a local JDK HttpServer that serves an asset
 * image at /splash.png, answers 404 for every other path and counts each request. They check that
 * the image reaches the ImageView and the callback, that a failed URL shows the fallback resource,
 * and that a target which isn't an ImageView makes no request.
 */
package com.androidquery.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineria.gwjniutils.gwcoreutils.R;
import com.brineria.gwjniutils.gwcoreutils.apk.GWApkUtils;
import com.sun.net.httpserver.HttpServer;
import com.valbevan.littlebombgirl.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AQuery2Test {
    private Activity activity;
    private HttpServer server;
    private String base;
    /**
     * The server thread and the test thread share the counter, so it is atomic.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The served bytes come from the app's assets, so the bitmap sizes asserted below are
        // those of that asset.
        final byte[] png = GWApkUtils.getDataFromAssets(activity, "pujia8_splash.png");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/splash.png");
            // A length of -1 tells HttpServer there is no body, which fits the 404 because it
            // sends none.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                OutputStream os = exchange.getResponseBody();
                os.write(png);
                os.close();
            }
            // Closing the exchange ends the 404 response too, since that response has no body
            // stream to close.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void imageLandsInTheViewAndTheCallbackIsTold() throws Exception {
        final ImageView view = new ImageView(activity);
        final List<String> told = new ArrayList<String>();
        new AQuery2(activity, view).image(base + "/splash.png", new ImageOptions(), "tag", new DrawableAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Drawable drawable, boolean success) {
                told.add(url + " " + success);
            }
        });
        // Loading finishes off the test thread, so the test polls until the callback has recorded
        // something.
        assertTrue(TestSupport.await(() -> !told.isEmpty()));
        assertEquals("[" + base + "/splash.png true]", told.toString());
        // The decoded bitmap must be 160 wide; the second load, without a callback, checks its
        // height of 90.
        assertEquals(160, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        final ImageView second = new ImageView(activity);
        new AQuery2(activity, second).image(base + "/splash.png", new ImageOptions());
        assertTrue(TestSupport.await(() -> second.getDrawable() != null));
        assertEquals(90, ((BitmapDrawable) second.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void failedUrlShowsTheFallbackAndNonImageRootLoadsNothing() throws Exception {
        final ImageView view = new ImageView(activity);
        ImageOptions options = new ImageOptions();
        // fallback is a resource id shown when the download fails; the shadow records which
        // resource the drawable was created from.
        options.fallback = R.color.gw_mat_black;
        new AQuery2(activity, view).image(base + "/missing.png", options);
        assertTrue(TestSupport.await(() -> view.getDrawable() != null));
        assertEquals(R.color.gw_mat_black, shadowOf(view.getDrawable()).getCreatedFromResId());
        // The failed URL took exactly one request, with no retry.
        assertEquals(1, hits.get());

        TextView text = new TextView(activity);
        new AQuery2(activity, text).image(base + "/splash.png", new ImageOptions());
        // The fixed sleep gives a stray request time to arrive; the count staying at 1 and the
        // empty tag show that the TextView target was skipped.
        Thread.sleep(200);
        assertEquals(1, hits.get());
        assertNull(text.getTag());
    }
}
