/*
 * Drives the trips screens under Robolectric against the server that setUp makes for each test.
 * makeTrips books jobs through the rider's booking API and finishes, rates or cancels them through
 * the same API and the driver dispatch. It must run before openTrips so the lists load those jobs.
 * Each test then reaches YourTrips the way a user does: Home2, its drawer, then the trips menu. It
 * follows started intents on to Trip_Details, Home2 or HelpItems. Expected fares, dates and driver
 * data are read back from the server's job history, not written into the test.
 */
package com.dravoria.csandroidx.trips;

import static com.dravoria.csandroidx.Rider.post;
import static com.dravoria.csandroidx.Rider.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.HelpItems;
import com.dravoria.csandroidx.activities.Trip_Details;
import com.dravoria.csandroidx.activities.YourTrips;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.standin.StandInServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.hedgehog.ratingbar.RatingBar;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/** Your trips (issue 7): past and upcoming trips from Home2's drawer, trip details, rebook, help and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {
    /**
     * Formats JourneyDateTime for scheduled bookings, for example "05/03/2030 14:20:00". The tests
     * split history dates at the space, so the date and time parts land in separate views.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    /**
     * Made anew in each setUp, so withNoTripsBothPagesShowTheirEmptyViews expects it to start with
     * no jobs.
     */
    private StandInServer server;
    /**
     * The intent Rider.logIn returns; openTrips starts Home2 with it, so each screen runs as the
     * logged-in rider.
     */
    private Intent homeIntent;
    /** Finished, finished with rating, feedback and complaint, cancelled; then two scheduled rides. */
    private String ridden, rated, cancelled, soon, later;

    @Before
    public void setUp() {
        server = Rider.server();
        homeIntent = Rider.logIn(server);
    }

    // ---- input made through the booking API with the rider's token, rides finished by the driver control

    private String book(String pickup, String pLat, String pLng, String dropoff, String dLat, String dLng, int daysAhead) throws IOException {
        // A daysAhead of 0 sends an empty time, which books the ride for now. A value of 2 sends
        // now plus two days, and that job belongs in the upcoming list.
        String when = daysAhead == 0 ? "" : LocalDateTime.now().plusDays(daysAhead).format(DATE_TIME);
        // The job number read from Content.JobNumber is the only handle the tests keep, both for
        // the server and for the history lookup in job().
        return post("CabsBookingPost", "PickupAddress", pickup, "PickUpLatitude", pLat, "PickUpLongitude", pLng,
                "DropoffAddress", dropoff, "DestinyLatitude", dLat, "DestinyLongitude", dLng, "CarTypeID", "1",
                "PaymentMode", "Cash", "JourneyDateTime", when).getAsJsonObject("Content").get("JobNumber").getAsString();
    }

    /**
     * Takes a booked job through accept, on board and finish, in the order a driver goes through
     * them, so it ends as a finished trip with a fare.
     */
    private void ride(String job) {
        server.dispatch().accept(job);
        server.dispatch().onBoard(job);
        server.dispatch().finish(job);
    }

    /**
     * Books three rides for now and two for later. On screen the past list then reads cancelled,
     * rated, ridden as rows 0, 1 and 2. The upcoming list reads soon (two days) then later (three
     * days). The feedback and complaint on rated supply the rating of 4 and the texts that the
     * details test expects.
     */
    private void makeTrips() throws IOException {
        ridden = book("Huddersfield Railway Station", "53.6486", "-1.7843", "University of Huddersfield", "53.6433", "-1.7781", 0);
        ride(ridden);
        rated = book("Greenhead Park", "53.6476", "-1.7991", "John Smith's Stadium", "53.6543", "-1.7684", 0);
        ride(rated);
        post("UpdateCustomerFeedback", "JobNumber", rated, "DriverRate", "4", "CarRate", "5", "Feedback", "Friendly driver");
        post("UpdateCustomerComplain", "JobNumber", rated, "ComplainType", "Lost property", "Complain", "I left my umbrella in the cab");
        cancelled = book("Huddersfield Town Hall", "53.6455", "-1.7828", "Kirklees College", "53.6420", "-1.7850", 0);
        post("CancelJob", "JobNumber", cancelled);
        soon = book("Huddersfield Bus Station", "53.6473", "-1.7866", "Huddersfield Royal Infirmary", "53.6538", "-1.8238", 2);
        later = book("Kingsgate Shopping Centre", "53.6451", "-1.7800", "Leeds Road Retail Park", "53.6561", "-1.7694", 3);
    }

    /** The job as the server's history has it. */
    private JsonObject job(String number) throws IOException {
        // Takes the first element of Content for the number, so the fare, driver and time that the
        // tests compare come from the server, not from the screen.
        return post("GetJobsHistory", "JobNumber", number).getAsJsonArray("Content").get(0).getAsJsonObject();
    }

    // ---- the screens, as the user reaches them

    private YourTrips openTrips() {
        // setup() carries Home2 through create, start and resume, so the drawer header exists
        // before menu_trips is clicked.
        Home2 home = Robolectric.buildActivity(Home2.class, homeIntent).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.menu_trips).performClick();
        // The click only records a started intent; building YourTrips from that intent gives it
        // the same extras Home2 sent.
        return Robolectric.buildActivity(YourTrips.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView list(Activity screen, int id, int rows) {
        RecyclerView rv = screen.findViewById(id);
        // Passes only when the count equals rows exactly, so extra rows fail the test as surely as
        // missing ones.
        assertTrue(Rider.waitFor(() -> rv.getChildCount() == rows));
        return rv;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target class before building it, so a click that opens the wrong screen fails
        // here, not on a missing view later.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Trip_Details of the past list's row, its map ready and filled. */
    private Trip_Details details(YourTrips trips, int row) {
        // Waits for all three past rows, so this helper only works after makeTrips; row 1 is the
        // rated trip.
        list(trips, R.id.rv_past, 3).getChildAt(row).findViewById(R.id.tv_details).performClick();
        Trip_Details details = next(trips, Trip_Details.class);
        // Both "Your ride with …" and "Your ride was cancelled" start this way, so the wait marks
        // the job as loaded for either kind of trip.
        assertTrue(Rider.waitFor(() -> text(details.getWindow().getDecorView(), R.id.tv_ride_driver).startsWith("Your ride")));
        return details;
    }

    private static GoogleMap map(AppCompatActivity screen) {
        // A one-element array lets the callback store the map. The waitFor result is not asserted,
        // so this returns null if the map never arrives.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Rider.waitFor(() -> map[0] != null);
        return map[0];
    }

    private static void animate() {
        // Runs the main looper half a second ahead so the chooser's expand and collapse and the
        // pager's scroll finish before their state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // ---- one test a job

    @Test
    public void pagesSwitchByHeaderChooserTabsAndSwipe() {
        YourTrips trips = openTrips();
        ViewPager pager = trips.findViewById(R.id.viewPager);
        TabLayout tabs = trips.findViewById(R.id.tablayout);
        ExpandableLayout chooser = trips.findViewById(R.id.expand_view);
        assertEquals("Past Trips", tabs.getTabAt(0).getText().toString());
        assertEquals("Upcoming", tabs.getTabAt(1).getText().toString());

        ((View) trips.findViewById(R.id.trip_page_title).getParent()).performClick();   // TripToggle
        animate();
        assertTrue(chooser.getExpansion() == 1f && chooser.getVisibility() == View.VISIBLE);
        // Choosing the upcoming entry must do four things at once: move the pager, retitle, swap
        // the icons and collapse the chooser again.
        trips.findViewById(R.id.ll_future).performClick();
        animate();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Upcoming", text(trips.getWindow().getDecorView(), R.id.trip_page_title));
        assertEquals(View.VISIBLE, trips.findViewById(R.id.iv_trip_future).getVisibility());
        assertEquals(View.GONE, trips.findViewById(R.id.iv_trip_past).getVisibility());
        assertTrue(chooser.getExpansion() == 0f && chooser.getVisibility() == View.GONE);

        // Dragging by a third of the width toward page 0 updates the title to "Past" while the
        // drag is still under way, before endFakeDrag.
        pager.beginFakeDrag();   // a swipe back to the past page
        pager.fakeDragBy(pager.getWidth() / 3f);
        assertEquals("Past", text(trips.getWindow().getDecorView(), R.id.trip_page_title));
        assertEquals(View.VISIBLE, trips.findViewById(R.id.iv_trip_past).getVisibility());
        pager.endFakeDrag();
        animate();
        // Tab selection must move the pager in both directions.
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pastTripsShowDateTimeRouteAndFareOrCancelled() throws IOException {
        makeTrips();
        YourTrips trips = openTrips();
        RecyclerView past = list(trips, R.id.rv_past, 3);
        View first = past.getChildAt(0), second = past.getChildAt(1), third = past.getChildAt(2);
        // The cancelled job comes first although it was booked after the other two, so row order
        // is not booking order.
        assertEquals("Huddersfield Town Hall - Kirklees College", text(first, R.id.tvTripStart));
        assertEquals("Cancelled", text(first, R.id.tvTripPrice));
        // A cancelled trip shows "Cancelled" in red where the fare would be.
        assertEquals(trips.getResources().getColor(R.color.red), ((TextView) first.findViewById(R.id.tvTripPrice)).getCurrentTextColor());
        assertEquals("Greenhead Park - John Smith's Stadium", text(second, R.id.tvTripStart));
        // The fare is formatted to two decimals after a pound sign with no space; a fare of 7.5
        // shows "£7.50".
        assertEquals(String.format("£%.2f", job(rated).get("Fare").getAsDouble()), text(second, R.id.tvTripPrice));
        assertEquals("Huddersfield Railway Station - University of Huddersfield", text(third, R.id.tvTripStart));
        assertEquals(String.format("£%.2f", job(ridden).get("Fare").getAsDouble()), text(third, R.id.tvTripPrice));
        String[] when = job(ridden).get("JourneyDateTime").getAsString().split(" ");
        assertEquals(when[0], text(third, R.id.tvTripDate));
        // trim() allows the time view to carry padding around the time part.
        assertEquals(when[1], text(third, R.id.tvTripTime).trim());
        assertEquals(View.GONE, trips.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void tripDetailsShowMapDriverRatingFeedbackAndComplaint() throws IOException {
        makeTrips();
        YourTrips trips = openTrips();
        Trip_Details details = details(trips, 1);
        View screen = details.getWindow().getDecorView();
        JsonObject job = job(rated);
        GoogleMap map = map(details);
        // The finished trip's map holds two markers and one polygon.
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolygons().size());
        assertEquals("Your ride with " + job.get("DriverName").getAsString(), text(screen, R.id.tv_ride_driver));
        assertEquals(job.get("DriverName").getAsString(), text(screen, R.id.txtDriverName));
        assertEquals(job.get("Make").getAsString() + " - " + job.get("RegistrationNo").getAsString(), text(screen, R.id.tv_car));
        RatingBar rating = details.findViewById(R.id.ratingBar);
        // The bar shows the DriverRate of 4 posted in makeTrips and is disabled, so a past rating
        // can't be changed here.
        assertTrue(rating.getStar() == 4f && rating.getVisibility() == View.VISIBLE && !rating.isEnabled());
        assertEquals("Friendly driver", text(screen, R.id.user_comments));
        // The date is today's because makeTrips posted the complaint during the test.
        assertEquals("You sought help for \"Lost property\" on " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                text(screen, R.id.tv_help_head));
        assertEquals("I left my umbrella in the cab", text(screen, R.id.tv_help_reply));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnRebook).getVisibility());

        // A cancelled trip offers neither help nor rebooking.
        Trip_Details cancelledRide = details(trips, 0);
        assertEquals("Your ride was cancelled", text(cancelledRide.getWindow().getDecorView(), R.id.tv_ride_driver));
        assertEquals(View.GONE, cancelledRide.findViewById(R.id.tv_help).getVisibility());
        assertEquals(View.GONE, cancelledRide.findViewById(R.id.btnRebook).getVisibility());
    }

    @Test
    public void rebookOpensHomeWithTheTripAndPricesTheVehicles() throws IOException {
        makeTrips();
        Trip_Details details = details(openTrips(), 2);
        details.findViewById(R.id.btnRebook).performClick();
        Home2 home = next(details, Home2.class);
        RecyclerView cars = home.findViewById(R.id.rv_cars_list);
        // Rows without tv_price are loading rows, so the wait needs a real first row whose price
        // looks like "£ 7.50". Unlike the past list, this format has a space after the pound sign.
        assertTrue(Rider.waitFor(() -> cars.getChildCount() > 0 && cars.getChildAt(0).findViewById(R.id.tv_price) != null // not the loading rows
                && text(cars.getChildAt(0), R.id.tv_price).matches("£ \\d+\\.\\d\\d")));
        assertEquals("Huddersfield Railway Station", text(home.getWindow().getDecorView(), R.id.et_pickup));
        assertEquals("University of Huddersfield", text(home.getWindow().getDecorView(), R.id.et_destination));
        assertEquals("Choose a vehicle", text(home.getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void helpOpensHelpItemsWithTheTripsJobAndDriver() throws IOException {
        makeTrips();
        Trip_Details details = details(openTrips(), 2);
        details.findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(details).getNextStartedActivity();
        assertEquals(HelpItems.class.getName(), help.getComponent().getClassName());
        // getIntExtra gives 0 when the extra is missing, which can't match a real job number.
        assertEquals(Integer.parseInt(ridden), help.getIntExtra("job_number", 0));
        assertEquals(job(ridden).get("DriverId").getAsInt(), help.getIntExtra("job_driver_id", 0));
        assertEquals("Trip details", help.getStringExtra("reason"));
    }

    @Test
    public void upcomingTripsListAndCancelOne() throws IOException {
        makeTrips();
        YourTrips trips = openTrips();
        trips.findViewById(R.id.ll_future).performClick();
        // Upcoming rows run soonest first: row 0 is two days out and row 1 is three.
        RecyclerView upcoming = list(trips, R.id.rv_upcomming, 2);
        assertEquals("Huddersfield Bus Station - Huddersfield Royal Infirmary", text(upcoming.getChildAt(0), R.id.tvTripStart));
        assertEquals(job(later).get("JourneyDateTime").getAsString().split(" ")[0], text(upcoming.getChildAt(1), R.id.tvTripDate));
        assertEquals("Cancel Ride", text(upcoming.getChildAt(1), R.id.tv_details));

        upcoming.getChildAt(1).findViewById(R.id.tv_details).performClick();
        // Cancelling asks for confirmation in a dialog; only tv_accept sends the cancel to the
        // server.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel booking?", text(dialog.getWindow().getDecorView(), R.id.tv_text));
        dialog.findViewById(R.id.tv_accept).performClick();
        assertTrue(Rider.waitFor(() -> "Your ride is cancelled".equals(ShadowToast.getTextOfLatestToast())));
        // The row for the later ride goes; the other row and its job stay untouched, as the two
        // status checks confirm.
        list(trips, R.id.rv_upcomming, 1);
        assertEquals("Huddersfield Bus Station - Huddersfield Royal Infirmary", text(upcoming.getChildAt(0), R.id.tvTripStart));
        // The server spells this status "Canceled", unlike the "Cancelled" shown in the past list.
        assertEquals("Canceled", server.dispatch().status(later));
        assertEquals("Pending", server.dispatch().status(soon));
    }

    // ---- rules and branches the jobs rest on

    @Test
    public void withNoTripsBothPagesShowTheirEmptyViews() {
        YourTrips trips = openTrips();
        // Both pages use the id empty_view, so each one is found through its own list's parent.
        View past = ((View) trips.findViewById(R.id.rv_past).getParent()).findViewById(R.id.empty_view);
        View upcoming = ((View) trips.findViewById(R.id.rv_upcomming).getParent()).findViewById(R.id.empty_view);
        assertTrue(Rider.waitFor(() -> past.getVisibility() == View.VISIBLE && upcoming.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, trips.findViewById(R.id.rv_past).getVisibility());
    }

    @Test
    public void upcomingOpenedJustAfterMidnightListsTheRideBookedForTheSmallHours() throws IOException {
        TimeZone zone = TimeZone.getDefault();
        // Picks the UTC offset that makes local time 00:xx. At 22:xx UTC, (24 - 22) % 24 = 2, so
        // UTC+2. At 05:xx UTC the result is 19, and values over 12 become 19 - 24 = -5, keeping
        // the offset between -11 and +12.
        int offset = (24 - LocalDateTime.now(ZoneOffset.UTC).getHour()) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));   // 00:xx here
        try {
            // The ride is set two hours ahead, about 02:xx today locally, so the upcoming list
            // must show a ride due later on the same date.
            post("CabsBookingPost", "PickupAddress", "Huddersfield Bus Station", "PickUpLatitude", "53.6473", "PickUpLongitude",
                    "-1.7866", "CarTypeID", "1", "JourneyDateTime", LocalDateTime.now().plusHours(2).format(DATE_TIME));
            YourTrips trips = openTrips();
            list(trips, R.id.rv_upcomming, 1);
        } finally {
            // Restores the default zone even when the test fails, since later tests read
            // LocalDateTime.now() through it.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cancelRefusedByTheServerSaysSoAndKeepsTheRow() throws IOException {
        makeTrips();
        YourTrips trips = openTrips();
        RecyclerView upcoming = list(trips, R.id.rv_upcomming, 2);
        // The server marks the job cancelled first, so the app's cancel request is refused.
        server.dispatch().setStatus(soon, "Canceled");   // the operator cancelled it meanwhile
        upcoming.getChildAt(0).findViewById(R.id.tv_details).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        assertTrue(Rider.waitFor(() -> "Job was not cancelled, contact operator".equals(ShadowToast.getTextOfLatestToast())));
        // Counts the adapter's items, not the laid-out children, so the check holds whatever is on
        // screen.
        assertEquals(2, upcoming.getAdapter().getItemCount());
    }

    @Test
    public void rebookOfATripWithoutDestinationLeavesTheDestinationToChoose() {
        // Starts Trip_Details straight from extras, bypassing the list, so a trip with an empty
        // drop-off and coordinates of 0.0 can be tested.
        Intent trip = new Intent(RuntimeEnvironment.getApplication(), Trip_Details.class)
                .putExtra("pick_up_address", "Huddersfield Railway Station").putExtra("drop_off_address", "")
                .putExtra("pickup_latitude", "53.6486").putExtra("pickup_longitude", "-1.7843")
                .putExtra("dropoff_latitude", "0.0").putExtra("dropoff_longitude", "0.0")   // as past_trips puts a missing destination
                .putExtra("job_status", "AcceptCost").putExtra("job_driver_name", "Imran Hussain");
        Trip_Details details = Robolectric.buildActivity(Trip_Details.class, trip).setup().get();
        assertTrue(Rider.waitFor(() -> details.findViewById(R.id.btnRebook).getVisibility() == View.VISIBLE));
        // The map gets no markers when the drop-off is missing.
        assertTrue(map(details).getMarkers().isEmpty());
        // The camera is centred on the pickup to within 0.001 degrees.
        assertEquals(53.6486, map(details).getCameraPosition().target.latitude, 1e-3);   // framed on the pickup, not on latitude 0
        details.findViewById(R.id.btnRebook).performClick();
        Home2 home = next(details, Home2.class);
        assertTrue(Rider.waitFor(() -> text(home.getWindow().getDecorView(), R.id.et_pickup).equals("Huddersfield Railway Station")));
        // Home2 gets only a pickup and asks the rider to add a destination.
        assertEquals("Add a destination", text(home.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Where are you heading?", text(home.getWindow().getDecorView(), R.id.et_destination));
    }
}
