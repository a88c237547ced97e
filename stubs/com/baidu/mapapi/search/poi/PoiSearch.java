// Stand-in for Baidu's POI search in a city (the SDK and its server are not served): answers on
// the main thread with the places of the place table in that city (by name or Baidu city code)
// whose name or address holds the keyword, one page of them; an error when there are none.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (Place place : Place.TABLE) {
            boolean inCity = place.city.startsWith(option.city) || place.cityCode.equals(option.city);
            if (inCity && (place.name.contains(option.keyword) || place.address.contains(option.keyword))) {
                found.add(place.toPoiInfo(null));
            }
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        PoiResult result = new PoiResult();
        result.allPoi = found.subList(from, Math.min(found.size(), from + option.pageCapacity));
        if (result.allPoi.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetPoiResult(result));
        return true;
    }
}
