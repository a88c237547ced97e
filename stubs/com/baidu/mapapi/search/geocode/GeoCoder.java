// Stand-in for Baidu's reverse geocoding (the SDK and its server are not served): answers on the
// main thread from the place table: the area of the nearest place (an error when the point is in
// none) and the places within the radius, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Comparator;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Place area = Place.nearestArea(option.location);
        if (area == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = area.province;
            result.addressDetail.city = area.city;
            result.addressDetail.district = area.district;
            result.addressDetail.town = area.town;
            result.addressDetail.adcode = area.adcode;
            result.addressDetail.townCode = area.townCode;
            result.poiList = new ArrayList<>();
            for (Place place : Place.TABLE) {
                PoiInfo info = place.toPoiInfo(option.location);
                if (info.getDistance() <= option.radius) {
                    result.poiList.add(info);
                }
            }
            result.poiList.sort(Comparator.comparingInt(PoiInfo::getDistance));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetReverseGeoCodeResult(result));
        return true;
    }
}
