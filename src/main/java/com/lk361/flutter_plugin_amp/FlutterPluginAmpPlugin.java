/*
 * Gives a Flutter app Baidu map, location, navigation and speech features over one method channel,
 * and registers two map platform views. registerWith stores the channel, context and activity in
 * static fields that every handler reads, so it must run before any call arrives. onMethodCall
 * routes each method name: privacy consent and SDK setup, single location fixes and straight-line
 * distances, address and coordinate searches, battery and auto-start settings screens, checks for
 * and hand-offs to installed map apps, and speech calls sent on to a lazily created video plugin.
 * Location and search replies arrive later in listeners that then answer the Flutter result. A
 * static initSuccess flag, lowered when SDK or navigation init fails, makes later calls answer
 * false.
 */
package com.lk361.flutter_plugin_amp;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.lk361.flutter_plugin_amp.Utils.Devices;
import com.lk361.flutter_plugin_video.FlutterPluginVideoPlugin;
import com.lk361.flutter_plugin_video.baidu.recog.BaiduSpeechPlugin;
import com.lk361.flutter_plugin_video.baidu.speak.BaiduSpeechUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is created at registration and set as the channel's handler. The location client,
 * listener and speech helpers are per instance. Channel, context, activity and the two flags are
 * static and shared with the navigation callbacks.
 */
public class FlutterPluginAmpPlugin implements MethodChannel.MethodCallHandler {
    /**
     * The same channel is handed to the speech plugin created for the speech methods.
     */
    private static MethodChannel channel;
    private static Context context;
    /**
     * Set in registerWith; permission requests, settings screens, speech setup, the location
     * client and SDK initialization all go through it.
     */
    private static Activity activity;
    /**
     * Gate checked first in onMethodCall. It drops to false when initialize throws or when the
     * navigation engine reports initFailed. It goes back to true when the engine reports
     * initSuccess or is already inited.
     */
    private static boolean initSuccess = true;
    /**
     * The location privacy consent last given through "agreePrivacy"; true until one is given.
     */
    private static boolean agreePrivacy = true;
    private static String TAG = "NaviMap_App_";
    /**
     * Created on the first speech method and reused for every later one.
     */
    private FlutterPluginVideoPlugin ttsPlugin = null;
    /**
     * Created once by initLocationInfo and kept for every later fix; startLocation answers error
     * -2 while it is still null.
     */
    private LocationClient mLocationClient = null;
    /**
     * Registered on mLocationClient; startLocation queues each pending request on it before
     * starting the client.
     */
    private MyLocationListener mLocationListener = null;

    /**
     * The three package names serve both to test whether an app is installed and as the explicit
     * target when a route URL is opened.
     */
    private final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";//百度地图的包名
    private final String AUTONAVI_PACKAGENAME = "com.autonavi.minimap";//高德地图的包名
    private final String QQMAP_PACKAGENAME = "com.tencent.map";//腾讯地图包名

    /**
     * Assigned in initTTS; the navigation speech callbacks call its startSpeaking and read its
     * playStatus.
     */
    private BaiduSpeechUtils speechUtils;

    public FlutterPluginAmpPlugin() {
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // These fields are static, so a second registration replaces what every instance sees.
        context = registrar.context();
        activity = registrar.activity();
        channel = new MethodChannel(registrar.messenger(), "com.lk361.flutter_map/AMapView");
        channel.setMethodCallHandler(new FlutterPluginAmpPlugin());
        // Both view factories get the registrar, so they are created with the same messenger and
        // context as the channel.
        registrar.platformViewRegistry().registerViewFactory("com.lk361.flutter_map/BMapNaviView", new AmpNaviPlatformViewFactory(registrar));
        registrar.platformViewRegistry().registerViewFactory("com.lk361.flutter_map/BMapBaseView", new AmpBasePlatformViewFactory(registrar));
    }


    private static void initBaiDuMap() {
        // The location consent given so far is passed on. The map's privacy agreement must be set
        // before SDKInitializer.initialize, or the SDK refuses to initialize.
        LocationClient.setAgreePrivacy(agreePrivacy);
        SDKInitializer.setAgreePrivacy(activity.getApplicationContext(), true);
        try {
            SDKInitializer.initialize(activity.getApplicationContext());
            // BD09LL matches the bd09ll type requested from the location client, so fixes,
            // searches and distances share one coordinate system.
            SDKInitializer.setCoordType(CoordType.BD09LL);
            // Navigation starts only after initialize returns. If initialize throws, initNavigate
            // is skipped and initSuccess becomes false.
            initNavigate();
        } catch (BaiduMapSDKException e) {
            initSuccess = false;
        }
    }

    /**
     * 百度地图 导航
     */
    private static void initNavigate() {
        // An engine that is already inited is not inited again, and the gate is reopened right
        // away.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            initSuccess = true;
            return;
        }
        // These callbacks come after init returns. Only initSuccess and initFailed change the
        // gate. onAuthResult only logs whether the key check passed, which is status 0.
        BNaviInitConfig config = new BNaviInitConfig.Builder()
                .naviInitListener(new IBaiduNaviManager.INaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        String result = null;
                        if (0 == status) {
                            result = "key校验成功!";
                        } else {
                            result = "key校验失败, " + msg;
                        }
                        Log.d(TAG, result);
                    }

                    @Override
                    public void initStart() {
                        Log.d(TAG, "initStart");
                    }

                    @Override
                    public void initSuccess() {
                        Log.d(TAG, "Navi Init success");
                        // 初始化导航引擎成功
                        initSuccess = true;
                    }

                    @Override
                    public void initFailed(int errCode) {
                        initSuccess = false;
                        Log.d(TAG, "initFailed-" + errCode);
                    }
                })
                .build();
        // Uses the static registrar context, not the activity.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(context, config);
    }

    private void initTTS() {
        BaiduSpeechPlugin.initSpeak(activity);//语音播报使用  百度语音识别
        // speechUtils must be assigned before the callback is registered, because playTTSText and
        // getTTSState read it.
        speechUtils = BaiduSpeechUtils.initSpeak(activity);
        // Sends the navigation engine's spoken prompts to speechUtils instead of the engine's own
        // player.
        BaiduNaviManagerFactory.getTTSManager().initTTS(new IBNTTSManager.IBNOuterTTSPlayerCallback() {
            @Override
            public int playTTSText(String text, String speechId, int type, String extra) {
                System.out.println(TAG + "  playTTSText 1 = " + text + ", 2 = " + speechId + ",3 = " + type + ",4=" + extra);
                // Only the prompt text is spoken; speechId, type and extra are just logged.
                speechUtils.startSpeaking(text, null);
                return 0;
            }

            @Override
            public int getTTSState() {
                System.out.println(TAG + "  getTTSState = " + speechUtils.playStatus);
                // The engine's play-state query is answered straight from speechUtils.playStatus.
                return speechUtils.playStatus;
            }

            @Override
            public String getCurTTSSpeech() {
                System.out.println(TAG + "  getCurTTSSpeech ");
                // No current speech text is ever reported to the engine.
                return null;
            }
        });
    }

    /**
     * 申请定位、网络和存储权限
     */
    private void getPermission() {
        // Runtime permission requests exist only from API 23; on older devices nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果 SDK 版本 >= 23
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET
            };
            // Uses request code 100. The answer goes to the activity's onRequestPermissionsResult,
            // so the channel call returns true before the user decides.
            activity.requestPermissions(permissions, 100);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // While initSuccess is false, every method is answered with false and nothing else runs,
        // including agreePrivacy and initBaiDuMap.
        if (!initSuccess) {
            System.out.println("================ error: initSuccess fail ");
            result.success(false);
            return;
        }
        // The consent given through "agreePrivacy" is set again before every call.
        LocationClient.setAgreePrivacy(agreePrivacy);
        System.out.println(TAG + "================ TAG: onMethodCall = " + call.method);
        switch (call.method) {
            case "agreePrivacy":
                // The argument is cast to Boolean. The stored value is reapplied on every later
                // call and read by initBaiDuMap.
                agreePrivacy = (Boolean) call.arguments;
                LocationClient.setAgreePrivacy(agreePrivacy);
                result.success(true);
                break;
            case "initBaiDuMap":
                // Answers true even when initialize failed. The failure shows up as false on the
                // next call, through the gate above.
                initBaiDuMap();
                result.success(true);
                break;
            case "initTTS":
                initTTS();
                result.success(true);
                break;
            case "getPlatformVersion":
                result.success("Android " + android.os.Build.VERSION.RELEASE);
                break;
            case "getLoc":
            // Both names take a single fix with no endpoint, so they behave alike.
            case "getJustLoc":
                startLocation(result, null);
                break;
            case "getLatlon":
                getLatLon(call, result);
                break;
            case "getLocTurnAddress":
                getLocTurnAddress(call, result, 0);
                break;
            case "sign":
                // Arguments are a map with "end" and an optional "start", each a JSON string with
                // "lat" and "lng".
                Map<String, String> map = call.arguments();
                String end = map.get("end");
                // Without an end point the call answers null and no location is taken.
                if (end == null) {
                    result.success(null);
                    return;
                }
                JSONObject endJSONObject = JSONObject.parseObject(end);
                Object start = map.get("start");
                // Coordinates are read as floats before being widened into the LatLng.
                LatLng endLatLon = new LatLng(endJSONObject.getFloat("lat"), endJSONObject.getFloat("lng"));
                if (start == null) {//没有传入start ，就定位当前start
                    // The end point travels with the queued location request, so the listener that
                    // gets the fix also gets the endpoint.
                    startLocation(result, endLatLon);
                } else {//有传入start的值，就直接计算
                    JSONObject startJSONObject = JSONObject.parseObject(start.toString());
                    LatLng startLatLon = new LatLng(startJSONObject.getFloat("lat"), startJSONObject.getFloat("lng"));
                    // With both points given, no location is needed; the straight-line distance
                    // between them is returned at once.
                    double distance = DistanceUtil.getDistance(startLatLon, endLatLon);
                    result.success(distance);
                }
                break;
            case "startWhitesRequest":
                // Opens the auto-start settings screen for the device brand; the call answers true
                // without checking that a screen opened.
                openActivity();
                result.success(true);
                break;
            case "power":
                requestIgnoreBatteryOptimizations();
                result.success(true);
                break;
            case "isPowerWhite":
                // Answers a boolean, true when this app is already exempt from battery
                // optimization.
                result.success(isIgnoringBatteryOptimizations());
                break;
            case "initPermission":
                getPermission();
                result.success(true);
                break;
            case "isBaiDuMapExist":
                // These three checks answer the strings "1" or "0", not booleans.
                result.success(isBaiDuMapExist());
                break;
            case "isAMapExist":
                result.success(isAMapExist());
                break;
            case "isTencentExist":
                result.success(isTencentExist());
                break;
            case "openBaiDuMapRoute":
                // The argument must be the route URL as a String; it is opened in the matching
                // app's package.
                openBaiDuMapRoute((String) call.arguments);
                result.success(true);
                break;
            case "openAMapRoute":
                openAMapRoute((String) call.arguments);
                result.success(true);
                break;
            case "openTencentMapRoute":
                openTencentMapRoute((String) call.arguments);
                result.success(true);
                break;
            case "startSpeech"://启动语音识别
            case "stopSpeech"://关闭语音识别
            case "initSpeech"://初始化语音识别
            case "speak"://语音播报
                // Created on the first speech method with the stored activity and the shared
                // channel.
                if (ttsPlugin == null) {
                    ttsPlugin = new FlutterPluginVideoPlugin(activity, channel);
                }
                // The same call and result are forwarded, so the video plugin gives the answer.
                ttsPlugin.onMethodCall(call, result);
                break;
            default:
                // Any other name reports notImplemented to Flutter.
                result.notImplemented();
                break;
        }
    }

    /**
     * 初始化百度地图sdk定位
     *
     * @param locationClient
     */
    private void initLocationClientOption(LocationClient locationClient) {
        // Requests bd09ll coordinates to match the BD09LL type set on the map SDK in initBaiDuMap.
        LocationClientOption locationClientOption = new LocationClientOption();
        /**
         * 设置定位模式
         * Battery_Saving
         * Device_Sensors 仅用于设备，不支持用于网页端
         * Hight_Accuracy
         */
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        /**
         * 设置返回经纬度坐标类型
         * 默认gcj02
         * gcj02：国测局坐标；
         * bd09ll：百度经纬度坐标；
         * bd09：百度墨卡托坐标；
         * 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
         */
        locationClientOption.setCoorType("bd09ll");
        /**
         * 设置首次定位模式
         */
        locationClientOption.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        /**
         * 设置发起定位请求的间隔
         * int类型，单位ms
         * 如果设置为0，则代表单次定位，即仅定位一次，默认为0
         * 如果设置非0，需设置1000ms以上才有效
         */
        locationClientOption.setScanSpan(0);
        /**
         * 设置是否开启卫星定位
         */
        locationClientOption.setOpenGnss(true);
        /**
         * 设置是否当GPS有效时按照1S/1次频率输出GPS结果
         */
        locationClientOption.setLocationNotify(true);
        /**
         * 设置停止定位时是否不杀死定位服务进程
         */
        locationClientOption.setIgnoreKillProcess(false);
        locationClientOption.SetIgnoreCacheException(true);
        /**
         * 设置Wi-Fi缓存超时时间，单位ms
         */
        locationClientOption.setWifiCacheTimeOut(5 * 60 * 1000);
        /**
         * 设置手机模拟GPS定位（伪GPS）是否被过滤使用，true为被过滤，默认为false
         */
        locationClientOption.setEnableSimulateGnss(false);
        /**
         * 设置定位结果是否包含地址信息
         */
        locationClientOption.setIsNeedAddress(true);
        // The options apply to every later start or restart of this client.
        locationClient.setLocOption(locationClientOption);
    }

    /**
     * 初始化地理位置服务信息
     */
    private void initLocationInfo() {
        // Runs only while the client is null; after that, the same client and listener serve every
        // request. Exceptions are printed and swallowed, and startLocation then checks
        // mLocationClient.
        if (mLocationClient == null) {
            try {
                //实例化LocationClient时传入的Context必须是全局的Context
                mLocationClient = new LocationClient(activity.getApplicationContext());
                //方法名称：setLocOption
                //方法功能：传入LocationClientOption类的实例，配置定位SDK的参数
                /**
                 * 初始化LocationClientOption类实例并为其配置相关参数
                 */
                initLocationClientOption(mLocationClient);
                /**
                 * 实例化一个MyLocationListener类，用于接收定位结果
                 */
                mLocationListener = new MyLocationListener(mLocationClient);
                //方法名称：registerLocationListener
                //方法功能：向LocationClient注册监听，以接收定位结果数据
                //调用时机：在启动定位前注册，避免漏掉首个定位数据
                mLocationClient.registerLocationListener(mLocationListener);
            } catch (Exception e) {
                System.out.println("" + e);
            }
        }
    }

    /**
     * 开始定位
     *
     * @param result
     * @param endLatLon 终点经纬度
     */
    private void startLocation(MethodChannel.Result result, LatLng endLatLon) {
        // The start time is queued with the request, so the listener receives it together with the
        // result.
        long start = System.currentTimeMillis();
        System.out.println(TAG + "================ startLocation 000 ");
        initLocationInfo();
        // A null client means construction failed, so error JSON with code -2 is returned and no
        // fix is attempted.
        if (mLocationClient == null) {//此时证明初始化失败
            LocationResult errorLocation = new LocationResult(-2, "启动定位失败");
            result.success(errorLocation.toJson());
            return;
        }
        // The pending result is queued before the client starts, so the fix that follows finds a
        // request waiting.
        mLocationListener.addResult(new MyLocationData(result, endLatLon, start));
        System.out.println(TAG + "================ startLocation 111 isStarted = " + mLocationClient.isStarted());
        // The options ask for a single fix per start, so a running client is restarted to get a
        // fresh fix.
        if (mLocationClient.isStarted()) {
            mLocationClient.restart();
        } else {
            mLocationClient.start();
        }

    }

    /**
     * 通过 地址  获取经纬度信息
     *
     * @param call
     * @param result
     */
    private void getLatLon(MethodCall call, MethodChannel.Result result) {
        // Arguments are a map with "city" and an optional "address".
        HashMap<String, String> map = call.arguments();
        PoiSearch poiSearch = PoiSearch.newInstance();       // 初始化POI搜索实例poiSearch

        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        String city = map.get("city");
        // An empty city falls back to the static AMapNaviView.cityCode. If that is also null or
        // empty, error -2 is returned without searching.
        if (TextUtils.isEmpty(city)) {
            city = AMapNaviView.cityCode;
        }
        if (city == null || TextUtils.isEmpty(city)) {
            String errorMessage = "city信息错误:" + city;
            ErrorResult errorResult = new ErrorResult(-2, errorMessage);
            result.success(errorResult.toJson());
            return;
        } else {
            city = city.trim();
        }
        poiCitySearchOption.city(city);  // 设置检索的城市
        String address = map.get("address");
        // With no address, the search runs with the city alone and no keyword.
        if (address != null) {
            poiCitySearchOption.keyword(address.trim()); // 设置检索关键字
        }
        // Asks for the first page of up to 20 results with detailed POI info.
        poiCitySearchOption.pageCapacity(20);     // 每页结果数
        poiCitySearchOption.pageNum(0);  // 分页页码, 0代表第一页
        poiCitySearchOption.scope(2); // 设置检索结果详细程度, 设置1为基本信息, 设置2为检索POI详细信息
        // The result is answered later by MyPoiResultListener, not by this method.
        poiSearch.setOnGetPoiSearchResultListener(new MyPoiResultListener(result));
        poiSearch.searchInCity(poiCitySearchOption);       // 发起检索
    }

    /**
     * 经纬度转地址
     *
     * @param call
     * @param result
     * @param tryTime 尝试的次数
     */
    private void getLocTurnAddress(MethodCall call, final MethodChannel.Result result, final int tryTime) {
        // The arguments' string form is parsed as JSON with "lat", "lng" and an optional
        // "distance".
        JSONObject jsonObject = JSON.parseObject(call.arguments.toString());
        LatLng latLng = new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lng"));
        final int distance;
        // The radius has a floor of 200. For example, 150 becomes 200, 500 stays 500, and a
        // missing value gives 200.
        if (jsonObject.containsKey("distance")) {
            int distance_ = jsonObject.getInteger("distance");
            distance = distance_ >= 200 ? distance_ : 200;//最小是200
        } else {
            distance = 200;
        }
        // Each attempt, retries included, uses a new GeoCoder with its own listener.
        GeoCoder mSearch = GeoCoder.newInstance();
        final long start = System.currentTimeMillis();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            //此方法为地址转经纬度的回调，此项目不需要此功能。
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                System.out.println("==============  onGetGeoCodeResult");
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                System.out.println("==============  onGetReverseGeoCodeResult time = " + (System.currentTimeMillis() - start) + ", tryTime = " + tryTime);
                // tryTime starts at 0, so an error or empty reply triggers up to three more
                // requests, four in all. After that, an error reply answers code -1 and an empty
                // POI list answers code -2.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址获取失败
                    if (tryTime < 3) {
                        getLocTurnAddress(call, result, tryTime + 1);
                    } else {
                        LocationResult locationResult = new LocationResult(-1, "坐标转地址失败");
                        result.success(locationResult.toJson());
                    }
                    return;
                }
                ReverseGeoCodeResult.AddressComponent detailInfo = reverseGeoCodeResult.getAddressDetail();
                String province = detailInfo.province;
                String city = detailInfo.city;
                String district = detailInfo.district;
                String town = detailInfo.town;
                // adcode is turned into a string so the province and city codes can be cut from
                // its digits below.
                String adCode = detailInfo.adcode + "";
                List<Map<String, Object>> list = new ArrayList<>();

                List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                if (poiList == null || poiList.isEmpty()) {
                    if (tryTime < 3) {
                        getLocTurnAddress(call, result, tryTime + 1);
                    } else {
                        LocationResult locationResult = new LocationResult(-2, "坐标转地址失败");
                        result.success(locationResult.toJson());
                    }
                    return;
                }
                for (PoiInfo info : poiList) {
                    Map<String, Object> map = new HashMap<>();
                    // First the full province, city, district and town names are removed, then
                    // each name minus its last character. The four names are then put back in
                    // front. For example, with province "ABC", both "ABC road 5" and "AB road 5"
                    // become "ABC" + city + district + town + " road 5".
                    String address = info.address.replace(province, "").replace(city, "").replace(district, "").replace(town, "");
                    // The length checks keep substring from running on an empty name.
                    if (province.length() > 0) {
                        address = address.replace(province.substring(0, province.length() - 1), "");
                    }
                    if (city.length() > 0) {
                        address = address.replace(city.substring(0, city.length() - 1), "");
                    }
                    if (district.length() > 0) {
                        address = address.replace(district.substring(0, district.length() - 1), "");
                    }
                    if (town.length() > 0) {
                        address = address.replace(town.substring(0, town.length() - 1), "");
                    }
                    address = province + city + district + town + address;

                    //详细地址
                    map.put("distance", info.getDistance());
                    map.put("address", address);
                    map.put("name", info.name);
                    //省
                    map.put("province", province);
                    // The province and city codes are built by padding the adcode's first two or
                    // four digits with zeros. For example, adcode "110105" gives "110000",
                    // "110100" and district code "110105".
                    map.put("provinceCode", adCode.substring(0, 2) + "0000");
                    //市
                    map.put("city", city);
                    map.put("cityCode", adCode.substring(0, 4) + "00");
                    //区县
                    map.put("district", district);
                    map.put("districtCode", adCode);
                    //街道或乡镇
                    map.put("town", town);
                    map.put("townCode", detailInfo.townCode);

                    // The POI's own coordinates; the navigation entrance below is added only when
                    // detail info exists.
                    map.put("lng", info.location.longitude);
                    map.put("lat", info.location.latitude);

                    if (info.poiDetailInfo != null) {//导航入口经纬度
                        map.put("lngEnter", info.poiDetailInfo.naviLocation.longitude);
                        map.put("latEnter", info.poiDetailInfo.naviLocation.latitude);
                    }
                    list.add(map);
                }
                // The whole list goes back as one JSON array string, one object per POI.
                result.success(JSONObject.toJSONString(list));
            }
        });
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng).newVersion(1).radius(distance));
    }


    /**
     * 是否已忽略电池优化，true 表示已加入白名单
     *
     * @return
     */
    private boolean isIgnoringBatteryOptimizations() {
        // Answers false when no PowerManager is available.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        }
        return isIgnoring;
    }

    /**
     * 申请忽略电池优化  保活
     */
    private void requestIgnoreBatteryOptimizations() {
        try {
            // An app that is already exempt gets no dialog.
            if (isIgnoringBatteryOptimizations()) {
                return;
            }
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Opens the system dialog that asks to exempt this package from battery
                // optimization.
                intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
            }
            // Failures to start are printed, and the channel call still answers true.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *
     * 启动到app界面
     */
    private void showActivity(String packageName) {
        // Opens the package's launch screen; an app that cannot be launched makes startActivity
        // throw, which the callers use to try the next package.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        activity.startActivity(intent);
    }

    /*
     * 启动到app详情界面
     */
    private void showActivity(String packageName, String activityDir) {
        // Targets an explicit screen inside another app, in a new task.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityDir));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /*
     * 打开 自启动管理界面
     */
    private void openActivity() {
        // Picks the settings screen for the brand reported by Devices. Where several candidates
        // exist, an exception from showActivity moves on to the next one. A device matching none
        // of the checks gets no screen.
        if (Devices.isHuawei()) {
            try {
                showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            } catch (Exception e) {
                showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            }
        } else if (Devices.isXiaomi()) {
            showActivity("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (Devices.isOPPO()) {
            try {
                showActivity("com.coloros.phonemanager");
            } catch (Exception e1) {
                try {
                    showActivity("com.oppo.safe");
                } catch (Exception e2) {
                    try {
                        showActivity("com.coloros.oppoguardelf");
                    } catch (Exception e3) {
                        showActivity("com.coloros.safecenter");
                    }
                }
            }

        } else if (Devices.isVIVO()) {
            showActivity("com.iqoo.secure");
        } else if (Devices.isMeizu()) {
            showActivity("com.meizu.safe");
        } else if (Devices.isSamsung()) {//三星
            try {
                showActivity("com.samsung.android.sm_cn");
            } catch (Exception e) {
                showActivity("com.samsung.android.sm");
            }
        } else if (Devices.isLeTV()) {
            showActivity("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
        } else if (Devices.isSmartisan()) {
            showActivity("com.smartisanos.security");
        } else if (Devices.isZTE()) {
            showActivity("com.zte.heartyservice");
        } else if (Devices.isLENOVO()) {
            showActivity("com.lenovo.powersetting");
        } else if (Devices.isNUBIA()) {
            try {
                showActivity("cn.nubia.security2");
            } catch (Exception e) {
                try {
                    showActivity("cn.nubia.security");
                } catch (Exception e1) {
                    System.out.println("" + e1);
                }
            }

        }
    }


    //判断指定包名的应用是否已安装
    private boolean isExist(String packageName) {
        // Gathers every installed package name and checks whether it contains packageName; a null
        // list counts as not installed.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
        List<String> nameList = new ArrayList<>();
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo packageInfo = packageList.get(i);
                nameList.add(packageInfo.packageName);
            }
        }
        return nameList.contains(packageName);
    }


    /**
     * Sends the URL as intent data to the named package only, so no other app is offered. The
     * new-task flag lets it start from a non-activity context.
     */
    private void openMap(String url, String packageName) {
        try {
            Uri uri = Uri.parse(url);
            //将功能Scheme以URI的方式传入data
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures are only logged, and the channel call still answers true.
            Log.e("地图插件,方法名称[openMap]", e.getMessage());
        }
    }

    //百度地图是否安装：1为安装：0为没安装
    private String isBaiDuMapExist() {
        // Answers "1" when installed and "0" when not, as a string.
        return isExist(BAIDUMAP_PACKAGENAME) ? "1" : "0";
    }

    //高德地图是否安装——————————1为安装：0为没安装
    private String isAMapExist() {
        return isExist(AUTONAVI_PACKAGENAME) ? "1" : "0";
    }

    //腾讯地图是否安装——————————1为安装：0为没安装
    private String isTencentExist() {
        return isExist(QQMAP_PACKAGENAME) ? "1" : "0";
    }

    /**
     * 打开百度地图的路径规划
     */
    private void openBaiDuMapRoute(String url) {
        // The URL is passed through unchanged; the map app reads the route from it.
        openMap(url, BAIDUMAP_PACKAGENAME);
    }

    /**
     * 打开高德地图的路径规划
     */
    private void openAMapRoute(String url) {
        openMap(url, AUTONAVI_PACKAGENAME);
    }

    /**
     * 打开腾讯地图的路径规划
     */
    private void openTencentMapRoute(String url) {
        openMap(url, QQMAP_PACKAGENAME);
    }
}
