/*
 * Drives the base and navigation map platform views. Each test creates a view through AppHost with
 * a channel and an id, sends calls on "<channel>_<id>", and checks the map state (markers, zoom,
 * target, projection) and the calls the view makes back to Dart. Helpers dig the MapView out of
 * the view tree, list every marker in z-index order, and filter the recorded Dart calls by method
 * name. Each call waits 100 ms after its reply so work the view finishes after answering is in
 * place before assertions. Markers get z-index base values by position, and selection raises one
 * by 2.
 */
package com.lk361.flutter_plugin_amp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.lk361.erp.AppHost;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
    /**
     * A view's own channel is the base name plus "_" plus its id, e.g. BASE + "_1" for the base
     * view created with id 1.
     */
    private static final String BASE = "com.lk361.flutter_map/BMapBaseView";
    private static final String NAVI = "com.lk361.flutter_map/BMapNaviView";
    /**
     * Marks A, B and C in this order. The base view gives them z-indexes 10000, 10001 and 10002,
     * and the navi view gives them 0, 1 and 2.
     */
    private static final String MARKS = "[{\"lat\":39.9205,\"lng\":116.4171,\"title\":\"A\",\"did\":1},"
            + "{\"lat\":39.9151,\"lng\":116.4039,\"title\":\"B\",\"did\":2},{\"lat\":39.9180,\"lng\":116.4100,\"title\":\"C\",\"did\":3}]";
    @Rule
    public final AppHost host = new AppHost();
    private PlatformView view;

    /**
     * Both centre points are static, so a centre left by another test would otherwise carry into
     * this one.
     */
    @Before
    public void noCentre() {
        AMapBaseView.centerPoint = null;
        AMapNaviView.centerPoint = null;
    }

    /**
     * Returns the reply value first, then waits so that effects landing after the reply can be
     * asserted on.
     */
    private Object call(String channel, String method, String json) {
        Object value = host.call(channel, method, json).value;
        AppHost.waitMs(100);
        return value;
    }

    /**
     * The platform view's root may wrap the MapView in layouts. This follows first children down
     * until it meets the MapView, so every wrapper on that path must be a ViewGroup.
     */
    private BaiduMap map() {
        View v = view.getView();
        while (!(v instanceof MapView)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return ((MapView) v).getMap();
    }

    /**
     * Bounds spanning both poles and both date-line edges make getMarkersInBounds return every
     * marker. Sorting by ascending z-index gives stable indexes: get(0) is the lowest. List.sort
     * is stable, so equal z-indexes keep their returned order.
     */
    private List<Marker> markers() {
        List<Marker> markers = map().getMarkersInBounds(new LatLngBounds.Builder().include(new LatLng(90, 180)).include(new LatLng(-90, -180)).build());
        markers.sort(Comparator.comparingInt(Marker::getZIndex));
        return markers;
    }

    /**
     * Each marker keeps its source point as a JSON string under "data" in its extra-info bundle.
     */
    private static String title(Marker marker) {
        return JSON.parseObject(marker.getExtraInfo().getString("data")).getString("title");
    }

    /**
     * Projects the coordinate to screen pixels and touches 3 px above it, with identical start and
     * end points so the touch is a tap, not a drag.
     */
    private void tapOn(LatLng point) {
        Point p = map().getProjection().toScreenLocation(point);
        AppHost.touch(view.getView(), p.x, p.y - 3, p.x, p.y - 3);
    }

    /**
     * Recorded calls look like "<channel> <method> <args>". This keeps those with the method
     * between spaces and returns the text after the method name, e.g. "... onMapLoaded true"
     * yields "true", which prints as "[true]".
     */
    private List<String> toDart(String method) {
        List<String> calls = new ArrayList<>();
        for (String call : host.dart.toDart) {
            if (call.contains(" " + method + " ")) {
                calls.add(call.substring(call.indexOf(method) + method.length() + 1));
            }
        }
        return calls;
    }

    @Test
    public void baseViewLoadsReportsDragsAndRecentresOnTap() {
        // A new base view reports onMapLoaded once with true and starts at zoom 16.
        view = host.view(BASE, 1, null);
        assertEquals("[true]", toDart("onMapLoaded").toString());
        assertEquals(16, map().getMapStatus().zoom, 0.01);
        // Dragging from (540,960) to (640,1060) moves the map right and down, so the new centre
        // lies north-west of the old one: higher latitude, lower longitude. The mapPoint marker
        // stays under the drag's start pixel.
        call(BASE + "_1", "mapPoint", JSON.toJSONString("{\"lat\":39.92,\"lng\":116.416}"));
        host.dart.toDart.clear();
        AppHost.touch(view.getView(), 540, 960, 640, 1060);
        JSONObject moved = JSON.parseObject(toDart("onMapPoint").get(0));
        assertTrue(moved.getDouble("lat") > 39.92 && moved.getDouble("lng") < 116.416);
        assertEquals(16, moved.getJSONObject("data").getDoubleValue("zoomlevel"), 0.01);
        assertEquals(new Point(540, 960), map().getProjection().toScreenLocation(markers().get(0).getPosition()));
        // A tap elsewhere moves the map target to the point under (540,960), and the marker stays
        // at that pixel.
        AppHost.touch(view.getView(), 100, 100, 100, 100);
        assertEquals(map().getProjection().fromScreenLocation(new Point(540, 960)).latitude,
                map().getMapStatus().target.latitude, 1e-6);
        assertEquals(new Point(540, 960), map().getProjection().toScreenLocation(markers().get(0).getPosition()));
    }

    @Test
    public void setMarkSelectionWrapsRaisesAndRestores() {
        view = host.view(BASE, 1, null);
        // After setMark, the first mark A is the map centre.
        call(BASE + "_1", "setMark", "{\"points\":" + JSON.toJSONString(MARKS) + ",\"isCompany\":false,\"isClient\":true,\"isNear\":false}");
        assertEquals(3, markers().size());
        assertEquals(10000, markers().get(0).getZIndex());
        assertEquals(39.9205, map().getMapStatus().target.latitude, 1e-9);

        // With nothing selected, isTop false picks the last mark C. Its z-index goes from 10002 to
        // 10004, and center true recentres on it.
        call(BASE + "_1", "setSelect", "{\"isTop\":false,\"type\":-1,\"center\":true}");
        Marker selected = markers().get(2);
        assertEquals("C", title(selected));
        assertEquals(10004, selected.getZIndex());
        assertEquals(39.9180, map().getMapStatus().target.latitude, 1e-9);
        assertEquals("C", JSON.parseObject((String) call(BASE + "_1", "currentMarker", null)).getString("title"));
        // isTop true steps forward and wraps from C to A, and C drops back to 10002.
        call(BASE + "_1", "setSelect", "{\"isTop\":true,\"type\":-1,\"center\":false}");
        assertEquals("A", JSON.parseObject((String) call(BASE + "_1", "currentMarker", null)).getString("title"));
        assertEquals(10002, selected.getZIndex());

        // disSelect leaves no current marker, so the reply value is null.
        call(BASE + "_1", "disSelect", null);
        assertNull(call(BASE + "_1", "currentMarker", null));
        Marker b = markers().get(1);
        tapOn(new LatLng(39.9151, 116.4039));
        // The tapped point arrives as a JSON string inside a JSON string, hence the double parse.
        assertEquals("B", JSON.parseObject(JSON.parseObject(toDart("onTapPoint").get(0), String.class)).getString("title"));
        // isTop false steps back from the tapped B to A, and B returns to 10001.
        call(BASE + "_1", "setSelect", "{\"isTop\":false,\"type\":-1,\"center\":false}");
        assertEquals("A", JSON.parseObject((String) call(BASE + "_1", "currentMarker", null)).getString("title"));
        assertEquals(10001, b.getZIndex());

        // A second setMark replaces all earlier markers instead of adding to them.
        call(BASE + "_1", "setMark", "{\"points\":" + JSON.toJSONString("[{\"lat\":39.9205,\"lng\":116.4171,\"title\":\"D\"}]") + ",\"isCompany\":false,\"isClient\":true,\"isNear\":false}");
        assertEquals(1, markers().size());
        call(BASE + "_1", "clearMark", null);
        // setSelect with no marks left still replies true.
        assertEquals("reply true", host.call(BASE + "_1", "setSelect", "{\"isTop\":false,\"type\":-1,\"center\":true}").toString());
    }

    @Test
    public void tapsOnAOnePointLineAndOnMarksBesideIt() {
        view = host.view(BASE, 1, null);
        // A single-point line plus three marks. A tap on the line's point sends no onTapPoint, and
        // a tap on C sends exactly one.
        call(BASE + "_1", "setLine", JSON.toJSONString("[{\"lat\":39.9190,\"lng\":116.4150}]"));
        call(BASE + "_1", "setMark", "{\"points\":" + JSON.toJSONString(MARKS) + ",\"isCompany\":false,\"isClient\":true,\"isNear\":false}");
        tapOn(new LatLng(39.9190, 116.4150));
        tapOn(new LatLng(39.9180, 116.4100));
        List<String> taps = toDart("onTapPoint");
        assertEquals(1, taps.size());
        // The doubly escaped quotes show the title sits in a JSON string inside the recorded
        // arguments.
        assertTrue(taps.get(0).contains("\\\"C\\\""));
    }

    @Test
    public void multiPointOverlayShowsVisiblePointsAndClustersZoomThenExpand() {
        view = host.view(BASE, 1, null);
        // The point far from the centre is not shown, so only A and the cluster appear, at
        // z-indexes 2 and 10000.
        call(BASE + "_1", "centerPoint", JSON.toJSONString("{\"lat\":39.9180,\"lng\":116.4100}"));
        String points = "[{\"lat\":39.9205,\"lng\":116.4171,\"dfullname\":\"A\"},{\"lat\":30.0,\"lng\":120.0,\"dfullname\":\"far\"},"
                + "{\"lat\":39.9151,\"lng\":116.4039,\"iscluster\":true,\"pointscount\":2,\"points\":"
                + JSON.toJSONString("[{\"lat\":39.9150,\"lng\":116.4038,\"dfullname\":\"B1\"},{\"lat\":39.9152,\"lng\":116.4040,\"dfullname\":\"B2\"}]") + "}]";
        call(BASE + "_1", "onMultiPointOverlay", "{\"points\":" + JSON.toJSONString(points) + ",\"showTitle\":true,\"showStar\":true}");
        List<Marker> shown = markers();
        assertEquals(2, shown.size());
        assertEquals(2, shown.get(0).getZIndex());
        assertEquals(10000, shown.get(1).getZIndex());

        // A tap on the cluster at zoom 16 leaves the zoom at 16. At zoom 20, the same tap replaces
        // the cluster with its two points, making three markers with A; the extra wait covers that
        // expansion.
        tapOn(new LatLng(39.9151, 116.4039));
        assertEquals(16, map().getMapStatus().zoom, 0.01);
        call(BASE + "_1", "zoom", "20");
        tapOn(new LatLng(39.9151, 116.4039));
        AppHost.waitMs(100);
        assertEquals(3, markers().size());
    }

    @Test
    public void newMarksShowNumberedWindowsFittedAndSelectable() {
        view = host.view(BASE, 1, null);
        String points = "[{\"lat\":39.90,\"lng\":116.40,\"shortName\":\"A\",\"mapIndex\":0,\"did\":1},"
                + "{\"lat\":39.92,\"lng\":116.42,\"shortName\":\"B\",\"mapIndex\":1,\"did\":2}]";
        // New marks are info windows added as child views of the MapView, one per point, not
        // markers.
        call(BASE + "_1", "setNewMark", "{\"points\":" + JSON.toJSONString(points) + "}");
        MapView mapView = (MapView) view.getView();
        assertEquals(2, mapView.getChildCount());
        // The centre is the midpoint of 39.90 and 39.92. A corner just beyond the north-east mark
        // still projects on screen, so both marks fit.
        assertEquals(39.91, map().getMapStatus().target.latitude, 1e-9);
        Point corner = map().getProjection().toScreenLocation(new LatLng(39.925, 116.425));
        assertTrue(corner.x <= 1080 && corner.y >= 0);

        // Selecting by did reports onTapNewMark for did 2. Clicking window A reports did 1 with
        // selected true.
        call(BASE + "_1", "setSelectNewMark", "{\"point\":" + JSON.toJSONString("{\"did\":2,\"selected\":true}") + "}");
        assertTrue(toDart("onTapNewMark").get(0).contains("\\\"did\\\":2"));
        View windowA = mapView.getChildAt(0);
        windowA.performClick();
        assertTrue(toDart("onTapNewMark").get(1).contains("\\\"did\\\":1,\\\"selected\\\":true"));
    }

    @Test
    public void companyLineMyLocationAndClear() {
        // The fix and privacy consent go through the plugin channel before the view exists.
        AppHost.location(39.9200, 116.4160);
        call("com.lk361.flutter_map/AMapView", "agreePrivacy", "true");
        view = host.view(BASE, 1, null);
        call(BASE + "_1", "setCompany", "{\"point\":" + JSON.toJSONString("{\"lat\":39.92,\"lng\":116.41,\"distance\":500}") + ",\"type\":1}");
        call(BASE + "_1", "setLine", JSON.toJSONString("[{\"lat\":39.9205,\"lng\":116.4171},{\"lat\":39.9180,\"lng\":116.41},{\"lat\":39.9151,\"lng\":116.4039}]"));
        // The company point and the three-point line leave three markers, and clearMark removes
        // them all.
        assertEquals(3, markers().size());
        call(BASE + "_1", "clearMark", null);
        assertEquals(0, markers().size());

        String follow = "{\"isIcon\":true,\"isButton\":false,\"isActivate\":true,\"zoomPosition\":0,\"follow\":true}";
        call(BASE + "_1", "showMyLocation", follow);
        // The first LocationClient is read by reflection. A second showMyLocation stops it, so
        // repeat calls replace the client rather than add one.
        LocationClient first = ReflectionHelpers.getField(view, "mLocationClient");
        call(BASE + "_1", "showMyLocation", follow);
        assertFalse(first.isStarted());
        // With follow true, the map target moves to a new fix after the wait.
        AppHost.location(39.9151, 116.4039);
        AppHost.waitMs(3200);
        assertEquals(39.9151, map().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void naviViewPlansOverStartViaAndEndWithEntrancesAndGuides() {
        view = host.view(NAVI, 2, null);
        assertEquals("[true]", toDart("onMapLoaded").toString());
        // setPath is sent as a codec-encoded object whose members are themselves JSON strings, not
        // a single JSON string.
        assertEquals("reply true", host.dart.send(NAVI + "_2", "setPath", AppHost.codec(JSON.parse("{"
                + "\"start\":" + JSON.toJSONString("{\"lat\":39.9205,\"lng\":116.4171,\"latEnter\":0,\"lngEnter\":0,\"title\":\"S\"}")
                + ",\"middlePoints\":" + JSON.toJSONString("[{\"lat\":39.9151,\"lng\":116.4039,\"latEnter\":39.9140,\"lngEnter\":116.4040}]")
                + ",\"end\":" + JSON.toJSONString("{\"lat\":39.9011,\"lng\":116.3283,\"latEnter\":0,\"lngEnter\":0}") + "}"))).toString());
        AppHost.waitMs(100);
        List<BNRoutePlanNode> route = BaiduNaviManagerFactory.getRoutePlanManager().getRoute();
        // A non-zero entrance replaces the point: the via node has latitude 39.9140 from latEnter,
        // not 39.9151. Start and end, with entrances 0, keep their own coordinates.
        assertEquals(3, route.size());
        assertEquals(39.9205, route.get(0).getLatitude(), 1e-9);
        assertEquals(39.9140, route.get(1).getLatitude(), 1e-9);
        assertEquals(116.3283, route.get(2).getLongitude(), 1e-9);
        ViewGroup panels = view.getView().findViewById(R.id.fragment_content);
        View panel = panels.getChildAt(0);
        assertEquals("RouteResultView", panel.getClass().getSimpleName());
        // Detaching and re-attaching the result panel moves the route result manager to "resumed".
        panels.removeView(panel);
        panels.addView(panel);
        assertEquals("resumed", ReflectionHelpers.getField(BaiduNaviManagerFactory.getRouteResultManager(), "state"));

        call(NAVI + "_2", "startNavi", null);
        // startNavi swaps in the guide panel.
        assertEquals("NaviGuideView", panels.getChildAt(0).getClass().getSimpleName());
        AppHost.navi("arrive", 0);
        AppHost.navi("destination", 0);
        AppHost.navi("end", 0);
        float total = BaiduNaviManagerFactory.getRouteGuideManager().getNaviResultInfo().getTotalDistance();
        assertEquals("[true]", toDart("onStartNavi").toString());
        assertEquals("[0]", toDart("onArrivalPoint").toString());
        // After the arrive, destination and end events, Dart gets onStartNavi true, onArrivalPoint
        // 0 and onEndNavi with true and the total distance. The result panel then comes back.
        assertEquals("[true, " + total + "]", toDart("onEndNavi").toString());
        assertEquals("RouteResultView", panels.getChildAt(0).getClass().getSimpleName());
    }

    @Test
    public void naviViewWithoutStartUsesTheFixAndKeepsPanelsInPreview() {
        AppHost.location(39.9200, 116.4160);
        view = host.view(NAVI, 2, null);
        String end = "{\"end\":" + JSON.toJSONString("{\"lat\":39.9011,\"lng\":116.3283,\"latEnter\":0,\"lngEnter\":0}") + "}";
        host.dart.send(NAVI + "_2", "setPath", AppHost.codec(JSON.parse(end)));
        host.dart.send(NAVI + "_2", "setPath", AppHost.codec(JSON.parse(end)));
        AppHost.waitMs(100);
        // With no start, the route begins at the fix. Sending setPath twice still leaves exactly
        // two panels, not stacked copies.
        assertEquals(39.92, BaiduNaviManagerFactory.getRoutePlanManager().getRoute().get(0).getLatitude(), 1e-9);
        assertEquals(2, ((ViewGroup) view.getView().findViewById(R.id.fragment_content)).getChildCount());

        view.dispose();
        host.dart.toDart.clear();
        // After dispose, a new navi view with id 3 loads and reports onMapLoaded again.
        view = host.view(NAVI, 3, null);
        assertEquals("[true]", toDart("onMapLoaded").toString());
    }

    @Test
    public void naviMarksSelectWrapAndRouteTapChoosesTheRoute() {
        view = host.view(NAVI, 2, null);
        // setSelect with no marks replies true without selecting anything.
        assertEquals("reply true", host.call(NAVI + "_2", "setSelect", "{\"isTop\":true,\"type\":5,\"center\":true}").toString());
        // The navi view's setMark takes the array string directly, not wrapped in {"points":...}.
        call(NAVI + "_2", "setMark", JSON.toJSONString(MARKS));
        assertEquals(3, markers().size());
        call(NAVI + "_2", "setSelect", "{\"isTop\":false,\"type\":-1,\"center\":true}");
        assertEquals("C", title(markers().get(2)));
        // Here the base z-index is the position, so C goes 2 → 4 when selected and back to 2 after
        // disSelect.
        assertEquals(4, markers().get(2).getZIndex());
        call(NAVI + "_2", "disSelect", null);
        assertEquals(2, markers().get(2).getZIndex());

        host.dart.send(NAVI + "_2", "setPath", AppHost.codec(JSON.parse("{\"start\":" + JSON.toJSONString("{\"lat\":39.9205,\"lng\":116.4171,\"latEnter\":0,\"lngEnter\":0}")
                + ",\"end\":" + JSON.toJSONString("{\"lat\":39.9151,\"lng\":116.4039,\"latEnter\":0,\"lngEnter\":0}") + "}")));
        AppHost.waitMs(100);
        // With a route planned, centerPoint answers true and zoom replies null.
        assertEquals(true, call(NAVI + "_2", "centerPoint", JSON.toJSONString("{\"lat\":39.9178,\"lng\":116.4105}")));
        assertEquals("reply null", host.call(NAVI + "_2", "zoom", "14").toString());
        // selectedRoute is reset to -1 so that the tap at (540,960) is shown to choose route 0.
        ReflectionHelpers.setField(BaiduNaviManagerFactory.getRouteResultManager(), "selectedRoute", -1);
        AppHost.touch(view.getView(), 540, 960, 540, 960);
        assertEquals(0, (int) ReflectionHelpers.getField(BaiduNaviManagerFactory.getRouteResultManager(), "selectedRoute"));

        call(NAVI + "_2", "clearMark", null);
        assertEquals("reply true", host.call(NAVI + "_2", "setSelect", "{\"isTop\":false,\"type\":-1,\"center\":true}").toString());
    }
}
