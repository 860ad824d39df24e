// Stands in for Google Maps' SupportMapFragment (play-services-maps, not served here): an androidx
// Fragment (placed by a layout <fragment android:name=...>) whose view draws its GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface surface = new MapSurface(inflater.getContext(), map);
        map.attachView(surface);
        return surface;
    }

    @Override
    public void onDestroyView() {
        map.attachView(null);
        super.onDestroyView();
    }

    /** The map reaches the callback on the main thread, after the current message. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
