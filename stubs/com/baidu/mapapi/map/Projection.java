// Stand-in for the Baidu map SDK's Projection (the SDK is not served): plain Web Mercator, 256
// pixels for the whole world at zoom 0, the status target at the centre of the view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    /** x of a longitude on a 256-pixel world. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    /** y of a latitude on a 256-pixel world, growing southward. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }

    private double scale() {
        return Math.pow(2, status.zoom);
    }

    public Point toScreenLocation(LatLng point) {
        double x = (worldX(point.longitude) - worldX(status.target.longitude)) * scale() + width / 2.0;
        double y = (worldY(point.latitude) - worldY(status.target.latitude)) * scale() + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(status.target.longitude) + (point.x - width / 2.0) / scale();
        double y = worldY(status.target.latitude) + (point.y - height / 2.0) / scale();
        double longitude = x / 256 * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
        return new LatLng(latitude, longitude);
    }
}
