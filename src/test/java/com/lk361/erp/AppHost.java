package com.lk361.erp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.flutter.embedding.engine.dart.DartExecutor;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for the run command and the tests: starts the app and MainActivity, sends Dart's
 * calls with their arguments as Flutter's standard codec leaves them, and lets the main looper and
 * background threads run. Used as a JUnit rule.
 */
public class AppHost extends ExternalResource {
    public MainActivity activity;
    public DartExecutor dart;

    @Override
    protected void before() throws Exception {
        handOutScansService();
        pda.host.ScanTarget.barcode = null;
        pda.host.ScanTarget.codeType = "QR";
        android.device.ScanManager.parameters.clear();
        ReflectionHelpers.setStaticField(com.landeza.pda_plugin_4_flutter.sources.PickScanDeviceManager.class, "instance", null);
        // The navigation engine's shared map belongs to this run's app.
        ReflectionHelpers.setField(com.baidu.navisdk.adapter.BaiduNaviManagerFactory.getMapManager(), "mapView", null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterView().getDartExecutor();
    }

    /**
     * ERPApplication put its own Instrumentation in ActivityThread; Robolectric's goes back for its
     * tear-down.
     */
    @Override
    protected void after() {
        try {
            serviceFetchers().remove("scans");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(android.app.ActivityThread.class, "currentActivityThread"),
                "mInstrumentation", InstrumentationRegistry.getInstrumentation());
    }

    /** The phone hands out the N60-type "scans" service for getSystemService("scans"). */
    private static void handOutScansService() throws Exception {
        final Object scans = new android.app.ScansManager(RuntimeEnvironment.getApplication());
        Class<?> fetcher = Class.forName("android.app.SystemServiceRegistry$ServiceFetcher");
        Object proxy = java.lang.reflect.Proxy.newProxyInstance(fetcher.getClassLoader(), new Class<?>[]{fetcher},
                (self, method, args) -> method.getName().equals("getService") ? scans : null);
        serviceFetchers().put("scans", proxy);
    }

    /** Robolectric's reset knows only the framework's own fetchers: after() takes "scans" out again. */
    private static Map<String, Object> serviceFetchers() throws ClassNotFoundException {
        return ReflectionHelpers.getStaticField(Class.forName("android.app.SystemServiceRegistry"), "SYSTEM_SERVICE_FETCHERS");
    }

    /** Sends a call (arguments as JSON text, or null) and waits up to five seconds for its reply. */
    public DartExecutor.Reply call(String channel, String method, String json) {
        DartExecutor.Reply reply = dart.send(channel, method, json == null ? null : codec(JSON.parse(json)));
        for (int i = 0; i < 500 && reply.kind == null; i++) {
            waitMs(10);
        }
        return reply;
    }

    /** Creates a platform view as Dart does, adds it to the activity's content and attaches it. */
    public io.flutter.plugin.platform.PlatformView view(String viewType, int id, String json) {
        io.flutter.plugin.platform.PlatformView view = activity.getFlutterView()
                .createPlatformView(viewType, id, json == null ? null : codec(JSON.parse(json)));
        activity.addContentView(view.getView(), new android.view.ViewGroup.LayoutParams(1080, 1920));
        view.onFlutterViewAttached(activity.getFlutterView());
        waitMs(100);
        return view;
    }

    /** The calls sent to Dart since the last check are exactly these; they are then forgotten. */
    public void assertToDart(String... calls) {
        org.junit.Assert.assertEquals(java.util.Arrays.asList(calls), dart.toDart);
        dart.toDart.clear();
    }

    /** Lets background threads and the main looper run for about ms milliseconds. */
    public static void waitMs(long ms) {
        // The main looper's clock moves on with the real one (ms at least), so delayed messages
        // come due too.
        long start = System.currentTimeMillis();
        long advanced = 0;
        do {
            long elapsed = Math.min(ms, System.currentTimeMillis() - start);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(elapsed - advanced));
            advanced = elapsed;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        } while (advanced < ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a package; each scheme gets an activity of it that takes VIEW intents of that scheme. */
    public static void install(String packageName, int versionCode, String... schemes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        for (String scheme : schemes) {
            ComponentName component = new ComponentName(packageName, packageName + ".ViewActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataScheme(scheme);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    /** The phone's GPS fix. */
    public static void location(double lat, double lng) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The user says the text to the newest speech recognizer. */
    public static void speech(String text) {
        android.os.Bundle results = new android.os.Bundle();
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.Arrays.asList(text)));
        shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    /** A finger goes down on the view at (x, y) and up at (x2, y2): a tap when they are the same, else a drag. */
    public static void touch(android.view.View view, int x, int y, int x2, int y2) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (x != x2 || y != y2) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        waitMs(50);
    }

    /** A guidance event as the phone's movement raises it: "arrive" (via point i), "destination" or "end". */
    public static void navi(String event, int index) {
        com.baidu.navisdk.adapter.IBNRouteGuideManager guide = com.baidu.navisdk.adapter.BaiduNaviManagerFactory.getRouteGuideManager();
        if (event.equals("arrive")) {
            guide.arriveWayPoint(index);
        } else if (event.equals("destination")) {
            guide.arriveDestination();
        } else {
            guide.endGuide();
        }
        waitMs(50);
    }

    /** What the map inside the view shows: its centre and zoom, then each marker, topmost last. */
    public static String describeMap(android.view.View view) {
        android.view.ViewGroup panels = view.findViewById(com.lk361.flutter_plugin_amp.R.id.fragment_content);
        String panel = "";
        for (int i = 0; panels != null && i < panels.getChildCount(); i++) {
            panel += " " + panels.getChildAt(i).getClass().getSimpleName();
        }
        while (!(view instanceof com.baidu.mapapi.map.MapView)) {
            view = ((android.view.ViewGroup) view).getChildAt(0);
        }
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) view).getMap();
        StringBuilder text = new StringBuilder("map at " + map.getMapStatus().target + " zoom " + map.getMapStatus().zoom);
        java.util.List<com.baidu.mapapi.map.Marker> markers = map.getMarkersInBounds(new com.baidu.mapapi.model.LatLngBounds.Builder()
                .include(new com.baidu.mapapi.model.LatLng(90, 180)).include(new com.baidu.mapapi.model.LatLng(-90, -180)).build());
        markers.sort(java.util.Comparator.comparingInt(com.baidu.mapapi.map.Marker::getZIndex));
        for (com.baidu.mapapi.map.Marker marker : markers) {
            android.graphics.Point p = map.getProjection().toScreenLocation(marker.getPosition());
            text.append("\n  marker z ").append(marker.getZIndex()).append(" at (").append(p.x).append(",").append(p.y).append(") ")
                    .append(marker.getExtraInfo() == null ? "" : marker.getExtraInfo().getString("data"));
        }
        text.append("\n  info windows ").append(((com.baidu.mapapi.map.MapView) view).getChildCount());
        if (panels != null) {
            text.append("\n  panels").append(panel);
        }
        return text.toString();
    }

    /** Gives the phone n cameras, ids 0 to n-1. */
    public static void cameras(int n) {
        for (int i = 0; i < n; i++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = i;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(i, info);
        }
    }

    /** A loopback HTTP server answering each path with its status and body; 404 for any other path. */
    public static HttpServer serve(Object... pathStatusBody) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int status = 404;
            byte[] body = new byte[0];
            for (int i = 0; i < pathStatusBody.length; i += 3) {
                if (exchange.getRequestURI().getPath().equals(pathStatusBody[i])) {
                    status = (Integer) pathStatusBody[i + 1];
                    body = (byte[]) pathStatusBody[i + 2];
                }
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** JSON values as the standard codec hands them over: HashMap, ArrayList, Integer/Long, Double. */
    public static Object codec(Object value) {
        if (value instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                map.put(entry.getKey(), codec(entry.getValue()));
            }
            return map;
        } else if (value instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (JSONArray) value) {
                list.add(codec(item));
            }
            return list;
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).doubleValue();
        }
        return value;
    }
}
