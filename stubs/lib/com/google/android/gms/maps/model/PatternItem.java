// Stands in for Google Maps' PatternItem (play-services-maps, not served here): one step of a
// polyline's stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
}
