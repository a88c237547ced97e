// Stand-in for the Baidu navigation SDK's map manager (the SDK is not served): hands out one
// shared MapView and attaches it to, or detaches it from, a container.
package com.baidu.navisdk.adapter;

import android.app.ActivityThread;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;

public class IBNMapManager {
    private MapView mapView;
    boolean resumed;

    public MapView getMapView() {
        if (mapView == null) {
            mapView = new MapView(ActivityThread.currentApplication());
        }
        return mapView;
    }

    public void attach(ViewGroup container) {
        MapView view = getMapView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void detach(ViewGroup container) {
        container.removeView(getMapView());
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }
}
