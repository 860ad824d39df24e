/*
 * Robolectric tests of Home2's main jobs, one test each. Each opens the screen through
 * HomeScreen.open, with or without a device location, then drives it by map taps, button clicks,
 * back presses and pickers. The checks read view text and visibility, map markers, polylines and
 * camera, toasts, dialogs, and the endpoints recorded by the server. cars() is the shared wait for
 * fare rows, since the list shows skeleton rows until the fares arrive. row() then reads the text
 * of a laid-out row.
 */
package com.dravoria.csandroidx.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.utils.adapters.CarListAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

/** Home2's jobs, one test each, from a stored login against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class Home2Test extends HomeScreen {

    /** Cars rows once the fares are in (the list shows its skeleton until then). */
    RecyclerView cars() {
        RecyclerView rv = home.findViewById(R.id.rv_cars_list);
        // Waits until CarListAdapter has replaced the skeleton adapter and at least one row is
        // laid out. The wait's result is not checked here; callers assert on the rows.
        Rider.waitFor(() -> rv.getAdapter() instanceof CarListAdapter && rv.getChildCount() > 0);
        return rv;
    }

    String row(RecyclerView rv, int i, int id) {
        // Reads laid-out child views, so i must be a row currently on screen, not just an adapter
        // position.
        return ((TextView) rv.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void pickupFromTheDeviceLocationOutsideTheZone() {
        open(LEEDS);
        // Opening the screen after login sets the Crashlytics custom keys for user, company and
        // app version.
        Map<String, String> keys = FirebaseCrashlytics.getInstance().getCustomKeys();
        assertEquals(Rider.PHONE, keys.get("User"));
        assertEquals("104", keys.get("Company"));
        assertEquals("8.2", keys.get("AppVersion"));
        // Robolectric's Geocoder finds no address: the helper's own text stands in
        assertEquals("Address Not Available", text(R.id.et_pickup));
        assertEquals("Add a destination", text(R.id.tvTitle));
        // LEEDS lies outside the area, so the no-operation notice appears once the area check
        // answers.
        assertTrue(Rider.waitFor(() -> shown(R.id.tv_no_pickup_operation)));
        assertTrue(Rider.waitFor(() -> markerLabel().matches("Arriving in \\d+ min")));   // the ETA answer on the pickup marker
        // The most recently added marker sits at the device location, as the pickup.
        assertEquals(LEEDS, map.getMarkers().get(map.getMarkers().size() - 1).getPosition());

        tapAndConfirm(HOLMFIRTH);
        // Booking from an out-of-area pickup is refused by toast, and the screen stays on vehicle
        // choice.
        cars().getChildAt(0).findViewById(R.id.btn_book_now).performClick();
        assertEquals("We are not operating in selected pickup area.", ShadowToast.getTextOfLatestToast());
        assertEquals("Choose a vehicle", text(R.id.tvTitle));
    }

    @Test
    public void nearbyCabsAreMarkersOnTheMap() {
        open(TOWN);
        // Lets posted map work run before the markers are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Rider.waitFor(() -> map.getMarkers().size() == 7));   // six seed cabs near the fixed point + the pickup
        // Two of the seeded cab positions, compared by exact coordinates.
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(53.6456, -1.7850))));
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(53.6601, -1.7799))));
    }

    @Test
    public void pickupAndDestinationByTappingTheMap() {
        open(null);
        assertEquals("Add a Pickup Point", text(R.id.tvTitle));
        // A tap places a pickup candidate and shows the confirm button. The step only advances on
        // confirm.
        map.performClick(TOWN);
        assertEquals("Confirm Pickup", text(R.id.btn_confirm));
        assertTrue(shown(R.id.btn_confirm));
        home.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Add a destination", text(R.id.tvTitle));
        assertTrue(shown(R.id.container_dest));
        // Confirming the pickup sends both the area check and the ETA request. TOWN is inside the
        // area, so the notice stays hidden.
        assertTrue(Rider.waitFor(() -> asked("CheckOperationArea") && asked("CompanyAvgETA")));
        assertFalse(shown(R.id.tv_no_pickup_operation));

        map.performClick(HOLMFIRTH);
        assertEquals("Confirm Destination", text(R.id.btn_confirm));
        // The destination candidate is the newest marker.
        assertEquals(HOLMFIRTH, map.getMarkers().get(map.getMarkers().size() - 1).getPosition());
        home.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Choose a vehicle", text(R.id.tvTitle));
        // Confirming the destination hides the confirm button and moves to the vehicle list.
        assertFalse(shown(R.id.btn_confirm));
        assertEquals(4, cars().getAdapter().getItemCount());
    }

    @Test
    public void vehicleFaresAndTheRoute() {
        open(TOWN);
        tapAndConfirm(HOLMFIRTH);
        RecyclerView rv = home.findViewById(R.id.rv_cars_list);
        assertFalse(rv.getAdapter() instanceof CarListAdapter);        // skeleton rows while loading
        // Two skeleton rows stand in the list until the fares arrive.
        assertEquals(2, rv.getAdapter().getItemCount());

        cars();
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Saloon", row(rv, 0, R.id.car_name));
        // The price is a pound sign, a space and two decimals, for example "£ 12.50".
        assertTrue(row(rv, 0, R.id.tv_price).matches("£ \\d+\\.\\d\\d"));
        assertTrue(asked("GetVehicleTypeFromCompany") && asked("CalculateFareWithVehicleTypes"));
        // The route is the polyline with no pattern; the filter passes over any patterned lines.
        assertTrue(Rider.waitFor(() -> map.getPolylines().stream().anyMatch(p -> p.getPattern() == null)));
        Polyline route = map.getPolylines().stream().filter(p -> p.getPattern() == null).findFirst().get();
        assertTrue(route.getPoints().size() > 50);                     // the road from the route server, not two ends
        // Both ends lie within 1e-4 degrees of the two tapped points, as near() checks.
        assertTrue(near(TOWN, route.getPoints().get(0)) && near(HOLMFIRTH, route.getPoints().get(route.getPoints().size() - 1)));
    }

    @Test
    public void scheduleARide() {
        open(TOWN);
        home.findViewById(R.id.tv_schedule).performClick();
        // Scheduling reveals the date and time fields before any destination is chosen.
        assertTrue(shown(R.id.container_date) && shown(R.id.container_time));
        tapAndConfirm(HOLMFIRTH);
        // Confirming a destination with no date or time gives this toast. pickDate and pickTime
        // below then work the pickers, which the screen opens in turn.
        assertEquals("Select ride date and time", ShadowToast.getTextOfLatestToast());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        pickTime(18, 5);
        // 18:05 is shown in 12-hour form with AM/PM.
        assertEquals("06:05 PM", text(R.id.tv_time));

        RecyclerView rv = cars();
        // With a future time the row button reads Schedule instead of Book now.
        assertEquals("Schedule", row(rv, 0, R.id.btn_book_now));
        assertTrue(row(rv, 0, R.id.tv_price).startsWith("£ "));
        ((CarListAdapter) rv.getAdapter()).setFuture(false);        // the rows again for a ride now
        // Lets the rebind after setFuture run before the row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Book now", row(rv, 0, R.id.btn_book_now));
        // In ride-now mode the row's tv_ride_later view is visible.
        assertTrue(rv.getChildAt(0).findViewById(R.id.tv_ride_later).isShown());
    }

    @Test
    public void resetBackToMyLocationAndBack() {
        open(TOWN);
        tapAndConfirm(HOLMFIRTH);
        cars();
        // Reset clears the destination, the list and the route, and leaves only the pickup marker
        // at TOWN.
        home.findViewById(R.id.btn_reset).performClick();
        assertEquals("Where are you heading?", text(R.id.et_destination));
        assertFalse(shown(R.id.rv_cars_list));
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(1, map.getMarkers().size());
        assertEquals(TOWN, map.getMarkers().get(0).getPosition());

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(HOLMFIRTH, 11));      // the rider pans away
        // Back-to-location recentres on the device location at zoom 16, whatever the current
        // camera.
        home.findViewById(R.id.btnbacktoLocation).performClick();
        assertEquals(TOWN, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);

        tapAndConfirm(HOLMFIRTH);
        cars().getChildAt(0).findViewById(R.id.btn_book_now).performClick();    // the confirm screen over the list
        assertEquals("Confirm your ride", text(R.id.tvTitle));
        // Idles so the confirm screen is fully added before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();                                                  // closes it: the list again
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.rv_cars_list));
        home.onBackPressed();                                                  // then resets the booking
        // The second back resets the booking instead of finishing the activity.
        assertFalse(home.isFinishing());
        assertEquals("Where are you heading?", text(R.id.et_destination));
        assertFalse(shown(R.id.rv_cars_list));
    }

    @Test
    public void locationPermissionDialogWhenItIsMissing() {
        open(null);
        // With no permission (open(null)), this button opens a dialog asking for location
        // permission.
        home.findViewById(R.id.btnbacktoLocation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.app_name) + " requires your device location, please allow location permission in settings",
                ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
        TextView allow = dialog.findViewById(R.id.tv_accept);
        assertEquals("Allow in Settings", allow.getText().toString());
        // Allow starts the system details page for this app, addressed by a package: URI.
        allow.performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getData().toString());
    }
}
