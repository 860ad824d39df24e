/*
 * Robolectric tests of Home2's edge cases, driven through HomeScreen's open, tap and picker
 * helpers. They cover the schedule pickers' messages for a missing date, a past date and a time
 * under 30 minutes ahead. They also cover the single line and the fares when route requests go to
 * a closed port, and fares asked again after a vehicle request fails on expired tokens. The last
 * checks a reset while an ETA answer is still due. The default time zone and the servers system
 * property are process-wide, so the tests that change them restore them in finally blocks.
 */
package com.dravoria.csandroidx.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.standin.StandInServer;
import com.dravoria.csandroidx.utils.adapters.CarListAdapter;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** The rules and fallbacks Home2's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class Home2RulesTest extends HomeScreen {

    /** A zone where it is now about 12:45, so that "now + 30 minutes" runs past minute 59 and stays today. */
    static TimeZone quarterToOne() {
        // Current UTC time as minutes past midnight, from 0 to 1439.
        int utcMinute = (int) (System.currentTimeMillis() / 60_000 % 1440);
        // The offset that makes local time 12:45 (765 minutes). For example, at 20:00 UTC (1200)
        // it is 765 - 1200 = -435. Over the whole day it ranges from 765 down to -674.
        int offset = 12 * 60 + 45 - utcMinute;
        // Sign and magnitude are formatted apart, because %02d of a negative number would put the
        // minus among the digits. So -435 becomes GMT-07:15.
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
    }

    /**
     * A calendar the given minutes from now in the default zone. Negative values go back, so -24 *
     * 60 gives this time yesterday.
     */
    static Calendar inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    @Test
    public void scheduleMessagesForAMissingDateAPastDateAndATooEarlyTime() {
        // Saved so that finally can put it back and later tests see the usual zone.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(quarterToOne());
        try {
            // null means no location permission and no location, so the screen starts without a
            // pickup.
            open(null);
            home.findViewById(R.id.tv_schedule).performClick();
            home.findViewById(R.id.container_time).performClick();
            // A time chosen before any date must be refused, with a toast, and the date picker
            // must open instead.
            pickTime(15, 0);
            assertEquals("Select Date First", ShadowToast.getTextOfLatestToast());
            assertTrue(pickerOpen("DatePicker"));

            Calendar yesterday = inMinutes(-24 * 60);
            pickDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
            assertEquals("Selected Date is in Past", ShadowToast.getTextOfLatestToast());
            // The past date is rejected and the label keeps its placeholder text.
            assertEquals("Pickup Date", text(R.id.tv_date));

            home.findViewById(R.id.container_date).performClick();
            Calendar today = Calendar.getInstance();
            pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            assertEquals(new SimpleDateFormat("dd MMM yyyy").format(today.getTime()), text(R.id.tv_date));
            Calendar soon = inMinutes(20);                 // e.g. 13:05 against the bound 12:75
            pickTime(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
            // At about 12:45 local, twenty minutes on is still today but under the 30-minute
            // minimum. The time is refused and the label shows its prompt.
            assertEquals("Selected Time should be at least 30 minutes ahead than the current time.", ShadowToast.getTextOfLatestToast());
            assertEquals("Select 30 minutes or later", text(R.id.tv_time));

            home.findViewById(R.id.container_time).performClick();
            // Forty minutes on, about 13:25, clears the bound. The 12:45 zone keeps it before
            // midnight, so "today" as picked still holds.
            Calendar later = inMinutes(40);
            pickTime(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
            assertEquals(new SimpleDateFormat("hh:mm a").format(later.getTime()), text(R.id.tv_time));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void curvedLineWhenTheRouteServerIsDown() throws Exception {
        open(TOWN);
        // Kept so that finally can restore the address the other requests need.
        String servers = System.getProperty(StandInServer.SERVERS_PROPERTY);
        int closed;
        // Binds a free port and closes it at once, leaving a local port with nothing listening on
        // it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty(StandInServer.SERVERS_PROPERTY, "http://127.0.0.1:" + closed);   // the booking API keeps its address
        try {
            tapAndConfirm(HOLMFIRTH);
            // Waits for any polyline, because the line is drawn only after the request to the
            // closed port fails.
            assertTrue(Rider.waitFor(() -> !map.getPolylines().isEmpty()));
        } finally {
            System.setProperty(StandInServer.SERVERS_PROPERTY, servers);
        }
        Polyline curve = map.getPolylines().get(0);
        // On this failure only one line is drawn, and it begins at the pickup.
        assertEquals(1, map.getPolylines().size());
        assertNull(curve.getPattern());                                     // solid: the failed-route curve
        assertTrue(near(TOWN, curve.getPoints().get(0)));
        RecyclerView rv = home.findViewById(R.id.rv_cars_list);
        // The car list still fills with four rows, so the failed route does not hold back the
        // fares.
        assertTrue(Rider.waitFor(() -> rv.getAdapter() instanceof CarListAdapter && rv.getAdapter().getItemCount() == 4));
    }

    @Test
    public void faresAreAskedAgainAfterAFailedVehicleRequest() {
        open(TOWN);
        // Expired access tokens make the next authorised call fail, which leads to the session
        // refresh that the toast reports.
        server.expireAccessTokens();
        tapAndConfirm(HOLMFIRTH);                      // the vehicle request fails, the session is refreshed
        assertTrue(Rider.waitFor(() -> "Session Refreshed, try again".equals(ShadowToast.getTextOfLatestToast())));
        // Advances the main looper by a second, so that delayed work posted after the refresh can
        // run before the rows are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rv = home.findViewById(R.id.rv_cars_list);
        assertTrue(Rider.waitFor(() -> rv.getAdapter() instanceof CarListAdapter && rv.getAdapter().getItemCount() == 4));
    }

    @Test
    public void etaAnswerAfterAResetWithoutAFix() {
        open(null);
        tapAndConfirm(TOWN);                           // the pickup asks for its ETA
        tapAndConfirm(HOLMFIRTH);
        home.findViewById(R.id.btn_reset).performClick();
        // The wait ends only once the ETA has been asked, the server is idle and half a second has
        // passed. That gives a late ETA answer time to land after the reset.
        long quiet = System.currentTimeMillis() + 500;
        Rider.waitFor(() -> asked("CompanyAvgETA") && !server.busy() && System.currentTimeMillis() > quiet);
        // The late answer must not move the screen on: the title stays at the pickup step.
        assertEquals("Add a Pickup Point", text(R.id.tvTitle));
    }
}
