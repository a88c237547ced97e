// Stand-in for the Baidu map SDK's PolylineOptions (the SDK is not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int width = 5;
    private int zIndex;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    /**
     * The colour is ignored in this stub, unlike the Baidu SDK, which draws the line in it.
     */
    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        Polyline line = new Polyline();
        line.points = new ArrayList<>(points);
        line.width = width;
        line.zIndex = zIndex;
        return line;
    }
}
