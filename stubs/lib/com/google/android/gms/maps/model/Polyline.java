// Stands in for Google Maps' Polyline (play-services-maps, not served here): a line drawn on the
// stand-in GoogleMap; remove() takes it off that map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final Marker.Owner owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean roundCaps;
    private final int jointType;
    private final boolean geodesic;
    private final List<PatternItem> pattern;

    public Polyline(Marker.Owner owner, PolylineOptions options) {
        this.owner = owner;
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.width = options.getWidth();
        this.color = options.getColor();
        this.roundCaps = options.getStartCap() instanceof RoundCap || options.getEndCap() instanceof RoundCap;
        this.jointType = options.getJointType();
        this.geodesic = options.isGeodesic();
        this.pattern = options.getPattern() == null ? null
                : Collections.unmodifiableList(new ArrayList<>(options.getPattern()));
    }

    public void remove() {
        owner.onRemove(this);
    }

    // Read by the map view and tests.

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean hasRoundCaps() {
        return roundCaps;
    }

    public int getJointType() {
        return jointType;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    /** Null for a solid line. */
    public List<PatternItem> getPattern() {
        return pattern;
    }
}
