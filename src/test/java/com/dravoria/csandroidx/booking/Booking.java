package com.dravoria.csandroidx.booking;


import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.fragments.ConfirmRide;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.standin.StandInServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowDialog;

/** The booking jobs' way in: the rider logged in, Home2 with a fix in the zone, a destination and a car chosen. */
final class Booking {
    static final LatLng DEST = new LatLng(53.6486, -1.7843);

    final StandInServer server = Rider.server();
    Home2 home;

    /** Home2 after login, with location granted and a fix near 53.6425,-1.8076; its pickup set. */
    Booking home() {
        home = Rider.home(server, 53.6425, -1.8076);
        Rider.waitFor(() -> home.findViewById(R.id.container_dest).getVisibility() == View.VISIBLE
                && server.requests().toString().contains("CheckOperationArea"));
        return this;
    }

    /** Taps the destination on the map, confirms it and waits for the priced car list. */
    Booking destination() {
        map(home, R.id.map).performClick(DEST);
        home.findViewById(R.id.btn_confirm).performClick();
        Rider.waitFor(() -> carRow(0) != null && text(carRow(0), R.id.tv_price).contains("."));
        return this;
    }

    /** The first car's "Book now" (or "Schedule" in the scheduled list): the confirm screen. */
    ConfirmRide chooseCar() {
        carRow(0).findViewById(R.id.btn_book_now).performClick();
        Rider.waitFor(() -> confirm() != null && confirm().getView() != null && settled());
        return confirm();
    }

    /** Home2, destination, first car, "Book Now": the job number the server gave. */
    String bookNow() {
        home().destination().chooseCar().getView().findViewById(R.id.btn_confirm_book).performClick();
        Rider.waitFor(() -> server.dispatch().lastJob() != null && "Taxi Booked".equals(text(home, R.id.tvTitle)));
        return server.dispatch().lastJob();
    }

    /** The job as the rider's history (GetJobsHistory) answers it, read with the app's stored token. */
    String history(String job) throws java.io.IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + "/api/GetJobsHistory")
                .header("Authorization", new BasePreferenceHelper(home).getUserToken())
                .post(okhttp3.RequestBody.create("{\"JobNumber\":\"" + job + "\"}", okhttp3.MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The realtime database's value at the path, read once (null until it has answered). */
    static Object value(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Rider.waitFor(() -> value[0] != null);
        return value[0];
    }

    /** No request is waiting behind a loader. */
    static boolean settled() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(android.R.id.content) != null && hasProgressBar(d.getWindow().getDecorView())) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasProgressBar(View v) {
        if (v instanceof ProgressBar) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasProgressBar(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    ConfirmRide confirm() {
        return (ConfirmRide) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.top_fragment_container);
    }

    View carRow(int i) {
        RecyclerView rv = home.findViewById(R.id.rv_cars_list);
        View row = rv.getChildCount() > i ? rv.getChildAt(i) : null;
        return row != null && row.findViewById(R.id.btn_book_now) != null ? row : null;
    }

    /** The map of an activity's (or a fragment's child) SupportMapFragment. */
    static GoogleMap map(Object host, int id) {
        Fragment f = host instanceof FragmentActivity ? ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(id)
                : ((Fragment) host).getChildFragmentManager().findFragmentById(id);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) f).getMapAsync(m -> map[0] = m);
        Rider.waitFor(() -> map[0] != null);
        return map[0];
    }

    static String text(Object in, int id) {
        View v = in instanceof android.app.Activity ? ((android.app.Activity) in).findViewById(id)
                : in instanceof Fragment ? ((Fragment) in).getView().findViewById(id) : ((View) in).findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
