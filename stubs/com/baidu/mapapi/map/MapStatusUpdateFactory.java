// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * Builds map status changes that are worked out only when applied: newLatLngBounds centres the
 * bounds and keeps the current zoom if the view has no size yet.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : status.zoom);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit in the view. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                double dx = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
                double dy = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
                double scale = Math.min(width / Math.max(dx, 1e-12), height / Math.max(dy, 1e-12));
                float zoom = (float) Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, Math.log(scale) / Math.log(2)));
                return new MapStatus(bounds.getCenter(), width > 0 && height > 0 ? zoom : current.zoom);
            }
        };
    }
}
