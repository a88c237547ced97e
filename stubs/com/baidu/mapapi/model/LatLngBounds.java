// Stand-in for the Baidu map SDK's LatLngBounds (the SDK is not served).
package com.baidu.mapapi.model;

public class LatLngBounds {
    public LatLng northeast;
    public LatLng southwest;

    protected LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
    }

    /** Moves the bounds so that they are centred on the point, keeping their size. */
    public void setCenter(LatLng center) {
        double halfLat = (northeast.latitude - southwest.latitude) / 2;
        double halfLng = (northeast.longitude - southwest.longitude) / 2;
        northeast = new LatLng(center.latitude + halfLat, center.longitude + halfLng);
        southwest = new LatLng(center.latitude - halfLat, center.longitude - halfLng);
    }

    public static class Builder {
        private double north = -90;
        private double south = 90;
        private double east = -180;
        private double west = 180;

        public Builder include(LatLng point) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
