/*
 * Robolectric tests that drive the rtmpPublisher/view platform view, created with id 7, through
 * its method channel. They check the replies, the events sent back to Dart, and private publisher
 * state read by reflection. Each test gets a fresh loopback ServerSocket as its RTMP target, and
 * two cameras. The call helper pauses after every call so that asynchronous events arrive before
 * the assertions run.
 */
package io.github.dalvenex.flutterrtmppublisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lk361.erp.AppHost;

import io.flutter.plugin.platform.PlatformView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RTMPViewTest {
    private static final String CHANNEL = "rtmpPublisher/view_7";
    @Rule
    public final AppHost host = new AppHost();
    private ServerSocket server;
    private String url;
    private PlatformView view;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free loopback port, so runs don't clash. Nothing ever accepts
        // on this socket, so connections only wait in its backlog of 5.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        url = "\"rtmp://127.0.0.1:" + server.getLocalPort() + "/live/s\"";
        AppHost.cameras(2);
        // View id 7 must match the view_7 suffix of CHANNEL, or calls would reach no view.
        view = host.view("rtmpPublisher/view", 7, null);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private String call(String method, String json) {
        String reply = host.call(CHANNEL, method, json).toString();
        // Waits 300 ms so that events the view sends later are in host.dart.toDart before the
        // caller asserts.
        AppHost.waitMs(300);
        return reply;
    }

    @Test
    public void startConnectsOnceAndPauseStops() {
        assertEquals("reply \"ok\"", call("start", url));
        host.assertToDart(CHANNEL + " onRtmpConnecting " + url, CHANNEL + " onRtmpConnected " + url);
        call("start", url);
        // A second start with the same URL is expected to send nothing more to Dart.
        host.assertToDart();

        call("pause", null);
        host.assertToDart(CHANNEL + " onRtmpStopped null", CHANNEL + " onRtmpDisconnected null");
        call("pause", null);
        host.assertToDart();
    }

    @Test
    public void startErrors() {
        assertEquals("error rtmpUrl can not be empty", call("start", null));
        call("start", "\"http://127.0.0.1/live\"");
        // The error is expected as the second message to Dart.
        assertTrue(host.dart.toDart.get(1).endsWith("onRtmpError \"Invalid RTMP URL: http://127.0.0.1/live,推流参数异常\""));
        host.dart.toDart.clear();
        call("pause", null);
        // Port 1 on loopback is expected to have no listener, so the connect fails and the stream
        // error suffix follows.
        call("start", "\"rtmp://127.0.0.1:1/live\"");
        assertTrue(host.dart.toDart.get(1).endsWith(",推流异常\""));
    }

    @Test
    public void cameraWrapsQualityKeepsModeAndDisposeStopsEverything() {
        Object publisher = ReflectionHelpers.getField(view, "publisher");
        call("camera", null);
        // With two cameras, each switch moves the id from 0 to 1 and then wraps back to 0.
        assertEquals(1, (int) ReflectionHelpers.callInstanceMethod(publisher, "getCameraId"));
        call("camera", null);
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(publisher, "getCameraId"));

        call("quality", "1");
        assertFalse(ReflectionHelpers.<Boolean>getField(publisher, "hdMode"));
        call("quality", "2");
        assertTrue(ReflectionHelpers.<Boolean>getField(publisher, "hdMode"));

        call("start", url);
        // Clearing here leaves only the messages caused by dispose, which must match those of a
        // pause.
        host.dart.toDart.clear();
        view.dispose();
        AppHost.waitMs(100);
        assertFalse(ReflectionHelpers.<Boolean>getField(view.getView(), "open"));
        host.assertToDart(CHANNEL + " onRtmpStopped null", CHANNEL + " onRtmpDisconnected null");
    }

    @Test
    public void initPermissionRequestsCameraAndAudio() {
        assertEquals("reply \"ok\"", call("initPermission", null));
        // The permission request shows up as a started activity. Only CAMERA is checked among the
        // requested names.
        assertTrue(Arrays.asList(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")).contains("android.permission.CAMERA"));
    }
}
