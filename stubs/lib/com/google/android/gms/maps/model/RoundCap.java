// Stands in for Google Maps' RoundCap (play-services-maps, not served here): a round polyline end.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {

    public RoundCap() {
    }
}
