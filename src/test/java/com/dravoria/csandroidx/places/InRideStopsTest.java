/*
 * Exercises in-ride stops on Home2 using helpers from PlacesSearchTest: choose and enter open
 * places_search from tv_add_via, price waits for the first car's fare, and fareRequests counts
 * fare calls. Each stop that is added or removed is checked three ways: the tv_added_vias label,
 * the solid route polyline passing near the stop, and a change of fare. The stops live in
 * MainActivity's static via list, which the tests read directly. The stop dialog's list is
 * measured and laid out by hand before its rows are read.
 */
package com.dravoria.csandroidx.places;

import static com.dravoria.csandroidx.places.PlacesSearchTest.choose;
import static com.dravoria.csandroidx.places.PlacesSearchTest.enter;
import static com.dravoria.csandroidx.places.PlacesSearchTest.fareRequests;
import static com.dravoria.csandroidx.places.PlacesSearchTest.price;
import static com.dravoria.csandroidx.Rider.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.standin.StandInServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In-ride stops on Home2: added through the search, listed and deleted in the stop dialog; each change reprices and reroutes. */
@RunWith(RobolectricTestRunner.class)
public class InRideStopsTest {

    /**
     * These are the coordinates of the two stops, which routeThrough looks for among the route
     * points.
     */
    static final double CASTLE_LAT = 53.6195, CASTLE_LNG = -1.7636, BEAUMONT_LAT = 53.6230, BEAUMONT_LNG = -1.8020;

    StandInServer server;
    Home2 home;
    GoogleMap map;

    @Before
    public void startHome() {
        // Each test starts from a fresh server and a Home2 whose pickup is already set from the
        // device position.
        server = Rider.server();
        home = PlacesSearchTest.home(server);
        map = PlacesSearchTest.map(home);
    }

    /** The drawn route (the solid line) passes within ~10 m of the point. */
    static boolean routeThrough(GoogleMap map, double lat, double lng) {
        for (Polyline line : map.getPolylines()) {
            // Only polylines without a dash pattern count as the route, and patterned lines are
            // skipped.
            if (line.getPattern() == null || line.getPattern().isEmpty()) {
                for (LatLng point : line.getPoints()) {
                    // A tolerance of 1e-4 degrees is about 11 m of latitude, and about 7 m of
                    // longitude at 53.6 degrees north.
                    if (Math.abs(point.latitude - lat) < 1e-4 && Math.abs(point.longitude - lng) < 1e-4) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static RecyclerView rows(Dialog dialog) {
        RecyclerView rows = dialog.findViewById(R.id.rv_via);
        // The dialog's RecyclerView has no laid-out rows until it is measured, so it is given a
        // fixed 1080x1200 box before view holders are looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1200);
        return rows;
    }

    static String address(RecyclerView rows, int position) {
        // This returns a row's address text; it throws if the row at that position has not been
        // laid out.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_via_address)).getText().toString();
    }

    @Test
    public void stopsAreAddedOnceListedAndDeletedEachRepricingAndRerouting() {
        choose(home, R.id.et_destination, "railway station");
        String direct = price(home);

        // Adding a stop changes the label, the route and the fare; each is awaited separately
        // because they update at different times.
        choose(home, R.id.tv_add_via, "castle hill");
        assertEquals("1 in-ride stops added", text(home, R.id.tv_added_vias));
        assertTrue(Rider.waitFor(() -> routeThrough(map, CASTLE_LAT, CASTLE_LNG)));
        assertTrue(Rider.waitFor(() -> !price(home).equals(direct)));
        // Choosing the same place again is refused with a toast, and the count stays at one.
        choose(home, R.id.tv_add_via, "castle hill");
        assertEquals("Already added as in-ride stop", ShadowToast.getTextOfLatestToast());
        choose(home, R.id.tv_add_via, "beaumont park");
        assertEquals("2 in-ride stops added", text(home, R.id.tv_added_vias));
        assertTrue(Rider.waitFor(() -> routeThrough(map, BEAUMONT_LAT, BEAUMONT_LNG) && routeThrough(map, CASTLE_LAT, CASTLE_LNG)));
        String twoStops = price(home);

        // Tapping the label opens the stop dialog, which lists stops in the order they were added.
        home.findViewById(R.id.tv_added_vias).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = rows(dialog);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Castle Hill, Castle Hill Side, Almondbury, Huddersfield HD4 6TA, UK", address(rows, 0));
        assertEquals("Beaumont Park, Beaumont Park Road, Huddersfield HD4 7AY, UK", address(rows, 1));
        // Deleting the first row updates the label at once, now without the word added, while the
        // route and the fare follow later.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove_via).performClick();
        assertEquals("1 in-ride stops", text(home, R.id.tv_added_vias));
        assertTrue(Rider.waitFor(() -> routeThrough(map, BEAUMONT_LAT, BEAUMONT_LNG) && !routeThrough(map, CASTLE_LAT, CASTLE_LNG)));
        assertTrue(Rider.waitFor(() -> !price(home).equals(twoStops)));

        // A second delete in the same dialog removes the row tapped (Beaumont Park, now first).
        rows(dialog).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove_via).performClick();
        // With no stops left, the static via list is empty and the fare goes back to exactly the
        // direct fare.
        assertTrue(MainActivity.getVia().isEmpty());
        assertEquals("No in-ride stop", text(home, R.id.tv_added_vias));
        assertTrue(Rider.waitFor(() -> !routeThrough(map, BEAUMONT_LAT, BEAUMONT_LNG) && price(home).equals(direct)));
        assertFalse(routeThrough(map, CASTLE_LAT, CASTLE_LNG));
    }

    @Test
    public void aThreeWordStopIsAddedOnceAndUnknownWordsAreDropped() {
        choose(home, R.id.et_destination, "railway station");
        String direct = price(home);

        enter(home, R.id.tv_add_via, "///lantern.spoon.tablet");   // the square on Castle Hill
        // The 3-word stop resolves to a fixed point, which must appear on the drawn route.
        assertTrue(Rider.waitFor(() -> routeThrough(map, 53.619258, -1.763623)));
        assertTrue(Rider.waitFor(() -> !price(home).equals(direct)));
        String oneStop = price(home);
        enter(home, R.id.tv_add_via, "///lantern.spoon.tablet");
        assertEquals("Already added as in-ride stop", ShadowToast.getTextOfLatestToast());

        // Unknown words add nothing, and the label still reads one stop.
        enter(home, R.id.tv_add_via, "///no.such.words");
        assertTrue(Rider.waitFor(() -> text(home, R.id.tv_added_vias).equals("1 in-ride stops")));
        assertEquals(1, MainActivity.getVia().size());
        // The fare requests stop (no new one for 1.5 s) and the fare is the one-stop fare again.
        long[] count = {-1, 0};
        assertTrue(Rider.waitFor(() -> {
            if (fareRequests(server) != count[0]) {
                count[0] = fareRequests(server);
                count[1] = System.currentTimeMillis();
            }
            // The wait passes once 1500 ms go by with no new fare request, for example counts of
            // 3, 3, 3 over 1.6 s; any new request restarts the clock.
            return System.currentTimeMillis() - count[1] > 1500;
        }));
        assertEquals(oneStop, price(home));
    }
}
