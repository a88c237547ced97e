/*
 * Hosts a map as a Flutter platform view and drives it through a method channel that belongs to
 * this view alone. Dart calls arrive in onMethodCall, which centers the map and draws marker sets,
 * route lines, a company pin with a radius circle, customer info windows and the user's location.
 * Bulk marker work is posted to a background HandlerThread whose MarkerHandler builds the
 * overlays. Customer info windows are handed back to the UI thread. Each marker stores its source
 * JSON in its extra-info bundle under "data", and the click, select and deselect code parses it
 * back; the selection lives in curMarker and curShu. Events go back to Dart through invokeMethod
 * as onMapLoaded, onMapPoint, onTapPoint and onTapNewMark, and dispose stops location, destroys
 * the map view and quits the marker thread.
 */
package com.lk361.flutter_plugin_amp;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.OverlayUtil;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.lk361.flutter_plugin_amp.view.RatingBar;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LocationListener is implemented with empty bodies; device positions reach the map through the
 * SDK's LocationClient and MyLocationListener instead.
 */
@SuppressWarnings("deprecation")
public class AMapBaseView implements PlatformView, MethodChannel.MethodCallHandler, LocationListener {
    /**
     * The channel name carries the platform view id, so each map instance has its own channel for
     * both incoming calls and outgoing events.
     */
    private MethodChannel channel;



    /**
     * Regular markers in the order their options were added; setMark(JSONArray) replaces the
     * contents, setMultiPointOverlay appends, cleatOptions empties, and setSelect(boolean) steps
     * through it by curShu.
     */
    private final List<Marker> markerList = new ArrayList<>();
    /**
     * Cluster markers are held apart from markerList, so index-based selection and stepping never
     * land on them.
     */
    private final List<Marker> clusterMarkerList = new ArrayList<>();
    /**
     * Rebuilt on every getInfoWindow call: cleared, then refilled with one window per customerList
     * entry.
     */
    private List<InfoWindow> customerOptions = new ArrayList<>();
    /**
     * The route line from setLine; cleatOptions removes it and sets it to null.
     */
    private Polyline polyline;
    /**
     * First-point marker of the latest route; setMark(Marker) ignores clicks on a marker whose
     * position object is this one's.
     */
    private Marker markerStart;

    /**
     * Last-point marker of the latest route, compared the same way as markerStart; it stays null
     * for a one-point route.
     */
    private Marker markerEnd;
    /**
     * Currently selected marker or null; curShu holds its index in markerList, or -1 when
     * setMapSelect picks a marker that is not in that list.
     */
    private Marker curMarker;
    /**
     * Display-mode flags. setMark and onMultiPointOverlay set them, cleatOptions clears them, and
     * getBitmap reads them to choose colors. isClean is set by a clear so that
     * setMultiPointOverlay draws nothing until the ADD_OVERLAY handler resets it.
     */
    private boolean isCompany, isMulti, isClean, isNear, isClient;
    /**
     * Company pin and its radius circle from setCompany; each new call removes the previous pair
     * before adding.
     */
    private Overlay markerCompany;
    private  Overlay circle;
    private BaiduMap baiduMap;
    private MapView mapView;
    private Context context;
    private Activity activity;
    /**
     * Starts at 0, so the first "next" step selects index 1 and the first "previous" step selects
     * the last marker.
     */
    private int curShu;
    /**
     * Draggable center pin from mapPoint; the scroll and status-finish callbacks move its bounds
     * center to the camera target.
     */
    private Overlay mapMarker;
    /**
     * Static, so it is shared by every view instance. It is read on map load, by mapPoint and
     * centerPoint calls that have no arguments, and by showMyLocation; this class never assigns
     * it, so it may be null.
     */
    static LatLng centerPoint;
    /**
     * The fixed red location pin from showMyLocation in non-follow mode; it is removed before a
     * new one is placed.
     */
    private Overlay myCurrentPosOverlay;
    private LocationClient mLocationClient;
    /**
     * A single looper thread, so marker messages run one at a time in the order they were sent.
     */
    private HandlerThread mMarkerHandlerThread;
    private Handler mMarkerhandler;
    private String TAG = "NaviMap_BaseMap";

    /**
     * registrar.activity() must be non-null, because it is dereferenced here and later used for
     * runOnUiThread. The privacy agreement and overlay setting are applied before initView builds
     * the MapView.
     */
    AMapBaseView(Context context, PluginRegistry.Registrar registrar, int id) {
        this.context = context;
        this.activity = registrar.activity();
        channel = new MethodChannel(registrar.messenger(), "com.lk361.flutter_map/BMapBaseView_" + id);
        channel.setMethodCallHandler(this);
        SDKInitializer.setAgreePrivacy(activity.getApplicationContext(), true);
        OverlayUtil.setOverlayUpgrade(false);
        initView();
    }

    /**
     * When true, setMapSelect records and reports a tap without restyling icons, and getBitmap
     * always uses the blue client style.
     */
    private boolean isOverlay = false;
    /**
     * Set only by onMultiPointOverlay, and kept across later calls because cleatOptions does not
     * reset showTitle or showStar.
     */
    private boolean showTitle = true;
    private boolean showStar = false;

    /**
     * Builds the map and registers its callbacks, then starts the marker thread; mMarkerhandler is
     * null until the last line here, so no method call can be served before initView finishes.
     */
    private void initView() {
        //获取地图控件引用
        mapView = new MapView(context);
        mapView.onCreate(context, null);
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
            baiduMap.setTrafficEnabled(true);

        }
        // On first load, centers at zoom 16 on centerPoint if it is known, otherwise only sets
        // zoom 16, then tells Dart the map is ready.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                System.out.println(TAG + "===================  onMapLoaded centerPoint = " + centerPoint);
                if (centerPoint != null) {
                    // setCenterPoint treats any non-zero zoom as 16, so passing 16 here is the
                    // same as passing any other non-zero value.
                    setCenterPoint(centerPoint, 16);

                } else {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.zoom(16f);
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                channel.invokeMethod("onMapLoaded", true);
            }
        });
        // A single listener instance handles clicks on every marker; see OnMarkClick.
        baiduMap.setOnMarkerClickListener(new OnMarkClick());
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        UiSettings settings = baiduMap.getUiSettings();
        settings.setZoomGesturesEnabled(true);
        //显示我的位置
        baiduMap.setMyLocationEnabled(true);

        // 地图移动反馈
        System.out.println(TAG + " setOnMapGestureListener ");
        // The gesture callbacks only log, except the scroll and status-finish handlers; each
        // returns false.
        baiduMap.setOnMapGestureListener(new BaiduMap.onMapGestureListener() {

            @Override
            public boolean onMapScroll(Point point, Point point1, MapStatus mapStatus1) {
                System.out.println(TAG + " onMapScroll ");
                // Keeps the center pin's bounds centered on the camera target while the map is
                // dragged.
                if (mapMarker != null) {
                    mapMarker.getOverlayLatLngBounds().setCenter(mapStatus1.target);
                }
                return false;

            }

            @Override
            public boolean onMapKneading(Point point, Point point1, MapStatus mapStatus1) {
                System.out.println(TAG + " onMapKneading ");
                return false;
            }

            @Override
            public boolean onMapOverLooking(Point point, Point point1, MapStatus mapStatus1) {
                System.out.println(TAG + " onMapOverLooking ");
                return false;
            }

            @Override
            public boolean onMapFling(MotionEvent motionEvent, float v, float v1, MapStatus mapStatus1) {
                System.out.println(TAG + " onMapFling ");
                return false;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                System.out.println(TAG + " onMapStatusChangeFinish mapStatus = ");
                // Skips camera changes made by program animation. mapStatusReason is updated only
                // by MyMapStatusChangeListener, which exists only after showMyLocation runs in
                // follow mode; until then the value stays at its initial 0.
                if (BaiduMap.OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION == mapStatusReason) return;
                // In multi-point mode a camera move drops the selection reference but leaves the
                // marker's icon as drawn.
                if (isMulti) {
                    curMarker = null;
                }
                // Payload sent to Dart: {lng, lat, data: {zoomlevel, southwest: {lng, lat},
                // northeast: {lng, lat}}}, where lng and lat are the camera target.
                Map<String, Object> map = new HashMap<>();
                map.put("lng", mapStatus.target.longitude);
                map.put("lat", mapStatus.target.latitude);
                Point southwestPoint = new Point();
                // Screen y grows downward, so the bottom-left pixel is (0, height). On a 1080x1920
                // view, southwest comes from (0, 1920) and northeast from (1080, 0).
                southwestPoint.set(0, mapView.getHeight());
                LatLng southwestGeo = baiduMap.getProjection().fromScreenLocation(southwestPoint);
                // 经纬度从左下到右上，屏幕是由左上到右下
                Point northeastPoint = new Point();
                northeastPoint.set(mapView.getWidth(), 0);
                LatLng northeastGeo = baiduMap.getProjection().fromScreenLocation(northeastPoint);
                Map<String, Object> map2 = new HashMap<>();
                map2.put("lng", southwestGeo.longitude);
                map2.put("lat", southwestGeo.latitude);
                Map<String, Object> map3 = new HashMap<>();
                map3.put("lng", northeastGeo.longitude);
                map3.put("lat", northeastGeo.latitude);
                Map<String, Object> map4 = new HashMap<>();
                map4.put("zoomlevel", mapStatus.zoom);
                map4.put("southwest", map2);
                map4.put("northeast", map3);
                map.put("data", map4);
                channel.invokeMethod("onMapPoint", map);
                if (mapMarker != null) {
                    mapMarker.getOverlayLatLngBounds().setCenter(mapStatus.target);
                }
            }

            @Override
            public boolean onMapDoubleTouch(Point point, MapStatus mapStatus) {
                return false;
            }

            @Override
            public boolean onMapTwoClick(Point point, Point point1, MapStatus mapStatus) {
                return false;
            }
        });

        // Rotation is turned off and tilt gestures on; the null check guards the second lookup of
        // the settings object.
        UiSettings uiSettings = baiduMap.getUiSettings();
        System.out.println(TAG + " settings = " + uiSettings);
        if (null != uiSettings) {
            uiSettings.setRotateGesturesEnabled(false);
            // 支持俯视角手势
            uiSettings.setOverlookingGesturesEnabled(true);
            System.out.println(TAG + " uisetting");
        }

        // Marker building runs off the UI thread on this looper; dispose must quit it, or the
        // thread outlives the view.
        mMarkerHandlerThread = new HandlerThread("addMarker");
        mMarkerHandlerThread.start();
        mMarkerhandler = new MarkerHandler(mMarkerHandlerThread.getLooper());
    }


    public View getView() {
        System.out.println(TAG + " PlatformView getView");
        return mapView;
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        System.out.println(TAG + " PlatformView onFlutterViewAttached");
        // The map view's resume and pause follow the Flutter view's attach and detach.
        mapView.onResume();
    }

    @Override
    public void onFlutterViewDetached() {
        mapView.onPause();
        System.out.println(TAG + " PlatformView onFlutterViewDetached");
    }

    /**
     * Tear-down order: location updates stop before the my-location layer is turned off, pending
     * marker messages are dropped before the looper quits, and the channel handler is removed last
     * so no later call reaches the destroyed map.
     */
    @Override
    public void dispose() {
        System.out.println(TAG + " PlatformView dispose");
        if (null != mLocationClient) {
            mLocationClient.stop();
            baiduMap.setMyLocationEnabled(false);
        }
        mapView.onDestroy();
        mMarkerhandler.removeCallbacksAndMessages(null);
        mMarkerHandlerThread.quit();
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onInputConnectionLocked() {
        System.out.println(TAG + " PlatformView onInputConnectionLocked");
    }

    @Override
    public void onInputConnectionUnlocked() {
        System.out.println(TAG + " PlatformView onInputConnectionUnlocked");
    }


    /**
     * Argument shapes differ by method. mapPoint, centerPoint, setLine and zoom take a raw value
     * or a JSON string; the rest take a map whose "points" or "point" entries are JSON strings.
     * Most cases answer true right away, even when the work is only queued on the marker thread.
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        System.out.println(TAG + "================ TAG: onMethodCall = " + methodCall.method);
        switch (methodCall.method) {
            case "mapPoint":
                // Only one center pin exists at a time, so the previous one is removed before the
                // new one is placed.
                if (mapMarker != null) {
                    mapMarker.remove();
                    mapMarker = null;
                }
                LatLng centerPoint1;
                // With arguments, the JSON must hold lat and lng; without them the static
                // centerPoint is used, and that may be null.
                if (methodCall.arguments != null) {
                    JSONObject data = JSON.parseObject(methodCall.arguments.toString());
                    centerPoint1 = new LatLng(getDoubleValue(data, "lat"), getDoubleValue(data, "lng"));
                } else {
                    centerPoint1 = centerPoint;
                }
                // Zoom 0 keeps the current zoom level and only moves the camera target.
                setCenterPoint(centerPoint1, 0);
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_center))
                        .position(centerPoint1)
                        .draggable(true);
                mapMarker = baiduMap.addOverlay(markerOptions);

                // After a mapPoint call, tapping the map recenters the camera on the tapped point
                // at the current zoom; the pin itself is not moved here.
                baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        System.out.println("================= 99999000 onMapClick ");
                        setCenterPoint(latLng, 0);
                    }

                    @Override
                    public void onMapPoiClick(MapPoi mapPoi) {
                        System.out.println("================= 99999000 onMapPoiClick ");

                    }


                });

                setResult(result, true);
                break;


            case "centerPoint":
                // Recenters at the current zoom; with no arguments and a null centerPoint,
                // setCenterPoint sends an update with neither target nor zoom.
                if (methodCall.arguments != null) {
                    JSONObject data = JSON.parseObject(methodCall.arguments.toString());
                    setCenterPoint(new LatLng(getDoubleValue(data, "lat"), getDoubleValue(data, "lng")), 0);
                } else {
                    setCenterPoint(centerPoint, 0);
                }
                setResult(result, true);
                break;


            case "setMark":
                // All three flags must be present, because casting a missing value to boolean
                // unboxes null and throws. A missing "points" gives a null array, which
                // MarkerHandler drops.
                HashMap<String, Object> map2 = methodCall.arguments();
                System.out.println("========== map = " + map2.toString());
                JSONArray marks = getJsonArrayValue(map2);
                isCompany = (boolean) map2.get("isCompany");
                isClient = (boolean) map2.get("isClient");
                isNear = (boolean) map2.get("isNear");
                Message message2 = new Message();
                message2.obj = marks;
                message2.what = MarkerHandler.ADD_MARK;
                mMarkerhandler.sendMessage(message2);
                setResult(result, true);
                break;

            case "setCompany":// 公司位置
                // type selects the pin icon in getMarkerOptions and defaults to 1; "point" is a
                // JSON string holding lat, lng and the circle's distance.
                HashMap<String, Object> map3 = methodCall.arguments();
                if (map3 == null) {
                    setResult(result, false);
                    return;
                }
                int type = (map3.get("type") == null ? 1 : (int) map3.get("type")); // 1 企业, 2 潜在客户, 3,分支,
                JSONObject company = getJsonObjectValue(map3, "point");
                if (null != markerCompany) {
                    markerCompany.remove();
                }
                MarkerOptions markerOptions2 = getMarkerOptions(company, type);
                markerCompany = mapView.getMap().addOverlay(markerOptions2);
                setResult(result, true);
                break;
            case "onMultiPointOverlay":
                // Clears everything first and sets isClean; the ADD_OVERLAY handler resets isClean
                // just before drawing the new set.
                cleatOptions();
                HashMap<String, Object> map4 = methodCall.arguments();
                // Absent or null showTitle and showStar keep their earlier values rather than
                // falling back to defaults.
                if (map4.containsKey("showTitle") && map4.get("showTitle") != null) {
                    showTitle = (boolean) map4.get("showTitle");
                }
                if (map4.containsKey("showStar") && map4.get("showStar") != null) {
                    showStar = (boolean) map4.get("showStar");
                }
                // Forces client multi mode, so getBitmap draws every new marker in the selected
                // blue style.
                isClient = true;
                isMulti = true;
                JSONArray marks4 = JSONArray.parseArray((String) map4.get("points"));
                Message message4 = new Message();
                message4.obj = marks4;
                message4.what = MarkerHandler.ADD_OVERLAY;
                mMarkerhandler.sendMessage(message4);
                setResult(result, true);
                break;
            case "setNewMark":
                HashMap<String, Object> map5 = methodCall.arguments();
                // Replaces customerList outright; an empty list posts nothing, so the windows
                // drawn earlier stay on screen.
                customerList = JSONArray.parseArray((String) map5.get("points"));
                if (customerList.size() > 0) {
                    Message message5 = new Message();
                    // true marks a first display, which makes getInfoWindow fit the camera around
                    // all customers.
                    message5.obj = true;
                    message5.what = MarkerHandler.ADD_CUSTOMER_LIST;
                    mMarkerhandler.sendMessage(message5);
                }
                setResult(result, true);
                break;
            case "setSelectNewMark":
                HashMap<String, Object> mapSet = methodCall.arguments();
                JSONObject postPoint = getJsonObjectValue(mapSet, "point");
                // Every entry is deselected except the one whose "did" matches, and that one takes
                // the posted "selected" flag, with null read as false. For dids [5, 7] and a
                // posted {did: 7, selected: true}, entry 5 becomes false, entry 7 true, and
                // onTapNewMark is sent with entry 7.
                for (int i = 0; i < customerList.size(); i++) {
                    JSONObject data6 = customerList.getJSONObject(i);
                    // Both objects must carry an integer "did"; a missing one throws when intValue
                    // is called on null.
                    boolean selected = postPoint.getInteger("did").intValue() == data6.getInteger("did").intValue();
                    data6.put("selected", selected);
                    if (selected) {
                        selected = (postPoint.getBoolean("selected") == null ? false : postPoint.getBoolean("selected"));
                        data6.put("selected", selected);
                        if (selected) {
                            channel.invokeMethod("onTapNewMark", data6.toJSONString());
                        }
                    }

                }
                if (customerList.size() > 0) {
                    Message message5 = new Message();
                    // false redraws the windows without moving the camera.
                    message5.obj = false;
                    message5.what = MarkerHandler.ADD_CUSTOMER_LIST;
                    mMarkerhandler.sendMessage(message5);
                }
                setResult(result, true);
                break;

            case "clearMark":
                // Clears route, company, markers and flags; customer info windows and the center
                // pin are left on the map.
                cleatOptions();
                setResult(result, true);
                break;

            case "showMyLocation":
                HashMap<String, Object> map = methodCall.arguments();

                // follow defaults to false. isIcon, isButton, isActivate and zoomPosition must all
                // be present, because each cast unboxes its value.
                boolean follow = (map.containsKey("follow") ? (boolean) map.get("follow") : false);
                showMyLocation((boolean) methodCall.argument("isIcon"), (boolean) methodCall.argument("isButton"), (boolean) methodCall.argument("isActivate"), (int) methodCall.argument("zoomPosition"), follow);
                setResult(result, true);
                break;

            case "setLine":
                // The array must hold at least one {lat, lng} object, since setLine reads index 0
                // first.
                JSONArray points = JSON.parseArray(methodCall.arguments.toString());
                setLine(points);
                setResult(result, true);
                break;
            case "disSelect":
                // Restores the unselected icon and resting z-index before clearing the reference.
                if (curMarker != null) {
                    setDisSelect();
                    curMarker = null;
                }
                setResult(result, true);
                break;

            case "setSelect":
                // type is a markerList index, and -1 means stepping to the next marker when isTop
                // is true or the previous one when it is false. Any earlier selection is restored
                // before the new one is drawn.
                HashMap<String, Object> map1 = methodCall.arguments();
                boolean isTop = (boolean) map1.get("isTop");
                int markIndex = (int) map1.get("type");
                boolean center = (boolean) map1.get("center");
                if (curMarker != null) {
                    setDisSelect();
                }
                if (markIndex != -1) {
                    setSelect(markIndex, center);
                } else {
                    setSelect(isTop);
                }
                setResult(result, true);
                break;

            case "zoom":
                // The argument must be an integer; only the zoom changes, the target stays.
                int zoom = (int) methodCall.arguments;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.zoom(zoom);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                System.out.println(TAG + "========= zoom = " + zoom + " baiduMap=" + baiduMap + ",, " + mapView.getMap());
                setResult(result, true);
                break;

            case "currentMarker":
                // Replies with the selected marker's stored JSON string, or null when nothing is
                // selected.
                result.success(getMarkerString(curMarker));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Returns the raw "data" string from the marker's bundle, or null when the marker, bundle or
     * key is missing.
     */
    private String getMarkerString(Overlay curMarker) {
        String dataStr = null;
        if (curMarker != null && curMarker.getExtraInfo() != null && curMarker.getExtraInfo().get("data") != null) {
            dataStr = (String) curMarker.getExtraInfo().get("data");
        }
        return dataStr;
    }

    /**
     * Parses the stored string again on each call, so changes to the returned object never reach
     * the marker's bundle.
     */
    private JSONObject getMarkerJson(Overlay curMarker) {
        JSONObject data = null;
        String dataStr = null;
        if (curMarker != null && curMarker.getExtraInfo() != null && curMarker.getExtraInfo().get("data") != null) {
            dataStr = (String) curMarker.getExtraInfo().get("data");
        }
        if (dataStr != null) {
            data = JSONObject.parseObject(dataStr);
        }
        return data;
    }

    /**
     * Centers on the first point, then collects every point for the polyline. Only the first point
     * gets a start marker and only the last gets a stop marker; options built for the points in
     * between are never added. A one-point route therefore gets a start marker and no end marker.
     */
    private void setLine(JSONArray source) {
        setCenterPoint(new LatLng(getDoubleValue(source.getJSONObject(0), "lat"), getDoubleValue(source.getJSONObject(0), "lng")), 0);
        LatLng pt1;
        List<LatLng> pts = new ArrayList<LatLng>();
        for (int i = 0; i < source.size(); i++) {
            JSONObject data = source.getJSONObject(i);
            pt1 = new LatLng(getDoubleValue(data, "lat"), getDoubleValue(data, "lng"));
            pts.add(pt1);
            Bundle bundle = new Bundle();
            bundle.putString("data", source.getJSONObject(i).toJSONString()); // 把数据传进标记
            // z-index is the point's position in the route, so a later point draws over an earlier
            // one.
            MarkerOptions markerOptionsStart = new MarkerOptions().position(pt1).zIndex(i).extraInfo(bundle);
            if (i == 0) {
                markerOptionsStart.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_client_start)));
                markerStart = (Marker) baiduMap.addOverlay(markerOptionsStart);
            } else if (i == source.size() - 1) {
                markerOptionsStart.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_client_stop)));
                markerEnd = (Marker) baiduMap.addOverlay(markerOptionsStart);
            }
        }
        OverlayOptions ooPolyline = new PolylineOptions().width(5).color(Color.argb(255, 0, 153, 255)).points(pts);
        polyline = (Polyline) baiduMap.addOverlay(ooPolyline);

    }

    /**
     * index must be within markerList.
     */
    private void showCurrentMarker(int index) {
        // Only restyles the new marker; callers restore the earlier selection first, as the
        // setSelect call case in onMethodCall does.
        curMarker = markerList.get(index);
        curShu = index;
        JSONObject data = getMarkerJson(curMarker);
        boolean showMark = false;
        // The stored showMark decides whether the selected icon shows its image, matching how the
        // marker was first drawn.
        if (data != null && data.containsKey("showMark") && data.get("showMark") != null) {
            showMark = data.getBoolean("showMark");
        }
        setSelect(curMarker, showMark);
    }

    /**
     * Wraps around at both ends. With 3 markers, next from 2 goes to 0 and previous from 0 goes to
     * 2. A position outside the list steps back to the last marker; with no markers nothing
     * happens.
     */
    private synchronized void setSelect(boolean isTop) {
        if (markerList.isEmpty()) {
            return;
        }
        // 找到位置，并选中覆盖物
        if (isTop) {
            // Forward step: with 3 markers, curShu 1 goes to 2, and curShu 2 wraps to 0.
            if (curShu < markerList.size() - 1) {
                showCurrentMarker(curShu + 1);
            } else {
                showCurrentMarker(0);
            }
        } else {
            // Backward step: curShu equal to size is inside this branch and gives size - 1, so it
            // also lands on the last marker.
            if (curShu <= 0 || curShu > markerList.size()) {
                showCurrentMarker(markerList.size() - 1);
            } else {
                showCurrentMarker(curShu - 1);
            }
        }
        // Recenters on the newly selected marker at the current zoom.
        setCenterPoint(curMarker.getPosition(), 0);
    }


    /**
     * An index at or past the end leaves curMarker unchanged; with center true, the map then
     * recenters on that unchanged marker.
     */
    private synchronized void setSelect(int index, boolean center) {
        // 找到位置，并选中覆盖物
        if (index < markerList.size()) {
            showCurrentMarker(index);
        }
        if (center && curMarker != null) {
            setCenterPoint(curMarker.getPosition(), 0);
        }
    }

    /**
     * Markers with no stored data are left as they are; otherwise their own showMark flag is used
     * so the unselected icon matches the original drawing.
     */
    private void setDisSelect() {
        Object markerData = null;
        if (curMarker != null && curMarker.getExtraInfo() != null && curMarker.getExtraInfo().get("data") != null) {
            markerData = curMarker.getExtraInfo().get("data");
        }
        if (markerData == null) {
            return;
        }
        // 先取消覆盖物前一选中
        JSONObject data = getMarkerJson(curMarker);
        boolean showMark = false;
        if (data != null && data.containsKey("showMark") && data.get("showMark") != null) {
            showMark = data.getBoolean("showMark");
        }
        setDisSelect(showMark);
    }

    /**
     * Consumes clicks (returns true) only on markers that carry data. Markers without data, such
     * as the center pin, company pin and location pin, return false so the SDK's default handling
     * applies.
     */
    private class OnMarkClick implements BaiduMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            System.out.println(TAG + " onMarkerClick 000 ");
            JSONObject data = getMarkerJson(marker);
            if (data == null) {
                return false;
            }

            int type = data.getIntValue("tagType");
            System.out.println(TAG + " onMarkerClick  999 type = " + type);
            // 聚合点标记
            if (4 == type) {
                if (Boolean.TRUE == data.getBoolean("iscluster")) {
                    // Below zoom 20 the map recenters on the cluster. setCenterPoint turns any
                    // non-zero zoom into 16, so the zoom + 2 value only needs to be non-zero: from
                    // zoom 12 or 18 the camera ends at 16.
                    if (baiduMap.getMapStatus().zoom < 20) {
                        setCenterPoint(marker.getPosition(), (int) baiduMap.getMapStatus().zoom + 2);
                    } else {
                        marker.remove();
                        clusterMarkerList.remove(marker);
                        JSONArray markers = JSONArray.parseArray(data.getString("points"));
                        Message message4 = new Message();
                        message4.obj = markers;
                        message4.what = MarkerHandler.ADD_OVERLAY;
                        mMarkerhandler.sendMessage(message4);
                    }
                } else {
                    setMapSelect(marker);
                }
            } else {
                // The same marker clicked again is selected again. A different marker is selected
                // only when its position object is not the current marker's, and the comparison is
                // by reference, not by coordinates.
                if (curMarker != null && curMarker != marker) {
                    if (curMarker.getPosition() != marker.getPosition()) {
                        setMark(marker);
                    }
                } else {
                    setMark(marker);
                }
            }
            return true;
        }
    }

    /**
     * Selects the marker unless its position object is the route start's or end's, so clicks on
     * route endpoints change nothing once a route exists.
     */
    private void setMark(Marker marker) {
        if (markerStart == null) {
            setMapSelect(marker);
        } else if (markerStart.getPosition() != marker.getPosition()) {
            if (markerEnd == null || markerEnd.getPosition() != marker.getPosition()) {
                setMapSelect(marker);
            }
        }
    }

    private void setMapSelect(Marker marker) {
        // Markers whose data cannot be parsed are ignored, and Dart is not told.
        JSONObject data = getMarkerJson(marker);
        // 找到位置，并选中覆盖物
        if (data == null) {
            return;
        }
        boolean showMark = false;
        if (data.containsKey("showMark") && data.get("showMark") != null) {
            showMark = data.getBoolean("showMark");
        }

        // The earlier marker is restored using the tapped marker's showMark flag, not its own, and
        // then the tapped marker is drawn selected.
        if (!isOverlay) {
            setDisSelect(showMark);
            setSelect(marker, showMark);
        }
        curMarker = marker;
        // indexOf gives -1 for a marker outside markerList, such as one in clusterMarkerList; a
        // later backward step then goes to the last marker.
        curShu = markerList.indexOf(marker);
        // The JSON sent to Dart includes the tagType that was added when the marker was built.
        channel.invokeMethod("onTapPoint", data.toJSONString());
    }

    private void setSelect(Marker marker, boolean showMark) {
        // Lifts the marker above every resting regular marker. With 5 markers it gets 10006, while
        // resting ones sit at 10000 to 10004.
        marker.setZIndex(markerList.size() + 1 + MARK_START_INDEX);
        JSONObject jsonObject = getMarkerJson(marker);
        if (jsonObject == null) {
            return;
        }
        // The label is "title", or else "dfullname", or else "" so getBitmap never gets null.
        String shortName = (jsonObject.getString("title") != null ? jsonObject.getString("title") : getStringValue(jsonObject, "dfullname"));
        int star = (jsonObject.containsKey("star") ? jsonObject.getInteger("star") : 0);
        int tagType = jsonObject.getIntValue("tagType");
        BitmapDescriptor cur = BitmapDescriptorFactory.fromView(getBitmap(shortName, showMark, true, star, tagType));
        marker.setIcon(cur);
    }

    private void setDisSelect(boolean showMark) {
        if (curMarker != null) {
            // Restores the zIndex of the marker's position in curShu.
            curMarker.setZIndex(curShu + MARK_START_INDEX);
            JSONObject data = getMarkerJson(curMarker);
            if (data == null) {
                return;
            }
            String shortName = (data.getString("title") != null ? data.getString("title") : getStringValue(data, "dfullname"));
            int star = (data.containsKey("star") ? data.getInteger("star") : 0);
            int tagType = data.getIntValue("tagType");
            BitmapDescriptor desCur = BitmapDescriptorFactory.fromView(getBitmap(shortName, showMark, false, star, tagType));
            curMarker.setIcon(desCur);
        }
    }

    /**
     * Base z-index for regular markers, so they draw above cluster markers, whose z-index is their
     * bare index.
     */
    final int MARK_START_INDEX = 10000;

    /**
     * Runs on the marker thread. When a clear sets isClean after the handler reset it, nothing is
     * drawn.
     */
    private synchronized void setMultiPointOverlay(JSONArray markers) {

        if (isClean) {
            return;
        }
        List<OverlayOptions> markerOptions = new ArrayList<>();
        List<OverlayOptions> clusterMarkerOptions = new ArrayList<>();


        for (int i = 0; i < markers.size(); i++) {
            JSONObject mark = markers.getJSONObject(i);
            LatLng curMark = new LatLng(getDoubleValue(mark, "lat"), getDoubleValue(mark, "lng"));

            // Only points that project inside the visible view are added; the rest are dropped,
            // not kept for a later pan.
            if (polygonCon(curMark)) {
                if (mark.containsKey("iscluster") && mark.getBoolean("iscluster")) {
                    // Indices are the list's current size plus the input position. With 3 markers
                    // stored, input 4 gets index 7, so filtered-out points leave gaps in the
                    // z-index values.
                    clusterMarkerOptions.add(setClusterMarkOption(mark, clusterMarkerList.size() + i));
                } else {
                    markerOptions.add(setMarkOption(getStringValue(mark, "dfullname"), mark, markerList.size() + i, false));
                }
            }
        }
        // Each kind is added in one batch, and only when non-empty, so the lists are appended to
        // in the same order as the map's overlays.
        if (!markerOptions.isEmpty())
            markerList.addAll(addAndGetMarkerList(markerOptions));
        if (!clusterMarkerOptions.isEmpty())
            clusterMarkerList.addAll(addAndGetMarkerList(clusterMarkerOptions));

    }

    /**
     * Must run on the UI thread. It hides any earlier windows, inflates one item_customer view per
     * entry, and tracks the lat and lng extremes for the camera fit.
     */
    private List<InfoWindow> getInfoWindow(boolean fisrt) {
        baiduMap.hideInfoWindow();
        customerOptions.clear();
        double maxLat = 0, maxLng = 0, minLat = 0, minLng = 0;
        for (int i = 0; i < customerList.size(); i++) {
            JSONObject mark = customerList.getJSONObject(i);
            double lat = getDoubleValue(mark, "lat");
            double lng = getDoubleValue(mark, "lng");
            LatLng point = new LatLng(lat, lng);
            maxLat = Math.max(maxLat, lat);
            maxLng = Math.max(maxLng, lng);
            // A stored minimum of 0 counts as not yet set, so the first coordinate seeds it. For
            // lats 31.2 and 31.3, minLat is 31.2 and maxLat is 31.3.
            if (minLat == 0) {
                minLat = lat;
            } else {
                minLat = Math.min(minLat, lat);
            }
            if (minLng == 0) {
                minLng = lng;
            } else {
                minLng = Math.min(minLng, lng);
            }
            boolean selected = getBoolean(mark, "selected");
            String shortName = mark.getString("shortName");
            // mapIndex is required and shown one-based, so 0 displays as "1".
            int mapIndex = mark.getInteger("mapIndex");
            View view = LayoutInflater.from(context).inflate(R.layout.item_customer, null);
            TextView index = (TextView) view.findViewById(R.id.custom_index);
            index.setBackgroundResource((selected ? R.drawable.customer_index_select : R.drawable.customer_index));
            index.setText(mapIndex + 1 + "");
            TextView name = (TextView) view.findViewById(R.id.custom_name);
            name.setText(shortName);
            name.setTextColor((selected ? 0xFF111111 : 0xFF666666));
            view.findViewById(R.id.custom_dot).setBackgroundResource(selected ? R.drawable.customer_dot_select : R.drawable.customer_dot);
            final int itemIndex = i;
            // A tap marks only this item as selected. It sends that item's JSON, now with selected
            // true, to Dart, then redraws without moving the camera.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < customerList.size(); j++) {
                        JSONObject mark = customerList.getJSONObject(j);
                        // The loop's own mark shadows the outer one; after the loop, mark again
                        // refers to the tapped item that was captured from getInfoWindow.
                        mark.put("selected", j == itemIndex);
                    }
                    channel.invokeMethod("onTapNewMark", mark.toJSONString());
                    showCustomerListOverlay(false);//获得 infoWindow
                }
            });
            InfoWindow infoWindow = new InfoWindow(view, point, i);
            customerOptions.add(infoWindow);

        }
        baiduMap.showInfoWindows(customerOptions);
        // Only a first display fits the camera, to the box padded by 0.005 degrees on each side.
        // With lats 31.2 to 31.3 it spans 31.195 to 31.305.
        if (fisrt) {
            LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(maxLat + 0.005, maxLng + 0.005)).include(new LatLng(minLat - 0.005, minLng - 0.005)).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds), 0);
        }
        return customerOptions;
    }

    private void showCustomerListOverlay(boolean fisrt) {
        // The boolean passes straight through: true also fits the camera to the customers.
        getInfoWindow(fisrt);
    }

    private boolean polygonCon(LatLng curMark) {
        // True when the point's screen position falls within the view, edges included. On a
        // 1080x1920 view, x 1080 is inside and x 1081 is outside.
        Point mPoint = baiduMap.getProjection().toScreenLocation(curMark);
        return mPoint.x >= 0 && mPoint.x <= mapView.getWidth() && mPoint.y >= 0 && mPoint.y <= mapView.getHeight();
    }

    private void showMyLocation(boolean isIcon, boolean isButton, boolean isActivate, int zoomPosition, boolean follow) {
        System.out.println(TAG + " showMyLocation 00 = " + isActivate + ",, " + centerPoint + ",,," + "follow = " + follow);
        // With isIcon false the call changes nothing, and the earlier pin or follow mode stays as
        // it was.
        if (!isIcon) return;
        if (myCurrentPosOverlay != null) {
            List<Overlay> list = new ArrayList<>();
            list.add(myCurrentPosOverlay);
            baiduMap.removeOverLays(list);
            myCurrentPosOverlay = null;
        }

        // Non-follow mode places a fixed draggable pin at centerPoint. Follow mode switches the
        // my-location layer to FOLLOWING, installs the listener that records status-change
        // reasons, and starts periodic location updates.
        if (!follow) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_loc_red))
                    .position(centerPoint)
                    .draggable(true);
            myCurrentPosOverlay = baiduMap.addOverlay(markerOptions);
        } else {
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_red_point_16);
            MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, mCurrentMarker, 0xAAFFFF88, 0xAA00FF00);
            baiduMap.setMyLocationConfiguration(myLocationConfiguration);

            baiduMap.setOnMapStatusChangeListener(new MyMapStatusChangeListener());
            startMyLocation();
        }

        System.out.println(TAG + " showMyLocation 99");
    }

    /**
     * Picks the pin icon by type: 1, 2 and 3 each have an icon, and any other type sets none. As a
     * side effect it redraws the radius circle from "distance", and a missing distance gives
     * radius 0.
     */
    private MarkerOptions getMarkerOptions(JSONObject data, int type) {
        System.out.println(TAG + "getMarkerOptions");
        LatLng curMark = new LatLng(getDoubleValue(data, "lat"), getDoubleValue(data, "lng"));
        MarkerOptions options = new MarkerOptions();
        switch (type) {

            case 1: // 企业
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_company));
                break;
            case 2: // 潜在客户
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_client_s));
                break;
            case 3: // 分支
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_branch_s));
                break;
            default:
                break;
        }
        options.position(curMark);
        drawCircle(curMark, getIntValue(data, "distance"));
        String title = getStringValue(data, "company");
        options.period(60);
        return options;
    }

    /**
     * Removes the earlier circle first, so at most one radius circle exists; the radius is cast to
     * int before use.
     */
    private void drawCircle(LatLng marker, double radiu) {
        System.out.println(TAG + "drawCircle radiu = " + radiu);
        if (null != circle) {
            List<Overlay> list = new ArrayList<>();
            list.add(circle);
            baiduMap.removeOverLays(list);
        }
        CircleOptions circleOptions = new CircleOptions()
                .center(marker)
                .radius((int) radiu)
                .fillColor(Color.argb(80, 43, 129, 255))
                .stroke(new Stroke(5, Color.argb(80, 43, 129, 255)));
        circle = baiduMap.addOverlay(circleOptions);
    }

    /**
     * Zoom 0 keeps the current zoom, and any other value sets 16, so setCenterPoint(p, 14) ends at
     * zoom 16. A null point changes only the zoom.
     */
    private void setCenterPoint(LatLng curMark, int zoom) {
        MapStatus.Builder builder = new MapStatus.Builder();
        if (zoom != 0) {
            builder.zoom(16f);
        }
        if (null != curMark) {
            builder.target(curMark);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }

    private void setResult(MethodChannel.Result result, boolean iscomPleted) {
        result.success(iscomPleted);
    }

    /**
     * Runs on the addMarker thread and reaches the outer instance's fields and overlays from
     * there. Customer windows need views inflated and shown on the UI thread, so that case is
     * posted through the activity.
     */
    class MarkerHandler extends Handler {
        /**
         * ADD_MARK is also stored as the tagType of regular markers by setMarkOption; clusters
         * use 4. Changing it changes what onMarkerClick and getBitmap see.
         */
        final static int ADD_MARK = 1;
        final static int ADD_OVERLAY = 2;
        final static int ADD_CUSTOMER_LIST = 3;

        MarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null payload is dropped; for example, setMark without "points" yields a null array
            // and draws nothing.
            if (msg.obj == null) return;
            switch (msg.what) {
                case ADD_OVERLAY:
                    // Resets the clear flag so this request draws, even right after
                    // onMultiPointOverlay or a cluster expansion ran cleatOptions.
                    isClean = false;
                    JSONArray points = (JSONArray) msg.obj;
                    setMultiPointOverlay(points);
                    break;
                case ADD_MARK:
                    JSONArray points1 = (JSONArray) msg.obj;
                    setMark(points1);

                    break;
                case ADD_CUSTOMER_LIST:
                    // The handler thread only carries the boolean across; the UI thread performs
                    // the whole rebuild.
                    boolean fisrt = (boolean) msg.obj;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCustomerListOverlay(fisrt);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Holds the instance lock shared with cleatOptions, setMultiPointOverlay and both setSelect
     * overloads. A null or empty array changes nothing.
     */
    private synchronized void setMark(JSONArray marks) {
        if (marks != null && marks.size() > 0) {
            System.out.println(TAG + " setMark 001 isCompany = " + isCompany + ",isClient = " + isClient + ",,,isOverlay = " + isOverlay);
            // Company mode, and client mode outside overlay mode, recenter on the first point at
            // the current zoom.
            if (isCompany || (isClient && !isOverlay)) {//企业 或 去掉潜在客户 ,
                LatLng curMark = new LatLng(getDoubleValue(marks.getJSONObject(0), "lat"), getDoubleValue(marks.getJSONObject(0), "lng"));
                setCenterPoint(curMark, 0);
            }

            // Every earlier regular marker is removed from the map and the list; cluster markers
            // are untouched.
            for (Marker old : markerList) {
                old.remove();
            }
            markerList.clear();
            List<OverlayOptions> marks1 = new ArrayList<>();
            for (int i = 0; i < marks.size(); i++) {
                JSONObject mark = marks.getJSONObject(i);
                boolean showMark = (mark.containsKey("showMark") && mark.get("showMark") != null ? mark.getBoolean("showMark") : false);
                // Each marker's index is its input position, so its z-index is 10000 + i and
                // matches its markerList index for later selection. Labels come from "title".
                marks1.add(setMarkOption(getStringValue(mark, "title"), mark, i, showMark));
            }
            markerList.addAll(addAndGetMarkerList(marks1));
        }
        System.out.println(TAG + " setMark 999 ");
    }

    /**
     * Adds all options in one call and casts each returned overlay to Marker, so the source must
     * hold only MarkerOptions.
     */
    List<Marker> addAndGetMarkerList(List<OverlayOptions> source) {
        List<Marker> target = new ArrayList<>();
        for (Overlay item : baiduMap.addOverlays(source)) {
            target.add((Marker) item);
        }
        return target;
    }


    /**
     * Sets isClean first, so an overlay draw already queued on the marker thread stops. It removes
     * the route, company pin, circle and every marker, and resets the mode flags and selection.
     */
    private synchronized void cleatOptions() {
        isClean = true;
        if (null != markerStart) markerStart.remove();
        if (null != markerEnd) markerEnd.remove();
        if (null != polyline) polyline.remove();
        if (null != markerCompany) markerCompany.remove();
        if (null != circle) circle.remove();
        if (markerList.size() != 0) {
            // Removes from the end, so each remaining index stays valid while entries leave the
            // list.
            for (int i = markerList.size() - 1; i > -1; i--) {
                markerList.get(i).remove();
                markerList.remove(i);
            }
        }
        if (clusterMarkerList.size() != 0) {
            for (int i = clusterMarkerList.size() - 1; i > -1; i--) {
                clusterMarkerList.get(i).remove();
                clusterMarkerList.remove(i);
            }
        }

        // markerStart, markerEnd, markerCompany and circle keep their references after removal;
        // only polyline and curMarker are nulled here.
        curMarker = null;
        isCompany = false;
        isMulti = false;
        isNear = false;
        isClient = false;
        isOverlay = false;
        polyline = null;
    }

    /**
     * Writes tagType 1 into the caller's JSON object before serializing it, so both the stored
     * bundle and the caller's array carry it.
     */
    private MarkerOptions setMarkOption(String shortName, JSONObject data, int shu, boolean showMark) {
        LatLng pt = new LatLng(getDoubleValue(data, "lat"), getDoubleValue(data, "lng"));
        data.put("tagType", MarkerHandler.ADD_MARK);
        MarkerOptions markerOptionsCur = new MarkerOptions();
        Bundle bundle = new Bundle();
        bundle.putString("data", data.toJSONString()); // 把数据传进标记
        markerOptionsCur.extraInfo(bundle);
        // Resting z-index is the marker's index plus 10000; setDisSelect restores the same value
        // from curShu.
        markerOptionsCur.zIndex(shu + MARK_START_INDEX);
        markerOptionsCur.animateType(MarkerOptions.MarkerAnimateType.grow);
        markerOptionsCur.position(pt);
        int star = (data.containsKey("star") ? data.getInteger("star") : 0);
        markerOptionsCur.icon(BitmapDescriptorFactory.fromView(getBitmap(shortName, showMark, false, star, MarkerHandler.ADD_MARK)));
        return markerOptionsCur;
    }

    /**
     * Tags the data with 4, which onMarkerClick checks, and draws the "pointscount" number as the
     * icon. The z-index has no base, so clusters stay below regular markers.
     */
    private MarkerOptions setClusterMarkOption(JSONObject data, int shu) {
        data.put("tagType", 4);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromView(getPointsBitmap(getIntValue(data, "pointscount"))));
        markerOptions.position(new LatLng(getDoubleValue(data, "lat"), getDoubleValue(data, "lng")));
        Bundle bundle = new Bundle();
        bundle.putString("data", data.toJSONString());
        markerOptions.extraInfo(bundle);
        markerOptions.zIndex(shu);
        return markerOptions;
    }

    /**
     * Builds a fresh marker view from text_item; company mode labels with the second text view.
     * The style checks run company, then client, then near, and each later flag overrides the one
     * before. So company plus near, unselected, gives the gray background with the near-blue icon.
     */
    private View getBitmap(String shortName, boolean showMark, boolean selected, int star, int tagType) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        TextView text = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        text.setText(shortName);
        text2.setText(shortName);
        if (isCompany) {
            text.setVisibility(View.GONE);
            text = text2;
            text.setVisibility(View.VISIBLE);
        }

        ImageView img = (ImageView) view.findViewById(R.id.img);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        if (showMark) {
            img.setVisibility(View.VISIBLE);
        }
        // shortName must be non-null, because its length is read; every caller passes a non-null
        // string.
        if (shortName.length() == 0) {
            text.setVisibility(View.GONE);
        } else if (!showTitle) {
            text.setVisibility(View.GONE);
        }
        if (showStar) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setStarCount(star);
            ratingBar.setStar(star);
        }

        int bk = R.drawable.office_gray;
        int icon = R.drawable.icon_mark;
        if (isOverlay) {
            bk = R.drawable.office_blue;
            icon = R.drawable.icon_client_s;
        } else {
            if (isCompany) {//企业 或 去掉潜在客户 ,
                if (selected) {
                    bk = R.drawable.office_orange2;
                    icon = R.drawable.icon_branch_s;
                } else {
                    bk = R.drawable.office_orange1;
                    icon = R.drawable.icon_branch_us;
                }
            }

            if (isClient) {
                // Client multi mode forces the selected style and clears curMarker each time a
                // marker is drawn, including from the marker thread.
                if (isMulti) {
                    selected = true;
                    curMarker = null;
                }
                if (selected) {// 选中 或 完整 多边形显示
                    bk = R.drawable.office_blue;
                    icon = R.drawable.icon_client_s;
                } else {
                    bk = R.drawable.office_gray;
                    icon = R.drawable.icon_client_us;
                }
            }
            if (isNear) { // 附近
                if (selected) {
                    bk = R.drawable.office_green;
                    icon = R.drawable.icon_near_green;
                } else {
                    bk = R.drawable.office_gray;
                    icon = R.drawable.icon_near_blue;
                }

            }
        }

        text.setBackground(context.getResources().getDrawable(bk));
        img.setImageDrawable(context.getResources().getDrawable(icon));
        img.setVisibility(View.VISIBLE);
        // tagType 2 and 3 hide the icon and lift the label by 40 and 10 pixels of bottom margin;
        // regular markers (1) and clusters (4) keep the icon.
        if (tagType == 2) {
            img.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
            params.bottomMargin = 40;
            text.setLayoutParams(params);
        } else if (tagType == 3) {
            img.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
            params.bottomMargin = 10;
            text.setLayoutParams(params);
        }
        return view;
    }


    /**
     * The value must be a JSON string; an absent key returns null, and callers that then read
     * fields from it throw.
     */
    private JSONObject getJsonObjectValue(HashMap<String, Object> map, String key) {
        JSONObject data = null;
        if (map.get(key) != null) {
            data = JSON.parseObject((String) map.get(key));
        }
        return data;
    }

    /**
     * Reads only the "points" key; an absent key returns null.
     */
    private JSONArray getJsonArrayValue(HashMap<String, Object> map) {
        JSONArray data = null;
        if (map.get("points") != null) {
            data = JSON.parseArray((String) map.get("points"));
        }
        return data;
    }

    private String getStringValue(JSONObject data, String key) {
        // Null and empty both map to "", so labels never get null.
        return (!TextUtils.isEmpty(data.getString(key)) ? data.getString(key) : "");
    }

    /**
     * Customer entries for the info windows. setNewMark replaces it, and setSelectNewMark and
     * window taps rewrite each entry's "selected" flag.
     */
    private JSONArray customerList = new JSONArray();

    private double getDoubleValue(JSONObject data, String key) {
        // The returned Double is unboxed, so a missing lat or lng throws instead of giving 0.
        return data.getDouble(key);
    }

    private int getIntValue(JSONObject data, String key) {
        // Missing keys give 0 from fastjson's getIntValue.
        return data.getIntValue(key);
    }

    private boolean getBoolean(JSONObject mark, String key) {
        // Gives false when the object is null or the key is absent; a key present with a null
        // value is unboxed and throws.
        return !(mark != null && mark.containsKey(key)) ? false : mark.getBoolean(key);
    }


    private View getPointsBitmap(int number) {
        // Cluster badge view showing the member count as text.
        View view = LayoutInflater.from(context).inflate(R.layout.points_item, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(number + "");
        return view;
    }


    private void startMyLocation() {
        try {
            // Stops any earlier client before making a new one, so repeated follow calls do not
            // leave two clients running.
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
            mLocationClient = new LocationClient(context);
            //通过LocationClientOption设置LocationClient相关参数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Requests a fix every 3000 ms, and each result is fed to the my-location layer.
            option.setScanSpan(3000);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(true);
            mLocationClient.setLocOption(option); //设置定位参数
            //注册LocationListener监听器
            MyLocationListener myLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(myLocationListener);
            //开启定位
            mLocationClient.start();
        } catch (Exception e) {
            System.out.println("" + e);
        }

    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes are dropped when the location is null or the map is gone.
            if (location == null || baiduMap == null) return;
            com.baidu.mapapi.map.MyLocationData.Builder locationData = new com.baidu.mapapi.map.MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude());
            if (61 == location.getLocType()) {
                locationData.direction(location.getDirection());
            }
            com.baidu.mapapi.map.MyLocationData myLocationData = locationData.build();
            System.out.println("========== direct = " + location.getDirection() + ",, Radius() = " + location.getRadius());
            System.out.println(" code = " + location.getLocType());
            // In FOLLOWING mode, setting the data also moves the camera to the new position.
            baiduMap.setMyLocationData(myLocationData);
        }
    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Only records why the camera moves, for the gesture listener's finish callback; it is
     * installed only in follow mode.
     */
    class MyMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            System.out.println("=== onMapStatusChangeStart 0 ");
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            System.out.println("=== onMapStatusChangeStart 1 reason = " + reason + ",, mapStatusReason = " + mapStatusReason);
            // The first change after the listener is installed is recorded as a gesture, whatever
            // reason says. Later changes record reason as given, and the gesture listener's
            // onMapStatusChangeFinish reads it.
            if (mapStatusReason == 0) {
                mapStatusReason = REASON_GESTURE;
            } else {
                mapStatusReason = reason;
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {

        }
    }

    /**
     * 0 until MyMapStatusChangeListener sees its first change, after which it holds that
     * listener's latest recorded reason.
     */
    int mapStatusReason = 0;
}
