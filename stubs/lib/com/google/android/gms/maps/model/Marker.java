// Stands in for Google Maps' Marker (play-services-maps, not served here): a marker placed on the
// stand-in GoogleMap; remove() takes it off that map.
package com.google.android.gms.maps.model;

public final class Marker {

    /** What the owning map does when a shape asks to be taken off it. */
    public interface Owner {
        void onRemove(Object shape);
    }

    private final Owner owner;
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(Owner owner, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public void remove() {
        owner.onRemove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    /** MarkerOptions.visible is never set by the app, so a marker is always made visible. */
    public boolean isVisible() {
        return true;
    }

    /** For the map view and tests; null means the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
