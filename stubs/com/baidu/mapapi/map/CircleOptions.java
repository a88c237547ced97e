// Stand-in for the Baidu map SDK's CircleOptions (the SDK is not served): a circle of a radius in
// metres around a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * This and stroke() below are ignored in this stub, unlike the Baidu SDK, which fills and
     * outlines the circle with them.
     */
    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        final LatLng circleCenter = center;
        final double degrees = radius / 111320.0;
        return new Overlay() {
            @Override
            public LatLngBounds getOverlayLatLngBounds() {
                return new LatLngBounds.Builder()
                        .include(new LatLng(circleCenter.latitude + degrees, circleCenter.longitude + degrees))
                        .include(new LatLng(circleCenter.latitude - degrees, circleCenter.longitude - degrees)).build();
            }
        };
    }
}
