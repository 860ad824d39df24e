// Stands in for Google Maps' Dot (play-services-maps, not served here): a dot as long as the stroke is wide.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
    }
}
