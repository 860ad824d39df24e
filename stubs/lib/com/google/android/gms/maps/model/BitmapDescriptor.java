// Stands in for Google Maps' BitmapDescriptor (play-services-maps, not served here): the image a
// marker is drawn with.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** For the map view and tests. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
