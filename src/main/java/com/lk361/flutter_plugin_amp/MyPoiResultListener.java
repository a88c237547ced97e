/*
 * Turns one POI search answer into a JSON string for the waiting Dart call: each PoiInfo becomes
 * an object with name, address, coordinates and region fields.
 */
package com.lk361.flutter_plugin_amp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiResult;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a POI search with the places found as a JSON list, or an ErrorResult.
 */
class MyPoiResultListener implements OnGetPoiSearchResultListener {
    private final MethodChannel.Result result;

    MyPoiResultListener(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result, any error code or a null list all give the same ErrorResult with code -1;
        // an empty list passes this check and answers [].
        if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR || poiResult.getAllPoi() == null) {
            result.success(new ErrorResult(-1, "未找到地址").toJson());
            return;
        }
        JSONArray list = new JSONArray();
        for (PoiInfo info : poiResult.getAllPoi()) {
            JSONObject place = new JSONObject();
            place.put("name", info.name);
            place.put("address", info.address);
            place.put("lat", info.location.latitude);
            place.put("lng", info.location.longitude);
            place.put("province", info.province);
            place.put("city", info.city);
            // The place's area is sent as district, the key the location JSON uses.
            place.put("district", info.area);
            list.add(place);
        }
        result.success(list.toJSONString());
    }
}
