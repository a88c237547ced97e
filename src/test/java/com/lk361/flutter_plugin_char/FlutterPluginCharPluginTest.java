/*
 * Tests the share plugin's channel against a local HTTP server that serves the same small PNG at
 * /a.png and /b.png, started before and stopped after each test. share() builds the image
 * argument, calls moreShare, waits 1500 ms for the downloads, and returns the next started
 * activity or null. Tests install packages with chosen version codes to pick the share target,
 * then check the started intent, toasts and the reports sent to Dart. The last two tests compare
 * attaching through a FlutterEngine, with only the application context, against the host activity.
 */
package com.lk361.flutter_plugin_char;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.lk361.erp.AppHost;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FlutterPluginCharPluginTest {
    private static final String CHANNEL = "flutter_plugin_char";
    @Rule
    public final AppHost host = new AppHost();
    private HttpServer server;

    @Before
    public void serveImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compressing a 4×4 bitmap gives real PNG bytes. Both paths answer 200 with them, and any
        // other path, such as /missing.png, is not served.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = AppHost.serve("/a.png", 200, png.toByteArray(), "/b.png", 200, png.toByteArray());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Intent share(int type, String... paths) {
        StringBuilder images = new StringBuilder("{");
        for (String path : paths) {
            images.append(images.length() > 1 ? "," : "").append(AppHost.url(server, path));
        }
        assertEquals("reply true", host.call(CHANNEL, "moreShare",
                "{\"image\":\"" + images + "}\",\"type\":" + type + ",\"install\":false}").toString());
        // moreShare replies true before its downloads finish, so the activity only appears after
        // this wait.
        AppHost.waitMs(1500);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void moreShareDownloadsReportsAndSharesToWeChat() throws Exception {
        // A cache file named with the lk_share0 prefix is removed by the next share, which saves
        // its own file as lk_share0<digits>.png.
        File stale = new File(host.activity.getCacheDir(), "lk_share0old.png");
        stale.createNewFile();
        AppHost.install("com.tencent.mm", 1000);

        Intent intent = share(2, "/a.png", "/b.png");

        assertFalse(stale.exists());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", intent.getComponent().getClassName());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(uri.getPath()).getName().matches("lk_share0\\d+\\.png"));
        // Exactly one reportError call reaches Dart, naming /b.png and a file: uri.
        assertEquals(1, host.dart.toDart.size());
        String report = host.dart.toDart.get(0);
        assertTrue(report, report.startsWith("flutter_plugin_char reportError ") && report.contains("/b.png") && report.contains("uri=file:"));
    }

    @Test
    public void oneFailedDownloadSendsNothing() {
        AppHost.install("com.tencent.mm", 1000);
        // When one download fails, no activity starts and no report is sent.
        assertNull(share(2, "/a.png", "/missing.png"));
        assertTrue(host.dart.toDart.isEmpty());
    }

    @Test
    public void timelineSendsAllImagesBelowWeChat1380AndTheFirstFromIt() {
        // Version code 1379 sends every image with ACTION_SEND_MULTIPLE, and 1380 sends a single
        // Uri with ACTION_SEND, so 1380 is the boundary.
        AppHost.install("com.tencent.mm", 1379);
        Intent multiple = share(3, "/a.png", "/b.png");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.getAction());
        assertEquals(2, multiple.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        AppHost.install("com.tencent.mm", 1380);
        Intent single = share(3, "/a.png", "/b.png");
        assertEquals(Intent.ACTION_SEND, single.getAction());
        assertTrue(single.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    @Test
    public void qqShareWithoutQQShowsToastAndWithItSendsAllImages() {
        // Without that package installed, type 1 only shows the toast and starts nothing. Once
        // installed, all images go as an ArrayList under EXTRA_STREAM.
        assertNull(share(1, "/a.png"));
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());

        AppHost.install("com.tencent.mobileqq", 1);
        Intent intent = share(1, "/a.png", "/b.png");
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", intent.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) intent.getExtras().get(Intent.EXTRA_STREAM)).size());
    }

    @Test
    public void openQQNeedsQQInstalledAndResolvable() {
        host.call(CHANNEL, "openQQ", "12345");
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());

        // The package alone is not enough; the extra scheme argument makes the chat URI
        // resolvable, and the number becomes its uin.
        AppHost.install("com.tencent.mobileqq", 1, "mqqwpa");
        assertEquals("reply true", host.call(CHANNEL, "openQQ", "12345").toString());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", intent.getDataString());
    }

    @Test
    public void attachedThroughTheEngineItSharesAndAsksForNoPermission() {
        FlutterEngine engine = new FlutterEngine();
        // The binding carries only the application context, yet initPermission still replies true
        // and moreShare still starts the share activity through the engine's DartExecutor.
        new FlutterPluginCharPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        assertEquals("reply true", engine.getDartExecutor().send(CHANNEL, "initPermission", null).toString());
        AppHost.install("com.tencent.mm", 1000);
        engine.getDartExecutor().send(CHANNEL, "moreShare", AppHost.codec(JSON.parse(
                "{\"image\":\"{" + AppHost.url(server, "/a.png") + "}\",\"type\":2,\"install\":false}")));
        AppHost.waitMs(1500);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", intent.getComponent().getClassName());
    }

    @Test
    public void initPermissionRequestsThroughTheActivityAndUnknownIsNotImplemented() {
        // With the host activity, initPermission starts the system permission request intent.
        assertEquals("reply true", host.call(CHANNEL, "initPermission", null).toString());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals("notImplemented", host.call(CHANNEL, "other", null).toString());
    }
}
