// Stand-in for Baidu's place search server (not served): the handful of places the geocoding and
// POI search stand-ins answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public final class Place {
    /** How far from a place a point still counts as in its area, for reverse geocoding. */
    private static final double AREA_RADIUS = 30000;

    public static final Place[] TABLE = {
            new Place("天安门广场", "北京市东城区东长安街", "北京市", "北京市", "131", "东城区", "东华门街道", 110101, "110101001", 39.915119, 116.403963),
            new Place("王府井百货", "北京市东城区王府井大街255号", "北京市", "北京市", "131", "东城区", "王府井街道", 110101, "110101002", 39.920560, 116.417100),
            new Place("北京西站", "北京市丰台区莲花池东路118号", "北京市", "北京市", "131", "丰台区", "六里桥街道", 110106, "110106005", 39.901100, 116.328300),
            new Place("西湖风景区", "浙江省杭州市西湖区龙井路1号", "浙江省", "杭州市", "179", "西湖区", "西湖街道", 330106, "330106009", 30.246700, 120.155100),
            new Place("杭州东站", "浙江省杭州市上城区天城路1号", "浙江省", "杭州市", "179", "上城区", "彭埠街道", 330102, "330102011", 30.297000, 120.219000),
            new Place("武林广场", "浙江省杭州市拱墅区武林广场", "浙江省", "杭州市", "179", "拱墅区", "武林街道", 330105, "330105001", 30.278000, 120.170000),
    };

    public final String name;
    public final String address;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String town;
    public final int adcode;
    public final String townCode;
    public final LatLng location;

    private Place(String name, String address, String province, String city, String cityCode, String district,
                  String town, int adcode, String townCode, double lat, double lng) {
        this.name = name;
        this.address = address;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.town = town;
        this.adcode = adcode;
        this.townCode = townCode;
        this.location = new LatLng(lat, lng);
    }

    /** The nearest place whose area holds the point, or null when the point is in none. */
    public static Place nearestArea(LatLng point) {
        Place nearest = null;
        for (Place place : TABLE) {
            if (nearest == null || DistanceUtil.getDistance(point, place.location) < DistanceUtil.getDistance(point, nearest.location)) {
                nearest = place;
            }
        }
        return DistanceUtil.getDistance(point, nearest.location) <= AREA_RADIUS ? nearest : null;
    }

    public PoiInfo toPoiInfo(LatLng from) {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.address = address;
        info.province = province;
        info.city = city;
        info.area = district;
        info.location = location;
        info.distance = from == null ? 0 : (int) Math.round(DistanceUtil.getDistance(from, location));
        return info;
    }
}
