// Stand-in for the Baidu navigation SDK's map manager (the SDK is not served): hands out one
// shared MapView, whose location layer follows the phone's GPS fixes, and attaches it to, or
// detaches it from, a container.
package com.baidu.navisdk.adapter;

import android.app.ActivityThread;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;

public class IBNMapManager {
    private MapView mapView;
    boolean resumed;

    @SuppressWarnings("MissingPermission")
    public MapView getMapView() {
        if (mapView == null) {
            final MapView view = new MapView(ActivityThread.currentApplication());
            LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
            LocationListener listener = fix -> view.getMap().setMyLocationData(new MyLocationData.Builder()
                    .latitude(fix.getLatitude()).longitude(fix.getLongitude()).accuracy(fix.getAccuracy()).build());
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                listener.onLocationChanged(last);
            }
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener, Looper.getMainLooper());
            mapView = view;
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
