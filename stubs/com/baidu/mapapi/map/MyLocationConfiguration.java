// Stand-in for the Baidu map SDK's MyLocationConfiguration (the SDK is not served).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    final LocationMode locationMode;

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    /**
     * Only the mode is kept in this stub, unlike the Baidu SDK, which also uses the direction
     * flag, icon and accuracy colours.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker, int accuracyFillColor, int accuracyStrokeColor) {
        this.locationMode = mode;
    }

    public static class Builder {
        private final LocationMode mode;

        public Builder(LocationMode mode, boolean enableDirection) {
            this.mode = mode;
        }

        public MyLocationConfiguration build() {
            return new MyLocationConfiguration(mode, true, null, 0, 0);
        }
    }
}
