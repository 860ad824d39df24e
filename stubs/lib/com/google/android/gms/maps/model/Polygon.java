// Stands in for Google Maps' Polygon (play-services-maps, not served here): an outline drawn on the
// stand-in GoogleMap; remove() takes it off that map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polygon {

    private final Marker.Owner owner;
    private final List<LatLng> points;
    private final int strokeColor;
    private final float strokeWidth;

    public Polygon(Marker.Owner owner, PolygonOptions options) {
        this.owner = owner;
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public void remove() {
        owner.onRemove(this);
    }

    // Read by the map view and tests.

    public List<LatLng> getPoints() {
        return points;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
