/*
 * Walks each booking path end to end from Home2: confirming a car when the company takes cash
 * only, promo codes, booking now and the queue panel, scheduling for later, cancelling while
 * waiting, the driver accepting, the trip under way, and rating and complaining once it ends. Each
 * test starts from a new Booking, whose steps home(), destination(), chooseCar() and bookNow()
 * build on one another in that order. The ride moves forward from the server's dispatch() side
 * through accept, onBoard, moveDriver and finish, and the test waits for the matching fragment in
 * Home2's top container after each step. Screens are checked against what the server stored
 * through booked, node and status, and against the history endpoint and the realtime database.
 */
package com.dravoria.csandroidx.booking;

import static com.dravoria.csandroidx.booking.Booking.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.HelpItems;
import com.dravoria.csandroidx.activities.ride.FutureBooked;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.activities.ride.RateDriver;
import com.dravoria.csandroidx.fragments.Accepted;
import com.dravoria.csandroidx.fragments.ConfirmRide;
import com.dravoria.csandroidx.fragments.OnTrip;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The booking jobs of issue 6, one test each, from Home2 after choosing a car. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Test
    public void confirmScreenShowsTheRideAndTheCompanysCashOnlyChoice() {
        Booking b = new Booking();
        // The payment setting must be on the server before home(), so the confirm screen is built
        // with it.
        b.server.setSetting("CabSnapperPayment", "1");
        b.home().destination();
        // The listed price is read from the first car row before chooseCar replaces the view. The
        // confirm screen must show the same amount.
        String listed = text(b.carRow(0), R.id.tv_price);
        ConfirmRide c = b.chooseCar();
        assertEquals(text(b.home, R.id.et_pickup), text(c, R.id.tv_pick));
        assertEquals(text(b.home, R.id.et_destination), text(c, R.id.tv_destination));
        assertEquals("Saloon", text(c, R.id.tv_car_name));
        assertEquals(Double.parseDouble(listed.replace("£", "")), Double.parseDouble(text(c, R.id.tv_price).replace("£", "")), 0.001);

        // With cash only, tapping the payment selector shows a toast rather than a chooser.
        c.getView().findViewById(R.id.sv_payments).performClick();
        // The toast text begins with the app name from resources, so it follows whatever app_name
        // is set to.
        assertEquals(b.home.getString(R.string.app_name) + " is accepting cash payments only", ShadowToast.getTextOfLatestToast());
        ((EditText) c.getView().findViewById(R.id.et_notes)).setText("Ring the bell twice");
        c.getView().findViewById(R.id.btn_confirm_book).performClick();
        // lastJob becomes non-null once the server holds the booking; the booked fields are read
        // only after that.
        Rider.waitFor(() -> b.server.dispatch().lastJob() != null);
        assertEquals("Ring the bell twice", b.server.dispatch().booked(b.server.dispatch().lastJob(), "Notes"));
        assertEquals("Cash", b.server.dispatch().booked(b.server.dispatch().lastJob(), "PaymentMode"));
    }

    @Test
    public void promoCodeEmptyUnknownAndKnown() {
        Booking b = new Booking().home().destination();
        ConfirmRide c = b.chooseCar();
        double cost = Double.parseDouble(text(c, R.id.tv_price).replace("£", ""));
        c.getView().findViewById(R.id.et_promo).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        Supplier<String> result = () -> ((TextView) promo.findViewById(R.id.tv_promo_result)).getText().toString();
        // The result text is read straight after the click with no wait, so an empty code is
        // answered on the spot.
        promo.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Enter promo code first", result.get());

        ((EditText) promo.findViewById(R.id.et_promo)).setText("NOSUCH1");
        promo.findViewById(R.id.btn_confirm).performClick();
        // The rejection text comes from resources, so the check follows any change to
        // promo_rejected.
        String rejected = b.home.getString(R.string.promo_rejected);
        Rider.waitFor(() -> rejected.equals(result.get()));
        assertEquals(rejected, result.get());

        ((EditText) promo.findViewById(R.id.et_promo)).setText("WELCOME10");
        promo.findViewById(R.id.btn_confirm).performClick();
        // A known code is applied only once the discount field is filled and the loader has gone.
        Rider.waitFor(() -> text(c, R.id.tv_price_discount).length() > 0 && Booking.settled());
        assertEquals("Hurrah!, You saved 10.0% on this ride", result.get());
        // Ten percent off, rounded to pence: a cost of 12.35 gives 12.35 × 90 = 1111.5, which
        // rounds to 1112, then 11.12.
        assertEquals(Math.round(cost * 90) / 100.0, Double.parseDouble(text(c, R.id.tv_price).replace("£", "")), 0.001);
        // The discount field keeps the price as it was before the promo.
        assertEquals(cost, Double.parseDouble(text(c, R.id.tv_price_discount).replace("£", "")), 0.001);
    }

    @Test
    public void bookNowFollowsTheJobAndShowsTheQueuePanel() {
        Booking b = new Booking();
        String job = b.bookNow();
        assertEquals(View.VISIBLE, b.home.findViewById(R.id.container_booked).getVisibility());
        // After booking, the confirm button stays INVISIBLE on the confirm screen.
        assertEquals(View.INVISIBLE, b.confirm().getView().findViewById(R.id.btn_confirm_book).getVisibility());
        // The job starts as Pending on the server until dispatch accepts it.
        assertEquals("Pending", b.server.dispatch().status(job));

        // A minute of main-looper time runs before the info icon is tapped. The queue panel is
        // then expected to be VISIBLE.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        b.home.findViewById(R.id.iv_info).performClick();
        assertEquals(View.VISIBLE, b.home.findViewById(R.id.container_queue).getVisibility());
    }

    @Test
    public void scheduleOpensFutureBookedWithTheDateAndTime() {
        Booking b = new Booking().home().destination();
        // tv_ride_later on the first car starts the date picker, then the time picker.
        b.carRow(0).findViewById(R.id.tv_ride_later).performClick();
        Calendar day = Calendar.getInstance();
        // The ride is scheduled for tomorrow, so the chosen time is never in the past.
        day.add(Calendar.DAY_OF_MONTH, 1);
        Rider.waitFor(() -> b.home.getSupportFragmentManager().findFragmentByTag("DatePicker") != null);
        DatePickerDialog date = (DatePickerDialog) b.home.getSupportFragmentManager().findFragmentByTag("DatePicker");
        // The date listener is called directly with the picker as its source instead of tapping
        // the picker's view.
        date.getOnDateSetListener().onDateSet(date, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Rider.waitFor(() -> b.home.getSupportFragmentManager().findFragmentByTag("TimePicker") != null);
        TimePickerDialog time = (TimePickerDialog) b.home.getSupportFragmentManager().findFragmentByTag("TimePicker");
        // Picks 10:30 with zero seconds.
        time.getOnTimeSetListener().onTimeSet(time, 10, 30, 0);
        // In the scheduled list, chooseCar's btn_book_now is the "Schedule" button, and the
        // confirm screen then reads "Schedule Ride".
        ConfirmRide c = b.chooseCar();
        assertEquals("Schedule Ride", text(c, R.id.btn_confirm_book));
        c.getView().findViewById(R.id.btn_confirm_book).performClick();

        Intent[] next = new Intent[1];
        Rider.waitFor(() -> next[0] != null || (next[0] = shadowOf(b.home).getNextStartedActivity()) != null);
        Activity booked = Robolectric.buildActivity(FutureBooked.class, next[0]).setup().get();
        // Only the prefix up to "10:30:" is checked, in dd/MM/yyyy form, so the seconds after the
        // last colon may take any form.
        assertTrue(text(booked, R.id.tv_time).startsWith(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()) + " at 10:30:"));
        booked.findViewById(R.id.btnLaterDone).performClick();
        // Done on FutureBooked returns to Home2.
        assertEquals(Home2.class.getName(), shadowOf(booked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelWhileWaitingReturnsToAFreshHome() {
        Booking b = new Booking();
        String job = b.bookNow();
        // As in bookNowFollowsTheJobAndShowsTheQueuePanel, a minute of looper time runs before the
        // queue panel is opened and its cancel is used.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        b.home.findViewById(R.id.iv_info).performClick();
        b.home.findViewById(R.id.cancel_queue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        Rider.waitFor(() -> b.home.isFinishing());
        assertEquals("Canceled", b.server.dispatch().status(job));
        // This path's toast differs from the one after cancelling from Accepted ("Your ride is
        // cancelled").
        assertEquals("Your ride has been Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(Home2.class.getName(), shadowOf(b.home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void driverAcceptedShowsTheDriverFollowsTheCabAndCalls() {
        Booking b = new Booking();
        String job = b.bookNow();
        b.server.dispatch().accept(job);
        Rider.waitFor(() -> b.top() instanceof Accepted && b.top().getView() != null);
        Accepted a = (Accepted) b.top();
        // The server's job node holds the driver's details that Accepted must show.
        Map<String, Object> node = b.server.dispatch().node(job);
        assertEquals(node.get("DriverName"), text(a, R.id.tv_driver_name));
        assertEquals("Saloon", text(a, R.id.car_name));
        assertEquals(node.get("VehicleRegID"), text(a, R.id.tv_plate_num));
        // The ETA is shown with " Min" appended, so an ETA of 5 reads "5 Min".
        assertEquals(node.get("ETA") + " Min", text(a, R.id.tv_eta));
        // The price has a space after the pound sign, unlike the confirm screen's.
        assertEquals("£ " + node.get("JobCost"), text(a, R.id.tv_price));
        assertEquals("Cash", text(a, R.id.tv_payment));

        // Accepted's map is its own child SupportMapFragment, found through the fragment rather
        // than the activity.
        GoogleMap map = Booking.map(a, R.id.map);
        LatLng moved = new LatLng(53.6440, -1.8000);
        b.server.dispatch().moveDriver(job, moved.latitude, moved.longitude);
        // After the server moves the driver, a marker must appear at the new spot within
        // hasMarkerAt's 1e-9 tolerance.
        assertTrue(Rider.waitFor(() -> hasMarkerAt(map, moved)));

        a.getView().findViewById(R.id.btn_call_driver).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        // Confirming the call dialog starts an ACTION_DIAL intent, which needs no call permission,
        // to the number below.
        Intent dial = shadowOf(b.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01484530000", dial.getDataString());
    }

    @Test
    public void onTripSharesTheRideAndOffersTheContacts() {
        Booking b = new Booking();
        String job = b.bookNow();
        b.server.dispatch().accept(job);
        // Only the fragment type is waited on here; onBoard needs Accepted to be showing, not its
        // view.
        Rider.waitFor(() -> b.top() instanceof Accepted);
        b.server.dispatch().onBoard(job);
        Rider.waitFor(() -> b.top() instanceof OnTrip && b.top().getView() != null);
        OnTrip t = (OnTrip) b.top();
        GoogleMap map = Booking.map(t, R.id.map);
        LatLng moved = new LatLng(53.6460, -1.7900);
        b.server.dispatch().moveDriver(job, moved.latitude, moved.longitude);
        assertTrue(Rider.waitFor(() -> hasMarkerAt(map, moved)));

        // On OnTrip, this button starts a chooser. Its EXTRA_INTENT is the share intent, whose
        // text must end with the job's TripURL.
        t.getView().findViewById(R.id.btn_call_driver).performClick();
        Intent share = shadowOf(b.home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith((String) b.server.dispatch().node(job).get("TripURL")));
        // The cancel link on OnTrip opens a contacts dialog. It is opened once for each contact
        // checked.
        t.getView().findViewById(R.id.tv_cancel_ride).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.container_emergency_contact).performClick();
        // The emergency contact dials the number "100".
        assertEquals("tel:100", shadowOf(b.home).getNextStartedActivity().getDataString());
        t.getView().findViewById(R.id.tv_cancel_ride).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.container_driver_contact).performClick();
        assertEquals("tel:01484530000", shadowOf(b.home).getNextStartedActivity().getDataString());
    }

    @Test
    public void finishedRideIsRatedWithFeedback() throws Exception {
        Booking b = new Booking();
        // finishedRide leaves Home2 about to open RateDriver for the job.
        String job = finishedRide(b);
        RateDriver rate = rateDriver(b);
        Map<String, Object> node = b.server.dispatch().node(job);
        assertEquals(node.get("DriverName"), text(rate, R.id.tv_driver_name));
        assertEquals("Saloon - " + node.get("VehicleRegID"), text(rate, R.id.tv_car));
        assertEquals(b.server.dispatch().booked(job, "PickupAddress"), text(rate, R.id.tvTripStart));
        assertEquals(b.server.dispatch().booked(job, "DropoffAddress"), text(rate, R.id.tvTripEnd));
        // The fare is formatted to two decimals; a JobCost of 12.5 reads "Total ride cost:
        // £12.50". JobCost must be a Double in the node for the cast to hold.
        assertEquals(String.format("Total ride cost: £%.2f", (Double) node.get("JobCost")), text(rate, R.id.tv_fare));

        View stars = rate.findViewById(R.id.rb_driver_rating);
        // x lies 3.5 star widths into the bar's content. With a content width of 200 and no
        // padding, x = 140, inside the fourth star. The history below must then hold DriverRate 4.
        float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) / 5f * 3.5f;
        // A single ACTION_UP at that x, 5 pixels down, sets the rating without a drag.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
        ((EditText) rate.findViewById(R.id.et_feedback)).setText("Lovely driver");
        rate.findViewById(R.id.btn_submit_feedback).performClick();
        Rider.waitFor(() -> rate.isFinishing());
        assertEquals("Thank you for sharing your valuable opinion", ShadowToast.getTextOfLatestToast());
        assertEquals(Home2.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        // Booking.value waits until the database answers with a non-null value, so a missing
        // "rated" flag shows up in the wait, not here.
        assertEquals(true, Booking.value("Jobs/" + job + "/rated"));
        String history = b.history(job);
        // The whole history body is the failure message, so a mismatch shows what the server
        // returned.
        assertTrue(history, history.contains("\"DriverRate\":4") && history.contains("\"Feedback\":\"Lovely driver\""));
    }

    @Test
    public void helpSendsAComplaintAboutTheRideAndRefusesAnEmptyOne() throws Exception {
        Booking b = new Booking();
        String job = finishedRide(b);
        RateDriver rate = rateDriver(b);
        rate.findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(rate).getNextStartedActivity();
        // The job number goes into the help intent as an int, so the string job must parse as one.
        assertEquals(Integer.parseInt(job), help.getIntExtra("job_number", 0));
        // DriverID is read as any Number from the node, so it matches whether the node stores it
        // as a Long or as a Double.
        assertEquals(((Number) b.server.dispatch().node(job).get("DriverID")).intValue(), help.getIntExtra("job_driver_id", 0));
        // The complaint's reason is the rating screen's heading text.
        assertEquals(text(rate, R.id.tv_heading), help.getStringExtra("reason"));

        HelpItems items = Robolectric.buildActivity(HelpItems.class, help).setup().get();
        items.findViewById(R.id.btn_send).performClick();
        assertEquals("Please describe your problem first", ((EditText) items.findViewById(R.id.et_complain)).getError().toString());
        // The empty complaint is stopped in the app: no UpdateCustomerComplain request reaches the
        // server.
        assertTrue(b.server.requests().stream().noneMatch(r -> r.contains("UpdateCustomerComplain")));
        ((EditText) items.findViewById(R.id.et_complain)).setText("The driver took a long way round");
        items.findViewById(R.id.btn_send).performClick();
        Rider.waitFor(() -> items.isFinishing());
        // The sent complaint is checked through the same history endpoint, with the app's stored
        // token.
        assertTrue(b.history(job).contains("\"Complain\":\"The driver took a long way round\""));
    }

    /** A booked ride taken through Accepted, on board and finished. */
    static String finishedRide(Booking b) {
        // Each server step waits until Home2 shows the fragment for the state before it, so
        // onBoard never arrives before Accepted, nor finish before OnTrip.
        String job = b.bookNow();
        b.server.dispatch().accept(job);
        Rider.waitFor(() -> b.top() instanceof Accepted);
        b.server.dispatch().onBoard(job);
        Rider.waitFor(() -> b.top() instanceof OnTrip);
        // No wait follows finish. Callers wait for the rating screen's intent themselves, as
        // rateDriver does.
        b.server.dispatch().finish(job);
        return job;
    }

    /** The rating screen Home2 opens for the finished ride. */
    static RateDriver rateDriver(Booking b) {
        Intent[] next = new Intent[1];
        // Stores the first intent Home2 starts; the condition stays true once next[0] is set, so
        // no later intent is consumed.
        Rider.waitFor(() -> next[0] != null || (next[0] = shadowOf(b.home).getNextStartedActivity()) != null);
        assertEquals(RateDriver.class.getName(), next[0].getComponent().getClassName());
        // The rating screen is built from that intent with a full lifecycle, so its views are
        // filled in before the checks.
        return Robolectric.buildActivity(RateDriver.class, next[0]).setup().get();
    }

    static boolean hasMarkerAt(GoogleMap map, LatLng at) {
        for (Marker m : map.getMarkers()) {
            // A marker matches only if both coordinates are within 1e-9 of the spot; any marker on
            // the map will do.
            if (Math.abs(m.getPosition().latitude - at.latitude) < 1e-9 && Math.abs(m.getPosition().longitude - at.longitude) < 1e-9) {
                return true;
            }
        }
        return false;
    }
}
