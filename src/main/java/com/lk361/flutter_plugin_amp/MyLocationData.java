package com.lk361.flutter_plugin_amp;

import com.baidu.mapapi.model.LatLng;

import io.flutter.plugin.common.MethodChannel;

/**
 * A location request waiting for the next fix: endLatLon set means the distance to it is wanted.
 */
class MyLocationData {
    final MethodChannel.Result result;
    final LatLng endLatLon;
    final long start;

    MyLocationData(MethodChannel.Result result, LatLng endLatLon, long start) {
        this.result = result;
        this.endLatLon = endLatLon;
        this.start = start;
    }
}
