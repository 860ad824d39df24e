// Stands in for EasyWayLocation's Listener (com.example.easywaylocation, not served here).
package com.example.easywaylocation;

import android.location.Location;

public interface Listener {
    void locationOn();

    void currentLocation(Location location);

    void locationCancelled();
}
