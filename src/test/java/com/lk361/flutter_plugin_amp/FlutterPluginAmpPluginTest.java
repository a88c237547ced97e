/*
 * Sends method calls over the map plugin's channel through the AppHost rule and checks each
 * answer, turning JSON-looking strings into fastjson objects before comparing. Before each test
 * the static city code and centre point on AMapNaviView are cleared and the plugin's static
 * initSuccess flag is forced to true, so every test starts with no stored fix and with calls
 * answered. Tests that need a position set one with AppHost.location first. State stored by one
 * call changes later answers: getLatlon with an empty city fails until getLoc has run with a fix.
 */
package com.lk361.flutter_plugin_amp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lk361.erp.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlutterPluginAmpPluginTest {
    private static final String CHANNEL = "com.lk361.flutter_map/AMapView";
    @Rule
    public final AppHost host = new AppHost();

    /**
     * These fields are static and outlive a test, so a city or centre stored by one test would
     * otherwise change the answers of the next. initSuccess is set here, and the failure test
     * overrides it itself.
     */
    @Before
    public void noFixYet() {
        AMapNaviView.cityCode = null;
        AMapNaviView.centerPoint = null;
        ReflectionHelpers.setStaticField(FlutterPluginAmpPlugin.class, "initSuccess", true);
    }

    /**
     * Only strings starting with "{" or "[" are parsed, so tests can cast straight to JSONObject
     * or JSONArray. Booleans, Doubles, null and plain strings such as the "1" from isAMapExist
     * pass through unchanged.
     */
    private Object call(String method, String json) {
        Object value = host.call(CHANNEL, method, json).value;
        return value instanceof String && ((String) value).startsWith("{") || value instanceof String && ((String) value).startsWith("[")
                ? JSON.parse((String) value) : value;
    }

    /**
     * Encodes the text as a JSON string literal, e.g. {"lat":1} becomes "{\"lat\":1}". Used for
     * methods whose argument is a JSON document carried inside a string.
     */
    private static String quoted(String json) {
        return JSON.toJSONString(json);
    }

    /**
     * Removes and returns the next intent the application started, or null if there is none, so
     * each assertion consumes exactly one start.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void initAndPlatformVersion() {
        assertEquals(true, call("agreePrivacy", "true"));
        assertEquals(true, call("initBaiDuMap", null));
        assertEquals(true, call("initTTS", null));
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null));
        // A method name the channel does not handle is answered with the notImplemented kind
        // instead of a value.
        assertEquals("notImplemented", host.call(CHANNEL, "other", null).kind);
    }

    @Test
    public void failedInitialisationAnswersFalseToEveryCall() {
        // With the flag false, getPlatformVersion answers false instead of its usual string.
        ReflectionHelpers.setStaticField(FlutterPluginAmpPlugin.class, "initSuccess", false);
        assertEquals(false, call("getPlatformVersion", null));
        assertEquals(false, call("initBaiDuMap", null));
    }

    @Test
    public void getLocAnswersTheFixWithItsAddressOrAnError() {
        // Before any fix has been set, getLoc answers an object carrying code 62 instead of a
        // position.
        assertEquals(62, ((JSONObject) call("getLoc", null)).getIntValue("code"));
        AppHost.location(39.9200, 116.4160);
        JSONObject loc = (JSONObject) call("getJustLoc", null);
        assertEquals(39.92, loc.getDoubleValue("lat"), 1e-9);
        assertEquals("北京市东城区王府井大街255号", loc.getString("address"));
        assertEquals("110000", loc.getString("provinceCode"));
        assertEquals("110100", loc.getString("cityCode"));
        assertEquals("110101002", loc.getString("townCode"));
        // Getting a fix also stores a city code on AMapNaviView and a centre point on
        // AMapBaseView, the same statics that noFixYet clears.
        assertEquals("131", AMapNaviView.cityCode);
        assertEquals(39.92, AMapBaseView.centerPoint.latitude, 1e-9);
    }

    @Test
    public void declinedPrivacyKeepsLocationOffUntilAgreed() {
        AppHost.location(39.9200, 116.4160);
        call("agreePrivacy", "false");
        // With privacy declined, getLoc answers code -2 although a fix exists; agreeing again lets
        // the same fix through.
        assertEquals(-2, ((JSONObject) call("getLoc", null)).getIntValue("code"));
        call("agreePrivacy", "true");
        assertEquals(39.92, ((JSONObject) call("getLoc", null)).getDoubleValue("lat"), 1e-9);
    }

    @Test
    public void getLatlonSearchesTheCityAndFallsBackToTheFixCity() {
        JSONArray found = (JSONArray) call("getLatlon", "{\"city\":\"杭州\",\"address\":\"西湖\"}");
        assertEquals("西湖风景区", found.getJSONObject(0).getString("name"));
        // No match in the named city gives code -1. An empty city with no stored fix gives -2, and
        // the same empty-city search succeeds once getLoc has stored the fix.
        assertEquals(-1, ((JSONObject) call("getLatlon", "{\"city\":\"杭州\",\"address\":\"王府井\"}")).getIntValue("code"));
        assertEquals(-2, ((JSONObject) call("getLatlon", "{\"city\":\"\",\"address\":\"王府井\"}")).getIntValue("code"));
        AppHost.location(39.9200, 116.4160);
        call("getLoc", null);
        assertEquals("王府井百货", ((JSONArray) call("getLatlon", "{\"city\":\"\",\"address\":\"王府井\"}")).getJSONObject(0).getString("name"));
    }

    @Test
    public void getLocTurnAddressRadiusFloorCleanupAndFailures() {
        // A radius of 50 still returns one place 113 away, so small radii are raised before
        // searching; 2000 finds two places. A point with no distance given answers -2, and a point
        // with nothing nearby answers -1.
        JSONArray near = (JSONArray) call("getLocTurnAddress", quoted("{\"lat\":39.92,\"lng\":116.416,\"distance\":50}"));
        assertEquals(1, near.size());
        JSONObject place = near.getJSONObject(0);
        assertEquals("北京市北京市东城区王府井街道王府井大街255号", place.getString("address"));
        assertEquals("110101", place.getString("districtCode"));
        assertEquals(113, place.getIntValue("distance"));
        assertEquals(2, ((JSONArray) call("getLocTurnAddress", quoted("{\"lat\":39.92,\"lng\":116.416,\"distance\":2000}"))).size());
        assertEquals(-2, ((JSONObject) call("getLocTurnAddress", quoted("{\"lat\":39.95,\"lng\":116.40}"))).getIntValue("code"));
        assertEquals(-1, ((JSONObject) call("getLocTurnAddress", quoted("{\"lat\":10.0,\"lng\":10.0}"))).getIntValue("code"));
    }

    @Test
    public void signMeasuresFromStartOrFromTheFix() {
        String end = quoted("{\"lat\":39.9151,\"lng\":116.4040}");
        // The two points share a latitude and differ by 0.01 degrees of longitude: 0.01 × 111320 m
        // × cos 39.9151° ≈ 854 m, within 5 of 853.
        double between = (Double) call("sign", "{\"end\":" + end + ",\"start\":" + quoted("{\"lat\":39.9151,\"lng\":116.4140}") + "}");
        assertEquals(853, between, 5);
        // Without a start, the current fix is the start, so a fix placed at the old start must
        // give the same distance to within 1 m.
        AppHost.location(39.9151, 116.4140);
        assertEquals(between, (Double) call("sign", "{\"end\":" + end + "}"), 1);
    }

    @Test
    public void startWhitesRequestOpensTheBrandsAutoStartScreen() {
        // A recognised manufacturer opens its own start-up manager screen. With an unrecognised
        // manufacturer, the BRAND field picks the screen instead.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        call("startWhitesRequest", null);
        assertEquals("com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", started().getComponent().getClassName());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "unknown");
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Redmi");
        call("startWhitesRequest", null);
        assertEquals("com.miui.securitycenter", started().getComponent().getPackageName());
    }

    @Test
    public void batteryOptimisationAndMapApps() {
        // The answer follows PowerManager's ignoring-battery-optimisations state for this package.
        // Changing it on the shadow flips the reply.
        assertEquals(false, call("isPowerWhite", null));
        assertEquals(true, call("power", null));
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started().getAction());
        shadowOf((PowerManager) host.activity.getSystemService(android.content.Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(host.activity.getPackageName(), true);
        assertEquals(true, call("isPowerWhite", null));

        // The reply is the string "0" or "1", not a boolean. openAMapRoute then starts the given
        // URI bound to the installed package.
        assertEquals("0", call("isAMapExist", null));
        AppHost.install("com.autonavi.minimap", 1);
        assertEquals("1", call("isAMapExist", null));
        call("openAMapRoute", quoted("amapuri://route/plan/?dlat=39.9&dlon=116.4"));
        Intent route = started();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertEquals("amapuri", route.getData().getScheme());
    }

    @Test
    public void speechRecognisesAndSpeaks() {
        // Text given to speak reaches TextToSpeech. After startSpeech, a recognised phrase is
        // pushed to Dart as onSpeechResult with the text JSON-quoted.
        call("speak", quoted("前方右转"));
        assertEquals("前方右转", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        call("startSpeech", null);
        AppHost.speech("去王府井");
        assertEquals(CHANNEL + " onSpeechResult \"去王府井\"", host.dart.toDart.get(0));
        assertTrue((Boolean) call("stopSpeech", null));
    }
}
