/*
 * Robolectric tests for the ad SDK's building blocks: the JSON parsers, the record store in
 * DatabaseUtils, the APK downloader with its MD5 check, the URL and query builders, and the
 * package helpers in AppUtils. Each test starts from a reset app and uses the Robolectric
 * application as its context. The download test serves fixed bytes from a local JDK HttpServer and
 * counts the requests, so it can tell a real download from a call that never reached the network.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.util.Base64;

import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.entity.SignInEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.parser.SignInParser;
import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.BuildUrl;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.DownLoadUtil;
import com.altavel.adsdk.utils.MD5FileUtil;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.sun.net.httpserver.HttpServer;
import com.valbevan.littlebombgirl.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdSdkPartsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void parsersReadEveryField() {
        // The input has padding spaces and a par value that is JSON inside a JSON string, and the
        // pkg entry splits on commas into two packages.
        SignInEntity signIn = (SignInEntity) new SignInParser().parseInBackgroud(
                " {\"ret\":1,\"aid\":\"a1\",\"rid\":\"r1\",\"slf\":\"s\",\"par\":\"{\\\"url\\\":\\\"http://x/y\\\",\\\"pkg\\\":\\\"p.one,p.two\\\"}\"} ");
        assertEquals(1, signIn.getRet());
        assertEquals("a1", signIn.getAid());
        assertEquals("r1", signIn.getRid());
        assertEquals("s", signIn.getSlf());
        assertEquals("http://x/y", signIn.getUrl());
        assertEquals(Arrays.asList("p.one", "p.two"), signIn.getPkgList());

        // Here ret is a JSON string, and dstlink and clickid come from the nested clktype_data
        // object.
        GdtEntity gdt = (GdtEntity) new GdtParser().parseInBackgroud(
                "{\"ret\":\"0\",\"clktype_data\":{\"dstlink\":\"http://d\",\"clickid\":\"c9\"}}");
        assertEquals("0", gdt.getRet());
        assertEquals("http://d", gdt.getDstlink());
        assertEquals("c9", gdt.getClickid());

        // Malformed input still yields an entity, with null strings and an empty package list,
        // rather than null or an exception.
        SignInEntity bad = (SignInEntity) new SignInParser().parseInBackgroud("not json");
        assertNull(bad.getAid());
        assertTrue(bad.getPkgList().isEmpty());
        assertNull(((GdtEntity) new GdtParser().parseInBackgroud("[")).getRet());
    }

    /**
     * The day of year is set to yesterday, so a new record doesn't count as recent until
     * updateDayOfYear marks it, as the last block of the next test shows.
     */
    private static Record record(String url, String pkg, int rpt) {
        Record r = new Record();
        r.setUrl(url);
        r.setPkgName(pkg);
        r.setAppname("Game");
        r.setAppicon("icon");
        r.setRpt(rpt);
        r.setDayofyear(DeviceInfo.getToday() - 1);
        return r;
    }

    @Test
    public void recordsAreStoredUpdatedAndSelected() {
        long id = DatabaseUtils.insertRecord(app, record("http://a/1.apk", "p.one", 1));
        assertTrue(id > 0);
        // Inserting the same URL again returns the existing id; the stored row takes the new cname
        // but keeps the earlier package name, because the empty one doesn't replace it.
        Record same = record("http://a/1.apk", "", 1);
        same.setCname("second");
        assertEquals(id, DatabaseUtils.insertRecord(app, same));
        Record stored = DatabaseUtils.getRecord(app, "http://a/1.apk");
        assertEquals("second", stored.getCname());
        assertEquals("p.one", stored.getPkgName());
        assertNull(DatabaseUtils.getRecord(app, ""));

        // An update with a partly filled record changes the file path and returns the id it was
        // given.
        Record path = new Record();
        path.setFilePath("/dl/1.apk");
        path.setDayofyear(DeviceInfo.getToday() - 1);
        assertEquals(id, DatabaseUtils.updateRecord(app, path, id));
        assertEquals("/dl/1.apk", DatabaseUtils.getRecordById(app, id).getFilePath());
        assertEquals("Game", DatabaseUtils.getRecordByPkg(app, "p.one").getAppname());
        assertNull(DatabaseUtils.getRecordById(app, -1));

        long other = DatabaseUtils.insertRecord(app, record("http://a/2.apk", "p.two", 0));
        // Task id 2 puts the first record in the report list with getDelTimes of 2, 0 keeps the
        // other record out, and 3 then removes the first.
        DatabaseUtils.updateTaskid(app, id, 2);
        DatabaseUtils.updateTaskid(app, other, 0);
        ArrayList<Record> rpt = DatabaseUtils.getRptRecord(app);
        assertEquals(1, rpt.size());
        assertEquals(id, rpt.get(0).getId());
        assertEquals(2, rpt.get(0).getDelTimes());
        assertEquals("icon", rpt.get(0).getAppicon());
        DatabaseUtils.updateTaskid(app, id, 3);
        assertTrue(DatabaseUtils.getRptRecord(app).isEmpty());

        // Both records carry yesterday's day, so neither is recent until updateDayOfYear marks the
        // second.
        assertTrue(DatabaseUtils.getRecentRecords(app).isEmpty());
        DatabaseUtils.updateDayOfYear(app, new ArrayList<Long>(Arrays.asList(other)));
        ArrayList<Record> recent = DatabaseUtils.getRecentRecords(app);
        assertEquals(1, recent.size());
        assertEquals("http://a/2.apk", recent.get(0).getUrl());
        assertEquals("Game", recent.get(0).getAppname());
    }

    @Test
    public void downloadKeepsOnlyVerifiedFilesInsideTheFolder() throws Exception {
        final byte[] body = "apk-bytes".getBytes("UTF-8");
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port; the handler counts hits so the test
        // can see which calls reached the network.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        try {
            File dir = new File(app.getCacheDir(), "dl");
            // DL_PATH is static and points at a cache subfolder, so every file check below looks
            // in dir.
            DownloadService.DL_PATH = dir.getPath() + "/";
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.apk";
            File probe = new File(app.getCacheDir(), "probe");
            FileOutputStream fos = new FileOutputStream(probe);
            fos.write(body);
            fos.close();
            // The expected MD5 is computed from the same bytes the server sends, so it matches a
            // good download.
            String md5 = MD5FileUtil.getFileMD5String(probe.getPath());

            assertTrue(DownLoadUtil.downloadAd("good.apk", md5, url));
            assertTrue(new File(dir, "good.apk").exists());
            // A wrong checksum fails and leaves neither the file nor its .tmp file behind; both
            // calls reached the server, giving 2 hits.
            assertFalse(DownLoadUtil.downloadAd("bad.apk", "0123456789abcdef0123456789abcdef", url));
            assertFalse(new File(dir, "bad.apk").exists());
            assertFalse(new File(dir, "bad.apk.tmp").exists());
            assertEquals(2, hits.get());

            // A name that climbs out of the folder is refused without a request, and an existing
            // verified good.apk returns true without downloading, so the count stays at 2.
            assertFalse(DownLoadUtil.downloadAd("../x", md5, url));
            assertTrue(DownLoadUtil.downloadAd("good.apk", md5, url));
            assertEquals(2, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void urlsCarryTheGivenValues() throws Exception {
        assertEquals("http://api.ads-service.example/phone/config.php?c=ch&appid=42&pkg=p.one&ext=e",
                BuildUrl.buildConfig("ch", "42", "p.one", "e"));
        assertEquals("http://api.ads-service.example/phone/mi.php?pkg=p.one", BuildUrl.buildMiChnConfig("p.one"));

        // did comes from ANDROID_ID, pid from the saved app id and chn from ConfigureModule.data;
        // rxb and txb come out as ixb and oxb, and the absent sec and pay come out empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev7");
        app.getSharedPreferences(PreferencesHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferencesHelper.KEY_APPID, "app9").commit();
        ConfigureModule.data.put("c", "pujia8");
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("pkg", "p.one");
        info.put("del", "0");
        info.put("md5", "m5");
        info.put("rxb", "10");
        info.put("txb", "20");
        assertEquals("did=dev7&pkg=p.one&pid=app9&del=0&md5=m5&ixb=10&oxb=20&sec=&pay=&src=3&chn=pujia8",
                BuildUrl.buildStayParams(app, 3, info));

        // Only the fixed start, the ids in the middle and the location at the end are checked,
        // because the values between them aren't set by the test.
        AppInfo.packageName = "p.host";
        GeoInfo.loc.put("ltd", "31.2").put("lgd", "121.5");
        String signIn = BuildUrl.BuildSignIn(app, "alt1");
        assertTrue(signIn, signIn.startsWith("&vsdk=50802&plt=1&net="));
        assertTrue(signIn, signIn.contains("&pid=alt1&pkg=p.host&ime=dev7&mdl="));
        assertTrue(signIn, signIn.endsWith("&ltd=31.2&lgd=121.5"));
    }

    @Test
    public void appUtilsKnowInstalledPackages() {
        // Robolectric installs the app's own package, so it counts as installed; an unknown
        // package reports del as 1 and an empty md5.
        assertTrue(AppUtils.isPkgInstalled(app, app.getPackageName()));
        assertFalse(AppUtils.isPkgInstalled(app, "com.unknown.app"));
        HashMap<String, String> unknown = AppUtils.getPackageInfo(app, "com.unknown.app");
        assertEquals("1", unknown.get("del"));
        assertEquals("", unknown.get("md5"));
        // hasPkg takes a comma-separated list and is true when any entry is installed.
        assertTrue(AppUtils.hasPkg(app, "p.none," + app.getPackageName()));
        assertFalse(AppUtils.hasPkg(app, "p.none"));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFF0000);
        drawable.setSize(4, 4);
        // drawableToByte returns Base64 text of the encoded image; it must decode to some bytes,
        // and a null drawable gives null.
        byte[] png = Base64.decode(AppUtils.drawableToByte(drawable), Base64.DEFAULT);
        assertTrue(png.length > 0);
        assertNull(AppUtils.drawableToByte(null));
    }
}
