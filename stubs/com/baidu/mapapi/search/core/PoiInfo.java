// Stand-in for the Baidu search SDK's PoiInfo (the SDK is not served).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public LatLng location;
    public PoiDetailInfo poiDetailInfo;
    int distance;

    public int getDistance() {
        return distance;
    }

    public static class PoiDetailInfo {
        public LatLng naviLocation;
    }
}
