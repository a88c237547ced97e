// Stand-in for the Baidu map SDK's Polyline (the SDK is not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

public class Polyline extends Overlay {
    List<LatLng> points;
    int width;

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public LatLngBounds getOverlayLatLngBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }
}
