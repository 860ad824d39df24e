// Stands in for Google Maps' UiSettings (play-services-maps, not served here): the switches of the
// stand-in map's controls. With gestures off the map view does not pan; taps still reach the map.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;
    private boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    /** For the map view and tests. */
    public boolean areAllGesturesEnabled() {
        return gesturesEnabled;
    }
}
