// Stands in for EasyWayLocation (com.example.easywaylocation, not served here): reads the device's
// LocationManager (GPS and network providers). With the location permission it hands the last known
// fix (if asked for) and every new fix to Listener.currentLocation on the main thread; without the
// permission it does nothing. With location switched off it opens the location settings (request
// code 5) and onActivityResult then looks again.
package com.example.easywaylocation;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class EasyWayLocation {

    /** The request code of the location-settings screen. */
    private static final int LOCATION_SETTING_REQUEST_CODE = 5;

    private static final long INTERVAL_MS = 5000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final boolean requireLastLocation;
    private final Listener listener;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean updating;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            listener.currentLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public EasyWayLocation(Context context, boolean requireLastLocation, Listener listener) {
        this.context = context;
        this.requireLastLocation = requireLastLocation;
        this.listener = listener;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocation() {
        if (!hasPermission() || locationManager == null) {
            return;
        }
        if (anyProviderEnabled()) {
            beginUpdates();
        } else if (context instanceof Activity) {
            try {
                ((Activity) context).startActivityForResult(
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTING_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                main.post(listener::locationCancelled);
            }
        }
    }

    public void endUpdates() {
        if (updating && locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        updating = false;
    }

    /** The result of the location-settings screen: goes on if location is now on. */
    public void onActivityResult(int resultCode) {
        if (hasPermission() && locationManager != null && anyProviderEnabled()) {
            beginUpdates();
        } else {
            main.post(listener::locationCancelled);
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean anyProviderEnabled() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("MissingPermission")
    private void beginUpdates() {
        endUpdates();
        main.post(listener::locationOn);
        if (requireLastLocation) {
            Location last = null;
            for (String provider : PROVIDERS) {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
            if (last != null) {
                Location fix = last;
                main.post(() -> listener.currentLocation(fix));
            }
        }
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0f, locationListener, Looper.getMainLooper());
            }
        }
        updating = true;
    }
}
