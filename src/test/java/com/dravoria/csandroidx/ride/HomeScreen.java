package com.dravoria.csandroidx.ride;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.standin.StandInServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Opens Home2 the way the rider gets there (stored login, device fix) and works its views, map and pickers. */
abstract class HomeScreen {
    static final LatLng TOWN = new LatLng(53.6458, -1.7850);      // Huddersfield: in the company's area
    static final LatLng LEEDS = new LatLng(53.7997, -1.5492);     // outside it
    static final LatLng HOLMFIRTH = new LatLng(53.5700, -1.7870);

    StandInServer server;
    Home2 home;
    GoogleMap map;

    /** Logs in, gives the device a fix (null: no location permission, no fix) and opens the screen the login leads to. */
    void open(LatLng fix) {
        server = Rider.server();
        home = fix == null ? Robolectric.buildActivity(Home2.class, Rider.logIn(server)).setup().get()
                : Rider.home(server, fix.latitude, fix.longitude);
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        Rider.waitFor(() -> map != null && (fix == null || asked("CompanyAvgETA")));
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    boolean asked(String endpoint) {
        return server.requests().stream().anyMatch(r -> r.endsWith("/" + endpoint));
    }

    static boolean near(LatLng a, LatLng b) {
        return Math.abs(a.latitude - b.latitude) < 1e-4 && Math.abs(a.longitude - b.longitude) < 1e-4;
    }

    /** Taps the map at the point and presses the confirm button. */
    void tapAndConfirm(LatLng point) {
        map.performClick(point);
        home.findViewById(R.id.btn_confirm).performClick();
    }

    /** The label the screen last drew into a pickup/tap marker (the marker picture itself has no readable text). */
    String markerLabel() {
        try {
            Field f = Home2.class.getDeclaredField("tv_marker_location");
            f.setAccessible(true);
            return ((TextView) f.get(home)).getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** In the open date picker: taps the day, then OK. */
    void pickDate(int year, int month, int day) {
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) home.getSupportFragmentManager().findFragmentByTag("DatePicker");
        dialog.onDayOfMonthSelected(year, month, day);
        dialog.getDialog().findViewById(R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the open time picker: turns the dial to the time, then OK. */
    void pickTime(int hour, int minute) {
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog dialog = (TimePickerDialog) home.getSupportFragmentManager().findFragmentByTag("TimePicker");
        ((RadialPickerLayout) dialog.getDialog().findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        dialog.getDialog().findViewById(R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean pickerOpen(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded();
    }
}
