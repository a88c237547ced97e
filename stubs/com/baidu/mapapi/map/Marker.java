// Stand-in for the Baidu map SDK's Marker (the SDK is not served): an icon standing on a point
// (anchored at its bottom centre).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The marker's bounds: re-centring them moves the marker. */
    @Override
    public LatLngBounds getOverlayLatLngBounds() {
        return new LatLngBounds(position, position) {
            @Override
            public void setCenter(LatLng center) {
                super.setCenter(center);
                position = center;
            }
        };
    }
}
