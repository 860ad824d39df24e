package com.dravoria.csandroidx.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.activities.session.LoginActivity;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.SavedPlacesModel;
import com.dravoria.csandroidx.models.jobs.ViaStops;
import com.dravoria.csandroidx.models.viaJobs.ViaLatLong;

import java.util.ArrayList;

/**
 * The launcher: a logged-in user goes to Home2, anyone else to LoginActivity. It also holds the
 * in-ride stops of the ride being set up, shared by Home2, ConfirmRide and the route drawing.
 */
public class MainActivity extends AppCompatActivity {

    private static final ArrayList<SavedPlacesModel> via = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasePreferenceHelper preferenceHelper = new BasePreferenceHelper(this);
        if (preferenceHelper.getLoginStatus()) {
            startActivity(new Intent(this, Home2.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    /**
     * The live list (never null); callers may change its entries in place.
     */
    public static ArrayList<SavedPlacesModel> getVia() {
        return via;
    }

    public static void addVia(SavedPlacesModel place) {
        via.add(place);
    }

    public static void removeVia(int position) {
        if (position >= 0 && position < via.size()) {
            via.remove(position);
        }
    }

    public static void clearVia() {
        via.clear();
    }

    /**
     * The stops in order, as the booking request sends them.
     */
    public static ArrayList<ViaStops> convertViaforBook() {
        ArrayList<ViaStops> stops = new ArrayList<>();
        for (SavedPlacesModel place : via) {
            stops.add(new ViaStops(place.getAddress(), place.getLat(), place.getLng()));
        }
        return stops;
    }

    /**
     * The stops' coordinates in order, as the fare request sends them.
     */
    public static ArrayList<ViaLatLong> convertViaforFare() {
        ArrayList<ViaLatLong> stops = new ArrayList<>();
        for (SavedPlacesModel place : via) {
            stops.add(new ViaLatLong(place.getLat(), place.getLng()));
        }
        return stops;
    }
}
