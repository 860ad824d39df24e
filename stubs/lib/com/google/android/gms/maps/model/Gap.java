// Stands in for Google Maps' Gap (play-services-maps, not served here): a gap of a length in pixels.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        this.length = length;
    }
}
