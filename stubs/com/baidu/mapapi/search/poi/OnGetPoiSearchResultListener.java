// Stand-in for the Baidu search SDK's POI search listener (the SDK is not served).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
