// Stands in for Google Maps' CameraUpdateFactory (play-services-maps, not served here). Bounds are
// fitted with the Web Mercator projection the stand-in map view draws with (256 dp world at zoom 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, w, h, density) -> new CameraPosition(latLng, GoogleMap.clampZoom(zoom)));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((current, w, h, density) -> new CameraPosition(current.target, GoogleMap.clampZoom(current.zoom - 1f)));
    }

    /** Fits the bounds into the map view, less the padding (pixels) on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, w, h, density) -> fit(bounds, w, h, padding, density));
    }

    /** Fits the bounds into a width x height pixel box, less the padding on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, w, h, density) -> fit(bounds, width, height, padding, density));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = GoogleMap.worldX(bounds.southwest.longitude);
        double east = GoogleMap.worldX(bounds.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = GoogleMap.worldY(bounds.northeast.latitude);
        double south = GoogleMap.worldY(bounds.southwest.latitude);
        LatLng center = GoogleMap.fromWorld((west + east) / 2.0, (north + south) / 2.0);

        double worldPx = 256.0 * density;
        double spanX = (east - west) * worldPx;
        double spanY = (south - north) * worldPx;
        double roomX = Math.max(1, width - 2 * padding);
        double roomY = Math.max(1, height - 2 * padding);
        double zoom = GoogleMap.MAX_ZOOM;
        if (spanX > 0) zoom = Math.min(zoom, log2(roomX / spanX));
        if (spanY > 0) zoom = Math.min(zoom, log2(roomY / spanY));
        return new CameraPosition(center, GoogleMap.clampZoom((float) zoom));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
