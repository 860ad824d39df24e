// Stands in for Google Maps' CameraUpdate (play-services-maps, not served here): a move of the
// camera, worked out against the current position and the size of the map view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight, float density);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight, float density) {
        return move.apply(current, viewWidth, viewHeight, density);
    }
}
