/*
 * Collects location requests in a list and answers them all on the next fix the Baidu client
 * delivers. Only GPS and network fixes count as success. On success the fix also updates the
 * static centre points of both map views and, when present, the navigation view's city code,
 * before each request gets a distance or a JSON answer.
 */
package com.lk361.flutter_plugin_amp;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every pending location request once with the next fix: the distance to the request's
 * end point, or the location as JSON (the key names of getLocTurnAddress). A failed fix answers a
 * LocationResult with the fix's error type. Each fix becomes the views' centre point, and its city
 * code the navigation view's city.
 */
class MyLocationListener extends BDAbstractLocationListener {
    private final LocationClient locationClient;
    private final List<MyLocationData> pending = new ArrayList<>();

    MyLocationListener(LocationClient locationClient) {
        this.locationClient = locationClient;
    }

    void addResult(MyLocationData data) {
        pending.add(data);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The list is copied and cleared first, so each request is answered exactly once and any
        // request added while answering waits for the next fix.
        List<MyLocationData> requests = new ArrayList<>(pending);
        pending.clear();
        int type = location.getLocType();
        // Any other location type is a failure: every waiting request gets a LocationResult with
        // that type as its code, and the centre points stay unchanged.
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation) {
            for (MyLocationData request : requests) {
                request.result.success(new LocationResult(type, "定位失败").toJson());
            }
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        AMapBaseView.centerPoint = latLng;
        AMapNaviView.centerPoint = latLng;
        if (location.getCityCode() != null) {
            AMapNaviView.cityCode = location.getCityCode();
        }
        for (MyLocationData request : requests) {
            System.out.println("NaviMap_App_ location time = " + (System.currentTimeMillis() - request.start));
            if (request.endLatLon != null) {
                request.result.success(DistanceUtil.getDistance(latLng, request.endLatLon));
            } else {
                request.result.success(toJson(location));
            }
        }
    }

    private static String toJson(BDLocation location) {
        JSONObject json = new JSONObject();
        json.put("lat", location.getLatitude());
        json.put("lng", location.getLongitude());
        json.put("address", location.getAddrStr());
        json.put("province", location.getProvince());
        json.put("city", location.getCity());
        json.put("district", location.getDistrict());
        json.put("town", location.getTown());
        json.put("townCode", location.getTownCode());
        String adCode = location.getAdCode();
        // adCode is the district code; its first two and first four digits, padded with zeros,
        // give the province and city codes, so 123456 yields 120000, 123400 and 123456. A shorter
        // or null code leaves all three keys out.
        if (adCode != null && adCode.length() >= 4) {
            json.put("provinceCode", adCode.substring(0, 2) + "0000");
            json.put("cityCode", adCode.substring(0, 4) + "00");
            json.put("districtCode", adCode);
        }
        return json.toJSONString();
    }
}
