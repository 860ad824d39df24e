/*
 * Exercises the edge rules of booking from Home2: a flat-amount promo on a ride with a stop, a
 * company that takes only cards, cancelling after a driver accepts, reopening the rating after a
 * restart, a job found running without a drop-off, dialling the company number, and unlocking the
 * confirm screen. Each test builds a fresh Booking, which drives Home2 against the server from
 * Rider.server(). The test then moves the job on through the server's dispatch() side and waits
 * for the screen's reaction. Dialogs and toasts are read through Robolectric's shadows, so
 * getLatestDialog is the dialog a click has just opened.
 */
package com.dravoria.csandroidx.booking;

import static com.dravoria.csandroidx.booking.Booking.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.activities.ride.RateDriver;
import com.dravoria.csandroidx.fragments.Accepted;
import com.dravoria.csandroidx.fragments.ConfirmRide;
import com.dravoria.csandroidx.models.SavedPlacesModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The rules and branches the booking jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

    @Test
    public void promoOnARideWithAStopTakesTheFixedAmountOff() {
        Booking b = new Booking().home();
        // The stop is added through a static call before destination(), so it is already in place
        // when the destination is confirmed and the ride is priced.
        MainActivity.addVia(new SavedPlacesModel("", "Stop", "53.6450", "-1.7950", ""));
        ConfirmRide c = b.destination().chooseCar();
        // The price text has its pound sign stripped before parsing; for example "£12.50" becomes
        // 12.5.
        double cost = Double.parseDouble(text(c, R.id.tv_price).replace("£", ""));
        c.getView().findViewById(R.id.et_promo).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        ((EditText) promo.findViewById(R.id.et_promo)).setText("SAVE3");
        promo.findViewById(R.id.btn_confirm).performClick();
        // Waits until the discount field is filled and no loader dialog is showing, so tv_price
        // already holds the reduced amount.
        Rider.waitFor(() -> text(c, R.id.tv_price_discount).length() > 0 && Booking.settled());
        // SAVE3 takes a flat 3 off the price, whatever the fare; for example 12.50 becomes 9.50,
        // compared within 0.001.
        assertEquals(cost - 3, Double.parseDouble(text(c, R.id.tv_price).replace("£", "")), 0.001);
    }

    @Test
    public void cardsOnlyCompanyBooksWithTheSavedCard() {
        Booking b = new Booking();
        // The payment setting is stored on the server before home(), so it is in place when the
        // app loads and books.
        b.server.setSetting("CabSnapperPayment", "2");
        // addCard returns the card's id, which the booking is expected to send back as
        // CreditCardNo.
        int card = b.server.addCard(Rider.PHONE, "Stripe", "4242424242424242", 12, 2099);
        ConfirmRide c = b.home().destination().chooseCar();
        // Once the saved card is chosen as the default, the payment selector shows only its last
        // four digits.
        Rider.waitFor(() -> text(c, R.id.sv_payments).equals("4242"));
        assertEquals("Using Visa **** 4242 as default payment method", ShadowToast.getTextOfLatestToast());
        c.getView().findViewById(R.id.sv_payments).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_via);
        // The payment chooser lists a single entry.
        assertEquals(1, list.getAdapter().getItemCount());
        // The chooser is dismissed so the next click reaches the confirm screen and later
        // getLatestDialog calls do not find it.
        ShadowDialog.getLatestDialog().dismiss();

        c.getView().findViewById(R.id.btn_confirm_book).performClick();
        Rider.waitFor(() -> b.server.dispatch().lastJob() != null);
        assertEquals("Credit Card", b.server.dispatch().booked(b.server.dispatch().lastJob(), "PaymentMode"));
        // The card id is compared as a string, so card 7 must be booked as "7".
        assertEquals(card + "", b.server.dispatch().booked(b.server.dispatch().lastJob(), "CreditCardNo"));
    }

    @Test
    public void cancelFromTheAcceptedScreen() {
        Booking b = new Booking();
        String job = b.bookNow();
        b.server.dispatch().accept(job);
        // Accepted must be in the top container and have its view before the cancel link can be
        // clicked.
        Rider.waitFor(() -> b.top() instanceof Accepted && b.top().getView() != null);
        b.top().getView().findViewById(R.id.tv_cancel_ride).performClick();
        // tv_accept is the confirming button of the cancel dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        // Cancelling finishes this Home2 and starts a new one, checked below.
        Rider.waitFor(() -> b.home.isFinishing());
        assertEquals("Canceled", b.server.dispatch().status(job));
        assertEquals("Your ride is cancelled", ShadowToast.getTextOfLatestToast());
        // The restart goes to a fresh Home2, not to the login or launcher.
        assertEquals(Home2.class.getName(), shadowOf(b.home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restartAfterAFinishedUnratedRideOpensTheRatingAgain() {
        Booking b = new Booking();
        String job = BookingTest.finishedRide(b);
        // Home2's original intent is kept so the second instance below starts exactly as the first
        // did.
        Intent homeIntent = b.home.getIntent();
        // The rating screen opens (it clears the followed job) and the app is closed before rating.
        Robolectric.buildActivity(RateDriver.class, rateIntent(b)).create();

        // A second Home2 stands for the app being opened again. It must still find the finished,
        // unrated job and open RateDriver on its own.
        Home2 again = Robolectric.buildActivity(Home2.class, homeIntent).setup().get();
        // Runs a second of main-looper time so delayed posts from the new Home2's start can run
        // before the wait.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent[] next = new Intent[1];
        // The condition stores the first started intent in next[0] and stays true after that.
        // Polling again would consume, and lose, a later one.
        Rider.waitFor(() -> next[0] != null || (next[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(RateDriver.class.getName(), next[0].getComponent().getClassName());
        // The reopened rating screen is for the same job the ride finished with.
        assertEquals(job, next[0].getStringExtra("job_number"));
    }

    @Test
    public void aJobWithoutADestinationShowsTheBookedBanner() throws Exception {
        Booking b = new Booking().home();
        // Booked by phone with the office, with no drop-off; the screen finds it running.
        Rider.post("CabsBookingPost", "PickUpLatitude", "53.6425", "PickUpLongitude", "-1.8076", "PickupAddress", "Market St", "CarTypeID", "1");
        // A second of looper time lets Home2 pick up the job posted straight to the server.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Rider.waitFor returns whether the condition came true, so a timeout fails here.
        assertTrue(Rider.waitFor(() -> "Taxi Booked".equals(text(b.home, R.id.tvTitle))));
        // While a job is booked, the end-side drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) b.home.findViewById(R.id.home_drawer)).getDrawerLockMode(GravityCompat.END));
    }

    @Test
    public void aTenDigitCompanyNumberIsDialled() {
        Booking b = new Booking();
        // The number is stored with a space in it.
        b.server.setCompanyPhone("07700 900456");
        b.server.dispatch().accept(b.bookNow());
        Rider.waitFor(() -> b.top() instanceof Accepted && b.top().getView() != null);
        b.top().getView().findViewById(R.id.btn_call_driver).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        // The dial intent carries the number without spaces: "07700 900456" becomes
        // "tel:07700900456".
        assertEquals("tel:07700900456", shadowOf(b.home).getNextStartedActivity().getDataString());
    }

    @Test
    public void unlockedConfirmScreenCanBookAgain() {
        Booking b = new Booking();
        b.bookNow();
        // bookNow leaves the confirm button INVISIBLE, as BookingTest checks. enableInput makes it
        // VISIBLE again.
        b.confirm().enableInput();
        assertEquals(View.VISIBLE, b.confirm().getView().findViewById(R.id.btn_confirm_book).getVisibility());
    }

    /**
     * Takes the intent the first Home2 started after finishedRide;
     * restartAfterAFinishedUnratedRideOpensTheRatingAgain builds a RateDriver from it.
     */
    private static Intent rateIntent(Booking b) {
        Intent[] next = new Intent[1];
        Rider.waitFor(() -> next[0] != null || (next[0] = shadowOf(b.home).getNextStartedActivity()) != null);
        return next[0];
    }
}
