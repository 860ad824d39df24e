/*
 * Tests address search from Home2's pickup and destination fields and provides helpers that
 * InRideStopsTest reuses. open taps a field and waits for places_search in frag_container, type
 * fills et_search and waits for predictions, and choose and enter finish by waiting for the search
 * to close. price and fareRequests read the fare outcome, while map and markerAt inspect the map.
 * The tests cover choosing points and repricing, history and favourites, 3-word addresses
 * including unknown ones, and leaving the search without changing anything.
 */
package com.dravoria.csandroidx.places;

import static com.dravoria.csandroidx.Rider.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.fragments.address.places_search;
import com.dravoria.csandroidx.helpers.LocationsHelper;
import com.dravoria.csandroidx.standin.StandInServer;
import com.dravoria.csandroidx.utils.helpers.DatabaseHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Finding a pickup and a destination from Home2 through places_search: choosing, saved places, 3-word addresses, Back. */
@RunWith(RobolectricTestRunner.class)
public class PlacesSearchTest {

    // The rider stands in Paddock; the places come from the Places stand-in's gazetteer.
    static final double HERE_LAT = 53.6432, HERE_LNG = -1.8090;

    StandInServer server;
    Home2 home;
    GoogleMap map;

    @Before
    public void startHome() {
        // Each test gets a fresh server, a Home2 with its pickup filled and the map it draws on.
        server = Rider.server();
        home = home(server);
        map = map(home);
    }

    /** Home2 of a logged-in rider whose device knows where it is (the pickup is set from it). */
    static Home2 home(StandInServer server) {
        Home2 home = Rider.home(server, HERE_LAT, HERE_LNG);
        // The wait makes sure the pickup has been filled from the device position before any test
        // runs.
        assertTrue(Rider.waitFor(() -> text(home, R.id.et_pickup).length() > 0));
        return home;
    }

    static GoogleMap map(Home2 home) {
        // getMapAsync hands over the map in a callback, so a one-element array carries it out of
        // the lambda while the wait blocks until it arrives.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Rider.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Taps the view and returns the search it opens. */
    static places_search open(Home2 home, int id) {
        home.findViewById(id).performClick();
        // The search fragment is added later, so the test waits until frag_container holds a
        // places_search before casting.
        Rider.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof places_search);
        return (places_search) home.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    static boolean searchShown(Home2 home) {
        // Any fragment in frag_container counts as the search being shown, and closing removes it.
        return home.getSupportFragmentManager().findFragmentById(R.id.frag_container) != null;
    }

    static RecyclerView list(places_search search, int id) {
        RecyclerView list = search.requireView().findViewById(id);
        // A fixed 1080x1920 layout makes view holders exist for the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Types into the search and waits for the predictions; returns their list, laid out. */
    static RecyclerView type(places_search search, String typed) {
        ((EditText) search.requireView().findViewById(R.id.et_search)).setText(typed);
        // The adapter is read fresh on each poll, and its count stays 0 until predictions arrive.
        assertTrue(Rider.waitFor(() -> ((RecyclerView) search.requireView().findViewById(R.id.rv_predictions)).getAdapter().getItemCount() > 0));
        return list(search, R.id.rv_predictions);
    }

    /** Opens the search from the view, types and chooses the first prediction; waits until the search has closed. */
    static void choose(Home2 home, int id, String typed) {
        RecyclerView predictions = type(open(home, id), typed);
        // The first prediction is always the one chosen, which the duplicate-stop checks depend
        // on.
        predictions.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Rider.waitFor(() -> !searchShown(home)));
    }

    /** Opens the search from the view and sends the typed text with the keyboard's Search; waits until the search has closed. */
    static void enter(Home2 home, int id, String typed) {
        EditText search = open(home, id).requireView().findViewById(R.id.et_search);
        search.setText(typed);
        // IME_ACTION_SEARCH submits the raw typed text instead of choosing a prediction, as the
        // 3-word address tests need.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Rider.waitFor(() -> !searchShown(home)));
    }

    /** The first car's price once the fares have come (the skeleton rows have no price). */
    static String price(Home2 home) {
        RecyclerView cars = home.findViewById(R.id.rv_cars_list);
        TextView[] price = new TextView[1];
        assertTrue(Rider.waitFor(() -> {
            // The list is laid out again on each poll because rows change as fares arrive; the
            // assignment inside the condition keeps the found view for use after the wait.
            cars.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            cars.layout(0, 0, 1080, 400);
            RecyclerView.ViewHolder row = cars.findViewHolderForAdapterPosition(0);
            return row != null && (price[0] = row.itemView.findViewById(R.id.tv_price)) != null;
        }));
        return price[0].getText().toString();
    }

    static boolean markerAt(GoogleMap map, double lat, double lng) {
        for (Marker marker : map.getMarkers()) {
            // A tolerance of 1e-6 degrees, about 0.1 m, means the marker must sit at the place's
            // exact coordinates.
            if (Math.abs(marker.getPosition().latitude - lat) < 1e-6 && Math.abs(marker.getPosition().longitude - lng) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    /** The resource the icon shows. */
    static int drawable(ImageView icon) {
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Fare requests the server has had so far. */
    static long fareRequests(StandInServer server) {
        // Requests are matched by path suffix, so only fare calculations are counted.
        return server.requests().stream().filter(r -> r.endsWith("/CalculateFareWithVehicleTypes")).count();
    }

    @Test
    public void searchChoosesDestinationThenPickupAndReprices() {
        choose(home, R.id.et_destination, "railway station");
        assertEquals("Huddersfield Railway Station, St George's Square, Huddersfield HD1 1JB, UK", text(home, R.id.et_destination));
        assertTrue(Rider.waitFor(() -> markerAt(map, 53.6486, -1.7843)));
        // fromHere is the fare from the device position to the chosen destination.
        String fromHere = price(home);

        choose(home, R.id.et_pickup, "greenhead");
        assertEquals("Greenhead Park, Park Drive, Huddersfield HD1 4HS, UK", text(home, R.id.et_pickup));
        assertTrue(Rider.waitFor(() -> markerAt(map, 53.6476, -1.7991)));
        // Changing the pickup must change the fare.
        assertTrue(Rider.waitFor(() -> !price(home).equals(fromHere)));
    }

    @Test
    public void chosenPlaceIsInHistoryAndAFavouriteIsMarkedAndRemoved() {
        choose(home, R.id.et_destination, "railway station");
        places_search search = open(home, R.id.et_destination);
        RecyclerView history = list(search, R.id.rv_history);
        // The one chosen destination is the only history entry.
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("Huddersfield Railway Station, St George's Square, Huddersfield HD1 1JB, UK",
                ((TextView) history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_view_address)).getText().toString());

        // The favourite mark on the first prediction starts as the outline icon and fills once the
        // toast confirms the add.
        ImageView mark = type(search, "castle hill").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_fav);
        assertEquals(R.drawable.ic_fav, drawable(mark));
        mark.performClick();
        assertTrue(Rider.waitFor(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(R.drawable.ic_fav_filled, drawable(mark));

        ((EditText) search.requireView().findViewById(R.id.et_search)).setText("");
        // Clearing the search text brings the favourites list back.
        RecyclerView favourites = list(search, R.id.rv_favourites);
        View row = favourites.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Castle Hill, Castle Hill Side, Almondbury, Huddersfield HD4 6TA, UK",
                ((TextView) row.findViewById(R.id.text_view_address)).getText().toString());
        assertEquals(R.drawable.ic_fav_filled, drawable(row.findViewById(R.id.iv_fav)));
        // Unmarking in the favourites list removes the row at once, hides its header and leaves
        // the database with no favourites.
        row.findViewById(R.id.iv_fav).performClick();
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(View.GONE, search.requireView().findViewById(R.id.tv_favourites).getVisibility());
        assertTrue(new DatabaseHelper(home).getFavourites().isEmpty());
    }

    @Test
    public void threeWordAddressGivesTheDestinationAndUnknownWordsLeaveItUnset() {
        enter(home, R.id.et_destination, "///no.such.words");
        // The field keeps the typed words, reformatted with a space after the slashes, even though
        // the words are unknown.
        assertEquals("/// no.such.words", text(home, R.id.et_destination));
        // Home2 logs the server's error and leaves the destination unset: no route, no fares.
        assertTrue(Rider.waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.startsWith("words must be a valid 3 word address"))));
        assertTrue(map.getPolylines().isEmpty());
        // With no destination set, no fare is requested at all.
        assertEquals(0, fareRequests(server));

        places_search search = open(home, R.id.et_destination);
        ((EditText) search.requireView().findViewById(R.id.et_search)).setText("///tablet.yellow.banner");
        // A 3-word address fills rv_w3w rather than rv_predictions, and choosing its row sets the
        // destination.
        assertTrue(Rider.waitFor(() -> list(search, R.id.rv_w3w).getAdapter().getItemCount() > 0));
        list(search, R.id.rv_w3w).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Rider.waitFor(() -> markerAt(map, 53.642461, -1.807197)));
        // The field then shows the reverse-geocoded address of the resolved point.
        assertEquals(LocationsHelper.getCurrentAddress(53.642461, -1.807197, home), text(home, R.id.et_destination));
        price(home);
        // price waits for the fare, and exactly one fare request shows that the earlier unknown
        // words caused none.
        assertEquals(1, fareRequests(server));
    }

    @Test
    public void backCancelsTheSearchAndKeepsThePoints() {
        choose(home, R.id.et_destination, "railway station");
        String fare = price(home);
        String pickup = text(home, R.id.et_pickup);
        long fares = fareRequests(server);

        // The system Back and, next, the search's own back arrow must each close the search
        // without choosing anything.
        type(open(home, R.id.et_pickup), "castle hill");
        home.onBackPressed();
        assertTrue(Rider.waitFor(() -> !searchShown(home)));
        places_search search = open(home, R.id.et_destination);
        type(search, "castle hill");
        search.requireView().findViewById(R.id.iv_back).performClick();
        assertTrue(Rider.waitFor(() -> !searchShown(home)));
        assertEquals(pickup, text(home, R.id.et_pickup));
        assertEquals("Huddersfield Railway Station, St George's Square, Huddersfield HD1 1JB, UK", text(home, R.id.et_destination));
        assertTrue(markerAt(map, 53.6486, -1.7843));
        // The same fare and the same request count show that cancelling caused no repricing.
        assertEquals(fare, price(home));
        assertEquals(fares, fareRequests(server));
    }
}
