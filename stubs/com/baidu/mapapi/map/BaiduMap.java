// Stand-in for the Baidu map SDK's BaiduMap (the SDK and its renderer are not served): keeps the
// overlays, info windows, status and listeners of one MapView, and fires the listeners on the main
// thread: the load callback once the view is laid out, status changes (developer animation for
// setMapStatus/animateMapStatus, API animation when following the location, gesture for a drag),
// and taps on markers, lines or the map.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    final List<InfoWindow> infoWindows = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMapClickListener mapClickListener;
    private onMapGestureListener gestureListener;
    private OnMapStatusChangeListener statusChangeListener;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private boolean myLocationEnabled;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface onMapGestureListener {
        boolean onMapScroll(Point from, Point to, MapStatus status);

        boolean onMapKneading(Point from, Point to, MapStatus status);

        boolean onMapOverLooking(Point from, Point to, MapStatus status);

        boolean onMapFling(MotionEvent event, float velocityX, float velocityY, MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);

        boolean onMapDoubleTouch(Point point, MapStatus status);

        boolean onMapTwoClick(Point first, Point second, MapStatus status);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (view.isLaidOut()) {
            mapLoaded();
        }
    }

    void mapLoaded() {
        final OnMapLoadedCallback callback = loadedCallback;
        loadedCallback = null;
        if (callback != null) {
            main.post(callback::onMapLoaded);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapGestureListener(onMapGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /**
     * Traffic, indoor and map-type settings are ignored here, unlike the SDK, which changes what
     * the map draws.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setIndoorEnable(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    /** In FOLLOWING mode the map follows the phone's position. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (myLocationEnabled && locationConfiguration != null
                && locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            changeStatus(new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom), OnMapStatusChangeListener.REASON_API_ANIMATION);
        }
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.apply(status, view.getWidth(), view.getHeight()), OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * Both animate overloads jump straight to the new status, as setMapStatus does, and the
     * duration is ignored. The SDK animates the change over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    void changeStatus(final MapStatus next, final int reason) {
        status = new MapStatus(next.target, Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, next.zoom)));
        final MapStatus changed = status;
        // Each change reports start, change and finish together, once. The SDK reports
        // onMapStatusChange repeatedly while its animation runs.
        main.post(() -> {
            view.placeInfoWindows();
            OnMapStatusChangeListener statusListener = statusChangeListener;
            if (statusListener != null) {
                statusListener.onMapStatusChangeStart(changed);
                statusListener.onMapStatusChangeStart(changed, reason);
                statusListener.onMapStatusChange(changed);
                statusListener.onMapStatusChangeFinish(changed);
            }
            if (gestureListener != null) {
                gestureListener.onMapStatusChangeFinish(changed);
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    public void removeOverLays(List<Overlay> list) {
        for (Overlay overlay : list) {
            overlay.remove();
        }
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** The markers standing inside the bounds. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                LatLng p = ((Marker) overlay).position;
                if (p.latitude <= bounds.northeast.latitude && p.latitude >= bounds.southwest.latitude
                        && p.longitude <= bounds.northeast.longitude && p.longitude >= bounds.southwest.longitude) {
                    markers.add((Marker) overlay);
                }
            }
        }
        return markers;
    }

    public void showInfoWindows(List<InfoWindow> windows) {
        hideInfoWindow();
        infoWindows.addAll(windows);
        view.placeInfoWindows();
    }

    public void hideInfoWindow() {
        infoWindows.clear();
        view.placeInfoWindows();
    }

    /** A drag from one screen point to another moves the map with it. */
    void drag(Point from, Point to) {
        Projection projection = getProjection();
        LatLng a = projection.fromScreenLocation(from);
        LatLng b = projection.fromScreenLocation(to);
        if (gestureListener != null) {
            gestureListener.onMapScroll(from, to, status);
        }
        changeStatus(new MapStatus(new LatLng(status.target.latitude + a.latitude - b.latitude,
                status.target.longitude + a.longitude - b.longitude), status.zoom), OnMapStatusChangeListener.REASON_GESTURE);
    }

    /** A tap goes to the topmost marker whose icon holds it, else a line near it, else the map. */
    void tap(Point point) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && ((Marker) overlay).icon != null && (hit == null || overlay.zIndex >= hit.zIndex)) {
                Marker marker = (Marker) overlay;
                Point p = projection.toScreenLocation(marker.position);
                int w = marker.icon.getBitmap().getWidth();
                int h = marker.icon.getBitmap().getHeight();
                if (point.x >= p.x - w / 2 && point.x <= p.x + w / 2 && point.y >= p.y - h && point.y <= p.y) {
                    hit = marker;
                }
            }
        }
        if (hit != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(hit);
            }
            return;
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline && nearLine(projection, (Polyline) overlay, point)) {
                if (polylineClickListener != null) {
                    polylineClickListener.onPolylineClick((Polyline) overlay);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(point));
        }
    }

    private static boolean nearLine(Projection projection, Polyline line, Point point) {
        for (int i = 1; i < line.points.size(); i++) {
            Point a = projection.toScreenLocation(line.points.get(i - 1));
            Point b = projection.toScreenLocation(line.points.get(i));
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((point.x - a.x) * dx + (point.y - a.y) * dy) / (dx * dx + dy * dy)));
            if (Math.hypot(a.x + t * dx - point.x, a.y + t * dy - point.y) <= line.width + 10) {
                return true;
            }
        }
        return false;
    }
}
