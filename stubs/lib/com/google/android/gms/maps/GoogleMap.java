// Stands in for Google Maps' GoogleMap (play-services-maps, which draws nothing without Google Play
// services): keeps the markers, polylines, polygons, camera and style it is given so the map view
// (MapSurface) can draw them and tests can read them back; performClick(LatLng) plays a tap.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Marker.Owner owner = this::removeShape;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private MapStyleOptions mapStyle;
    private OnMapClickListener onMapClickListener;
    /** The view the map is drawn in; null for a map made by a test without a fragment. */
    private View view;

    /** A map with no view (tests); SupportMapFragment attaches its own. */
    public GoogleMap() {
    }

    void attachView(View view) {
        this.view = view;
        redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** Returns false, keeping the old style, when the JSON does not parse; null clears the style. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException | NullPointerException e) {
                return false;
            }
        }
        mapStyle = style;
        redraw();
        return true;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(owner, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(owner, options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(owner, options);
        polygons.add(polygon);
        redraw();
        return polygon;
    }

    public void moveCamera(CameraUpdate update) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        float density = view != null ? view.getResources().getDisplayMetrics().density : metrics.density;
        camera = update.apply(camera, width, height, density);
        redraw();
    }

    /** The camera lands at once; there are no frames to animate through. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The camera lands at once; the callback hears onFinish on the main thread. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onFinish);
        }
    }

    /** Takes every marker, polyline and polygon off the map. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        redraw();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    // Test-facing readers and the tap player.

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<>(polygons));
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    /** Plays a tap on the map at a point, as the map view does for a real touch. */
    public void performClick(LatLng latLng) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    private void removeShape(Object shape) {
        if (markers.remove(shape) | polylines.remove(shape) | polygons.remove(shape)) {
            redraw();
        }
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    // Web Mercator: world coordinates run 0..1 from west to east and north to south.

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, x * 360.0 - 180.0);
    }

    /** Pixels of the whole world at the current zoom. */
    double worldSize(float density) {
        return 256.0 * density * Math.pow(2, camera.zoom);
    }

    PointF toScreen(LatLng point, int width, int height, float density) {
        double size = worldSize(density);
        double dx = worldX(point.longitude) - worldX(camera.target.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = worldY(point.latitude) - worldY(camera.target.latitude);
        return new PointF((float) (width / 2.0 + dx * size), (float) (height / 2.0 + dy * size));
    }

    LatLng fromScreen(float x, float y, int width, int height, float density) {
        double size = worldSize(density);
        return fromWorld(worldX(camera.target.longitude) + (x - width / 2.0) / size,
                worldY(camera.target.latitude) + (y - height / 2.0) / size);
    }

    /** Moves the camera target by a pan of dx, dy pixels. */
    void panBy(float dx, float dy, float density) {
        double size = worldSize(density);
        double y = Math.max(0, Math.min(1, worldY(camera.target.latitude) + dy / size));
        camera = new CameraPosition(fromWorld(worldX(camera.target.longitude) + dx / size, y), camera.zoom);
        redraw();
    }
}
