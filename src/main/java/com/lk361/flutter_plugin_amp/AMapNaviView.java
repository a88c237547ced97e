/*
 * Hosts a Baidu navigation map as a Flutter platform view and drives it from calls on a
 * MethodChannel named with the view id. The constructor initialises the SDK and registers a
 * receiver, then initView attaches the navigation manager's shared map view. Load,
 * start-of-navigation and end-of-navigation events go back over the same channel. setMark fills
 * markerList, and a marker's position in that list is its zIndex and the index that setSelect
 * steps through; curMarker and curShu hold the current selection. setPath builds routeList in the
 * order start, via points, end, then starts route planning. A successful plan adds a
 * RouteResultView to guideContainer, and startNavi replaces it with a NaviGuideView.
 */
package com.lk361.flutter_plugin_amp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNTruckInfo;
import com.lk361.flutter_plugin_amp.listener.OnNavigationListener;
import com.lk361.flutter_plugin_amp.view.NaviGuideView;
import com.lk361.flutter_plugin_amp.view.RatingBar;
import com.lk361.flutter_plugin_amp.view.RouteResultView;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getView hands Flutter the inflated layout, and onMethodCall replies exactly once to each call it
 * receives.
 */
public class AMapNaviView extends DefaultAMapNaviListener implements PlatformView, MethodChannel.MethodCallHandler {
    private OnNavigationListener navigationListener;
    private Marker markerStart;
    private Marker markerEnd;
    private Polyline line;
    private Marker curMarker;
    public MethodChannel channel;

    /**
     * Index in markerList of curMarker; setDisSelect also puts it back as that marker's zIndex.
     */
    private int curShu;

    private FragmentActivity activity;
    private Context context;
    private Context activeContext;
    /**
     * Nodes passed to routePlan, in travel order: start (or current location), then via points,
     * then end.
     */
    private List<BNRoutePlanNode> routeList = new ArrayList<>();
    /**
     * Static, so every instance sees the hash of the last MapView given a load callback; a second
     * view on the same MapView uses it to learn the map is already loaded.
     */
    private static int mapHashCode;

    private BaiduMap baiduMap;
    private View mapContainer;
    private ViewGroup baseMapContainer;
    private ViewGroup guideContainer;
    /**
     * Markers in the order setMark added them; removed from the map and emptied by cleatOptions.
     */
    private final List<Marker> markerList = new ArrayList<Marker>();
    private OnMapLoadedListener onMapLoadedListener = new OnMapLoadedListener();
    public final String TAG = "NaviMap_NAV_";

    @Override
    public View getView() {
        return mapContainer;
    }

    static String cityCode;
    /**
     * Static; when non-null, onMapLoaded centres here at zoom 16, and a centerPoint call with no
     * arguments recentres here.
     */
    static LatLng centerPoint;

    AMapNaviView(Context context, PluginRegistry.Registrar registrar, int id) {
        this.context = context;
        this.activeContext = registrar.activeContext();
        this.activity = (FragmentActivity) registrar.activity();
        Log.e(TAG,"context = " + context);
        // The id suffix gives each platform view its own channel, so calls and events for two
        // views do not mix.
        channel = new MethodChannel(registrar.messenger(), "com.lk361.flutter_map/BMapNaviView_" + id);
        channel.setMethodCallHandler(this);
        Log.e(TAG,"created id" + id);

        // The SDK is initialised before initView, because initView already uses the navigation map
        // manager.
        SDKInitializer.setAgreePrivacy(activity.getApplicationContext(), true);
        SDKInitializer.initialize(activity.getApplicationContext());
        // Every LatLng built from Flutter arguments in this class is read as BD09LL.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(true);
        BaiduNaviManagerFactory.getCommonSettingManager().setNodeClick(false);
        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.navi.ready");
        intentFilter.addAction("com.navi.stop");
        // The receiver is registered before initView, which may send com.navi.ready straight away;
        // it is unregistered in dispose.
        activity.registerReceiver(mReceiver, intentFilter);

        initView();
    }

    private void initView() {
        // map_container receives the shared map view, and fragment_content (guideContainer)
        // receives the route result and guidance panels.
        mapContainer = LayoutInflater.from(activeContext).inflate(R.layout.mapview_item, null, false);
        baseMapContainer = (ViewGroup) mapContainer.findViewById(R.id.map_container);
        guideContainer = (ViewGroup) mapContainer.findViewById(R.id.fragment_content);
        // Detached again in dispose; while attached, getMapManager().getMapView() is the map this
        // view shows.
        BaiduNaviManagerFactory.getMapManager().attach(baseMapContainer);
        final MapView mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
        baiduMap = mapView.getMap();
        // 同一个地图实例已加载过时不会再回调，直接广播就绪
        if (mapHashCode != 0 && mapHashCode == mapView.hashCode()) {
            activity.sendBroadcast(new Intent("com.navi.ready"));
        } else {
            // A mapHashCode of zero means no map has been seen yet, so the first view always takes
            // this branch and waits for the SDK callback.
            mapHashCode = mapView.hashCode();
            baiduMap.setOnMapLoadedCallback(onMapLoadedListener);
        }
        BaiduNaviManagerFactory.getMapManager().onResume();

        baiduMap.setIndoorEnable(true);
        baiduMap.setOnMarkerClickListener(new OnMarkClick());
        baiduMap.setMyLocationEnabled(true);
        // FOLLOWING mode keeps the camera on the location data, with the direction arrow shown.
        MyLocationConfiguration config = new MyLocationConfiguration.Builder(MyLocationConfiguration.LocationMode.FOLLOWING, true).build();
        baiduMap.setMyLocationConfiguration(config);

        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(false);
        }

        // The route lines on the map are polylines whose zIndex is used as the route index. A
        // click only switches routes when nothing is selected yet or when the clicked line has a
        // different point count than the last one. Example: routes of 120 and 95 points, with the
        // 120-point line selected; clicking the 95-point line selects its zIndex, while clicking
        // the 120-point line again returns false.
        baiduMap.setOnPolylineClickListener(new BaiduMap.OnPolylineClickListener() {
            @Override
            public boolean onPolylineClick(Polyline polyline) {
                if (line == null || line.getPoints().size() != polyline.getPoints().size()) {
                    line = polyline;
                    int shu = polyline.getZIndex();
                    changeRoute(shu);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Built after the map is set up; startNavi passes it, together with activity, to the
        // guidance panel.
        navigationListener = new OnNavigationListener(this);
    }

    /**
     * Run both by the SDK's load callback and by the receiver on com.navi.ready, so Flutter gets
     * onMapLoaded even when the map was already loaded.
     */
    class OnMapLoadedListener implements BaiduMap.OnMapLoadedCallback {
        @Override
        public void onMapLoaded() {
            if (centerPoint != null) {
                setCenterPoint(centerPoint, 16);
            }
            channel.invokeMethod("onMapLoaded", true);
        }
    }

    /**
     * 清除线路
     */
    private void clearRoute() {
        routeList.clear();
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        System.out.println("NaviMap_NAV_ methodCall = " + methodCall.method);
        switch (methodCall.method) {
            case "setNaviViewOptions": {
                // The arguments arrive as JSON text. Values that are not Boolean, Integer or
                // String are dropped, yet the call still answers true.
                JSONObject argument = JSON.parseObject(methodCall.arguments.toString());
                String field = argument.getString("flied");
                Object value = argument.get("value");
                if (value instanceof Boolean) {
                    setNaviViewOptions(field, (boolean) value);
                } else if (value instanceof Integer) {
                    setNaviViewOptions(field, (int) value);
                } else if (value instanceof String) {
                    setNaviViewOptions(field, (String) value);
                }
                setResult(result, true);
                break;
            }
            case "setPath":
                System.out.println("NaviMap_NAV_ setPath " + isPreview);
                // isPreview only ever becomes true here, so from the first setPath on it stays
                // true for the life of this view.
                if (!isPreview) {
                    isPreview = true;
                }
                setPath(methodCall.arguments());
                setResult(result, true);
                break;
            case "getDistance": {
                // Always answers the string "0".
                result.success(0 + "");
                break;
            }
            case "naviMapMode": {
                result.success(true);
                break;
            }
            case "setMark": {
                // The arguments must be the text of a JSON array of mark objects.
                setMark(JSONObject.parseArray(methodCall.arguments.toString()));
                setResult(result, true);
                break;
            }
            case "startNavi":
                startNavi();
                result.success(true);
                break;
            case "exitNavi":
                stopNavigation();
                setResult(result, true);
                break;
            case "clearMark":
                cleatOptions();
                setResult(result, true);
                break;
            case "disSelect": {
                if (curMarker != null) {
                    setDisSelect();
                    curMarker = null;
                }
                setResult(result, true);
                break;
            }
            case "setSelect": {
                // All three keys must be present, because the casts unbox them. A type of -1 steps
                // through the markers in the direction given by isTop; any other value selects
                // that index.
                Map<String, Object> arguments = methodCall.arguments();
                boolean isTop = (boolean) arguments.get("isTop");
                int shu = (int) arguments.get("type");
                boolean center = (boolean) arguments.get("center");
                // The previous selection gets its normal look back before the new one is raised.
                if (curMarker != null) {
                    setDisSelect();
                }
                if (shu != -1) {
                    setSelect(shu, center);
                } else {
                    setSelect(isTop);
                }
                setResult(result, true);
                break;
            }
            case "centerPoint": {
                if (methodCall.arguments != null) {
                    JSONObject arguments = JSON.parseObject(methodCall.arguments.toString());
                    LatLng latLng = new LatLng(getDoubleValue(arguments,"lat"), getDoubleValue(arguments,"lng"));
                    // Zoom 0 keeps the current zoom level and only moves the target.
                    setCenterPoint(latLng, 0);
                } else {
                    setCenterPoint(centerPoint, 0);
                }
                setResult(result, true);
                break;
            }
            case "zoom":
            case "currentMarker": {
                // This view neither zooms nor reports a marker; the call is answered with null.
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    private void setSelect(int shu, boolean fanwei) {
        // An index past the end changes no selection. Centering then uses whatever curMarker
        // already holds, if anything.
        if (shu < markerList.size()) {
            showCurrentMarker(shu);
        }
        if (fanwei && curMarker != null) {
            setCenterPoint(curMarker.getPosition(), 0);
        }
    }

    private void setSelect(boolean isTop) {
        // The step wraps around. With 3 markers, moving forward from index 2 goes to 0, and moving
        // back from 0 goes to 2. A position outside the list steps back to the last marker; with
        // no markers nothing happens.
        if (markerList.isEmpty()) {
            return;
        }
        if (isTop) {
            if (curShu < markerList.size() - 1) {
                showCurrentMarker(curShu + 1);
            } else {
                showCurrentMarker(0);
            }
        } else {
            if (curShu <= 0 || curShu > markerList.size()) {
                showCurrentMarker(markerList.size() - 1);
            } else {
                showCurrentMarker(curShu - 1);
            }
        }
        // showCurrentMarker has just set curMarker, so it is non-null here.
        setCenterPoint(curMarker.getPosition(), 0);
    }

    private void showCurrentMarker(int shu) {
        // Throws on an index outside markerList, so callers check the range first.
        Marker marker = markerList.get(shu);
        curMarker = marker;
        curShu = shu;
        // Passes false; the callers decide about centring.
        setSelect(marker, false);
    }

    private void setDisSelect(boolean isTop) {

    }
    private void setDisSelect() {
        // Gives the selected marker back its zIndex (its position) and its unselected look.
        curMarker.setZIndex(curShu);
        curMarker.setIcon(getMarkIcon(curMarker, false));
    }
    private void changeRoute(int shu) {
        // shu is the zIndex of the clicked polyline.
        BaiduNaviManagerFactory.getRouteResultManager().selectRoute(shu);
    }

    private void setSelect(Marker marker, boolean centerPoint) {
        // Raises the marker above all others and gives it the selected look.
        marker.setZIndex(markerList.size() + 1);
        marker.setIcon(getMarkIcon(marker, true));
        if (centerPoint) {
            setCenterPoint(marker.getPosition(), 0);
        }
    }

    private BitmapDescriptor getMarkIcon(Marker marker, boolean selected) {
        // Rebuilds the icon from the JSON that setMarkOption stored under data, so tagType and
        // showMark carry over into the selected and unselected looks. showMark is false when
        // missing or null.
        JSONObject mark = JSON.parseObject(marker.getExtraInfo().getString("data"));
        boolean showMark = mark.get("showMark") != null && mark.getBoolean("showMark");
        return BitmapDescriptorFactory.fromView(getBitmap(getStringValue(mark, "title"), showMark, selected, marker.getZIndex(), mark.getIntValue("tagType")));
    }

    /**
     * A zoom of 0 keeps the current zoom and a null latLng keeps the current target. Example:
     * onMapLoaded passes 16, which zooms and moves together, while the selection calls pass 0 and
     * only pan.
     */
    private void setCenterPoint(LatLng latLng, int zoom) {
        MapView map = BaiduNaviManagerFactory.getMapManager().getMapView();
        MapStatus.Builder builder = new MapStatus.Builder();
        if (zoom != 0) {
            builder.zoom(zoom);
        }
        if (latLng != null) {
            builder.target(latLng);
        }
        BaiduMap baiduMap = map.getMap();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        System.out.println("NaviMap_NAV_setCenterPoint");
    }

    private void setResult(MethodChannel.Result result, boolean value) {
        result.success(value);
    }

    private void setNaviViewOptions(String field, int value) {
    }

    private void setNaviViewOptions(String field, boolean value) {
    }

    private void setNaviViewOptions(String field, String value) {
        // Only the pair mapstatus/resume does anything: it resumes the map, for example after
        // stopNavigation paused it.
        if ("mapstatus".equals(field) && "resume".equals(value)) {
            BaiduNaviManagerFactory.getMapManager().onResume();
        }
    }

    private boolean isPreview = false;

    private void setMark(Marker marker) {
        if (markerStart == null) {
            setMapSelect(marker);
        } else if (markerStart.getPosition() != marker.getPosition() &&
                markerEnd.getPosition() != marker.getPosition()) {
            setMapSelect(marker);//防止重复标注
        }
    }

    private void setMapSelect(Marker marker) {
    }

    /**
     * 设置路径
     * @param options carInfo（carNumber、vehicleAxis、vehicleWeight）、start、end、middlePoints（途经点），
     *                各点含 lat、lng、latEnter、lngEnter、title、address；latEnter/lngEnter 为 0 时使用 lat/lng
     */
    private void setPath(HashMap<String, Object> options) {
        // Truck settings are sent only when carInfo is present. Only plate, axle count and weight
        // come from the arguments; the weight is narrowed to float.
        JSONObject carInfoJson = getJsonObjectValue(options, "carInfo");
        if (carInfoJson != null) {
            BNTruckInfo truckInfo = new BNTruckInfo.Builder()
                    .truckUsage(17)
                    .plate(getStringValue(carInfoJson,"carNumber"))
                    .axlesNumber(getIntValue(carInfoJson,"vehicleAxis"))
                    .axlesWeight((float) getDoubleValue(carInfoJson,"vehicleWeight"))
                    .emissionLimit(3)
                    .oilCost("oilCost")
                    .plateType(2)
                    .powerType(1)
                    .truckType(4)
                    .height(25.0f)
                    .width(100.0f)
                    .build();
            BaiduNaviManagerFactory.getCommonSettingManager().setTruckInfo(truckInfo);
        }

        // Old route nodes and all markers are cleared before anything is validated, so a call with
        // no end still clears the map.
        routeList.clear();

        cleatOptions();

        JSONObject startJson = getJsonObjectValue(options, "start");
        JSONObject endJson = getJsonObjectValue(options, "end");
        // An end is required. Because the end node is always added below, routeList is never empty
        // when startNavigation is called from here.
        if (endJson == null) {
            return;
        }
        if (startJson != null) {
            double startLat = getDoubleValue(startJson, "latEnter");
            double startLng = getDoubleValue(startJson, "lngEnter");
            if (startLat == 0 && startLng==0) {
                startLat = getDoubleValue(startJson, "lat");
                startLng = getDoubleValue(startJson, "lng");
            }
            String startTitle = getStringValue(startJson, "title");
            String startAddress = getStringValue(startJson, "address");
            BNRoutePlanNode startPoint = getRouteNode(startLat, startLng, startTitle, startAddress);//起点
            routeList.add(startPoint);
        } else {
            // With no start given, the current location data is used; if there is none either, the
            // plan starts at the first via point.
            MyLocationData locationData = baiduMap.getLocationData();
            if (locationData != null) {
                BNRoutePlanNode startPoint = getRouteNode(locationData.latitude, locationData.longitude, null, null);
                routeList.add(startPoint);
            }
        }

        // Via points keep their array order and use the same latEnter/lngEnter fallback as the
        // start.
        JSONArray middlePoints = getJsonArrayValue(options, "middlePoints");
        if (middlePoints != null) {
            for (int i = 0; i < middlePoints.size(); i++) {
                JSONObject object = middlePoints.getJSONObject(i);
                double startLat = getDoubleValue(object, "latEnter");
                double startLng = getDoubleValue(object, "lngEnter");
                if (startLat == 0 && startLng==0) {
                    startLat = getDoubleValue(object, "lat");
                    startLng = getDoubleValue(object, "lng");
                }
                String startTitle = getStringValue(object, "title");
                String startAddress = getStringValue(object, "address");
                BNRoutePlanNode startPoint = getRouteNode(startLat, startLng, startTitle, startAddress);//途经点
                routeList.add(startPoint);
            }
        }

        double startLat = getDoubleValue(endJson, "latEnter");
        double startLng = getDoubleValue(endJson, "lngEnter");
        if (startLat == 0 && startLng==0) {
            startLat = getDoubleValue(endJson, "lat");
            startLng = getDoubleValue(endJson, "lng");
        }
        String startTitle = getStringValue(endJson, "title");
        String startAddress = getStringValue(endJson, "address");
        BNRoutePlanNode startPoint = getRouteNode(startLat, startLng, startTitle, startAddress);//终点
        routeList.add(startPoint);

        // Planning is asynchronous; its result arrives in the Handler built in startNavigation.
        startNavigation();
    }



    /**
     * Null title or address leaves that field unset. getStringValue returns "" instead of null, so
     * only the current-location start omits them.
     */
    private BNRoutePlanNode getRouteNode(double latitude, double longitude, String title, String address) {
        BNRoutePlanNode.Builder builder = new BNRoutePlanNode.Builder()
                                            .latitude(latitude).longitude(longitude);
        if (title != null) {
            builder.name(title);
        }
        if (address != null) {
            builder.description(address);
        }
        return builder.build();
    }

    private void setMark(JSONArray markOptions) {
        // The map centres on the first mark. Marks are appended to markerList and never replace
        // it, so only clearMark or setPath empties the list.
        if (markOptions != null && markOptions.size() > 0) {
            setCenterPoint(new LatLng(getDoubleValue(markOptions.getJSONObject(0),"lat"),getDoubleValue(markOptions.getJSONObject(0),"lng")), 0);
            for (int i = 0; i < markOptions.size(); i++) {
                JSONObject markJson = markOptions.getJSONObject(i);
                String title = getStringValue(markJson,"title");
                boolean isTop = false;
                // showMark controls the xiajiao image flag of getBitmap; when missing or null it
                // is false.
                if (markJson.containsKey("showMark") && markJson.get("showMark") != null) {
                    isTop = markJson.getBoolean("showMark");
                }
                // The zIndex is the index within this call, not within markerList. After a second
                // setMark call the new markers repeat the zIndex values 0, 1, … of the first
                // batch, while curShu and setDisSelect use their positions in markerList.
                markerList.add(setMarkOption(title, markJson, i, isTop, 1));
            }
        }
    }

    /*
     * @description: 发起算路
     */
    private void startNavigation() {
        if (routeList.isEmpty()) {
            return;
        }
        System.out.println("NaviMap_NAV_  routePlan start, routeList.size = " + routeList.size());
        Bundle bundle = new Bundle();
        bundle.putInt("calc_route_vehicle_type", 1);
        BaiduNaviManagerFactory.getCommonSettingManager().setViaPointCount(18);
        // The Handler runs on the main looper, so handleMessage can change guideContainer and show
        // a Toast.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(routeList, 1, bundle, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        //开始算路
                        Log.d(TAG, "算路开始!");
                        break;
                    case 1003: {
                        //算路失败
                        Log.d(TAG, "算路失败!");
                        Toast.makeText(activity.getApplicationContext(), "算路失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 1002: {
                        //算路成功
                        Log.d(TAG, "算路成功!");
                        // Since setPath always sets isPreview to true first, a plan coming from
                        // setPath adds its RouteResultView without removing the existing panels.
                        if (guideContainer.getChildCount() > 0 && !isPreview) {
                            guideContainer.removeAllViews();
                        }
                        RouteResultView resultPanelFragment = new RouteResultView(context);
                        resultPanelFragment.setVisibility(View.VISIBLE);
                        guideContainer.addView(resultPanelFragment);
                        break;
                    }
                    case 8000: {
                        Log.d(TAG, "算路 导航计划完成!");
                        break;
                    }
                    default:
                        Log.d(TAG, "算路 msg.what = " + msg.what);
                        break;
                }
            }
        });
    }

    /*
     * @description: 启动导航
     */
    private void startNavi() {
        System.out.println("NaviMap_NAV_  startNavi");
        // Switches the panel from the route result to the guidance view, then tells Flutter with
        // onStartNavi.
        BaiduNaviManagerFactory.getRouteResultManager().startNavi();
        if (guideContainer.getChildCount() > 0) {
            guideContainer.removeAllViews();
        }
        NaviGuideView navigationGuidePanelFragment = new NaviGuideView(context);
        // initData gets the activity and navigationListener before the view is attached to the
        // container.
        navigationGuidePanelFragment.initData(activity, navigationListener);
        navigationGuidePanelFragment.setVisibility(View.VISIBLE);
        guideContainer.addView(navigationGuidePanelFragment);
        channel.invokeMethod("onStartNavi", true);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // com.navi.ready replays the load callback; com.navi.stop is received but changes
            // nothing.
            switch (action) {
                case "com.navi.ready":
                    onMapLoadedListener.onMapLoaded();
                    break;
                case "com.navi.stop":

                    break;
            }
        }
    };

    /*
     * @description:展示算路界面
     */
    public void restoreRoutePlan() {
        if (guideContainer.getChildCount() > 0) {
            guideContainer.removeAllViews();
        }
        BaiduNaviManagerFactory.getMapManager().onResume();
        RouteResultView resultPanelFragment = new RouteResultView(context);
        resultPanelFragment.setVisibility(View.VISIBLE);
        guideContainer.addView(resultPanelFragment);
    }

    /**
     * 停止导航
     */
    private void stopNavigation() {
        // Pauses the map, then sends the total distance from the navigation result as a float in
        // onEndNavi. The guidance panel stays in guideContainer.
        BaiduNaviManagerFactory.getMapManager().onPause();
        float distance = BaiduNaviManagerFactory.getRouteGuideManager().getNaviResultInfo().getTotalDistance();
        System.out.println("NaviMap_NAV_nav end distance = " + distance);
        channel.invokeMethod("onEndNavi", distance);
    }

    /**
     * 清除点
     *
     */
    private void cleatOptions() {
        // Removes every overlay in markerList, plus markerStart and markerEnd when set, then
        // empties the list and drops the selection. The markerStart and markerEnd fields keep
        // their references.
        if (markerList.size() != 0) {
            for (Marker marker : markerList) {
                if (marker != null) {
                    marker.remove();
                }
            }
        }
        if (markerStart != null) {
            markerStart.remove();
        }
        if (markerEnd != null) {
            markerEnd.remove();
        }
        markerList.clear();
        curMarker = null;
    }

    private Marker setMarkOption(String title, JSONObject mark, int shu, boolean isTop, int type) {
        double lat = getDoubleValue(mark, "lat");
        double lng = getDoubleValue(mark, "lng");
        LatLng latLng = new LatLng(lat, lng);

        MarkerOptions option = new MarkerOptions().position(latLng);
        // This writes tagType into the caller's JSON object. The serialised copy in the Bundle is
        // what getMarkIcon reads back later.
        mark.put("tagType", type);
        Bundle bundle = new Bundle();
        bundle.putString("data", mark.toJSONString());
        // The new marker's zIndex is shu, and its icon starts unselected.
        option.extraInfo(bundle).zIndex(shu).icon(BitmapDescriptorFactory.fromView(getBitmap(title, isTop, false, shu, type)));
        return (Marker) baiduMap.addOverlay(option);
    }

    /**
     * Both text views show the title, and an empty title hides text1. Type 1 uses a gray
     * background, or blue with the selected client icon when isTop. Types 2 and 3 use the orange
     * pair instead and hide the image; text1's bottom margin is 40 for type 2 and 10 for type 3.
     */
    private View getBitmap(String title, boolean xiajiao, boolean isTop, int shu, int type) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        TextView text1 = inflate.findViewById(R.id.text1);
        TextView text2 = inflate.findViewById(R.id.text2);
        text1.setText(title);
        text2.setText(title);
        ImageView img = inflate.findViewById(R.id.img);
        RatingBar ratingBar = inflate.findViewById(R.id.ratingBar);
        if (xiajiao) {
            img.setVisibility(View.VISIBLE);
        }
        if (title.length() == 0) {
            text1.setVisibility(View.GONE);
        }

        int drawableId = R.drawable.office_gray;
        int resourceId = R.drawable.icon_client_us;
        if (isTop) {
            resourceId = R.drawable.icon_client_s;
            drawableId = R.drawable.office_blue;
        }
        img.setVisibility(View.VISIBLE);

        if (type == 2) {
            if (!isTop) {
                drawableId = R.drawable.office_orange1;
            } else {
                drawableId = R.drawable.office_orange2;
            }
            img.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text1.getLayoutParams();
            params.bottomMargin = 40;
            text1.setLayoutParams(params);
        } else if (type == 3) {
            if (!isTop) {
                drawableId = R.drawable.office_orange1;
            } else {
                drawableId = R.drawable.office_orange2;
            }
            img.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text1.getLayoutParams();
            params.bottomMargin = 10;
            text1.setLayoutParams(params);
        }
        text1.setBackground(context.getResources().getDrawable(drawableId));
        img.setImageDrawable(context.getResources().getDrawable(resourceId));

        return inflate;
    }

    /**
     * Returning true consumes every marker tap, so a tap changes neither the selection nor the
     * camera.
     */
    private class OnMarkClick implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            return true;
        }
    }

    private JSONObject getJsonObjectValue(HashMap<String, Object> options, String key) {
        Object value = options.get(key);
        if (value != null) {
            // Each value must be a String holding JSON, otherwise the cast throws.
            return JSON.parseObject((String) value);
        }
        return null;
    }
    private JSONArray getJsonArrayValue(HashMap<String, Object> options, String key) {
        Object value = options.get(key);
        if (value != null) {
            return JSON.parseArray((String) value);
        }
        return null;
    }
    private String getStringValue(JSONObject options, String key) {
        // Missing, null and empty values all come back as "", never null.
        return (!TextUtils.isEmpty(options.getString(key))) ? options.getString(key) : "";
    }
    private double getDoubleValue(JSONObject options, String key) {
        // getDouble returns a Double, so a missing key fails when unboxed; every coordinate key
        // that is read must be present.
        return options.getDouble(key);
    }

    private int getIntValue(JSONObject options, String key) {
        // A missing key gives 0.
        return options.getIntValue(key);
    }

    @Override
    public void dispose() {
        BaiduNaviManagerFactory.getMapManager().onPause();
        BaiduNaviManagerFactory.getMapManager().detach(baseMapContainer);
        activity.unregisterReceiver(mReceiver);
        channel.setMethodCallHandler(null);
    }

}
