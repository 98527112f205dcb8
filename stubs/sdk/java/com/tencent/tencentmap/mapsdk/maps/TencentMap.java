// Stand-in for the Tencent map SDK (not served by any registry here): the map of one MapView. It
// draws nothing; it keeps the markers, lines and camera that the app sets, and tells the app when
// the map is loaded (MapView calls that once it is laid out).
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Told when a camera move ends. */
    public interface CancelableCallback {
        void onFinish();
    }

    private static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;

    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    OnMapLoadedCallback loadedCallback;
    boolean trafficEnabled;
    LatLng cameraTarget;
    float cameraZoom = 10f;

    TencentMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        view.notifyLoadedIfReady();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void clearAllOverlays() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    /** Moves the camera at once (nothing is animated) and then tells the callback, if any. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        if (update.bounds != null) {
            cameraTarget = update.bounds.getCenter();
            cameraZoom = fitZoom(update.bounds, update.padding);
        } else {
            cameraTarget = update.target;
            cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        view.invalidate();
        if (callback != null) callback.onFinish();
    }

    /** The largest zoom at which the box, in Web Mercator, fits the view inside the padding. */
    private float fitZoom(LatLngBounds b, int padding) {
        int w = view.getWidth() - 2 * padding, h = view.getHeight() - 2 * padding;
        if (w <= 0 || h <= 0) return cameraZoom;
        double dx = (b.northeast.longitude - b.southwest.longitude) / 360.0;
        double dy = Math.abs(mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude));
        double zx = dx > 0 ? log2(w / (256.0 * dx)) : MAX_ZOOM;
        double zy = dy > 0 ? log2(h / (256.0 * dy)) : MAX_ZOOM;
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zx, zy)));
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
