/*
 * Drives ConfirmRide's payment picker on a Robolectric Home2, with cards seeded on the server
 * before login. host attaches the fragment and waits until its startup requests settle; the picker
 * dialog is then opened from sv_payments and read row by row. The first test checks the row order
 * and icons, that a choice updates the label, a toast and the stored card_id, and that the
 * add-payment path starts AddCreditCard. The second scrolls a long card list so that recycled rows
 * can be checked for leftover chosen state. Tests must call host before touching the picker,
 * because the fragment's views come from it.
 */
package com.dravoria.csandroidx.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.payment.AddCreditCard;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.fragments.ConfirmRide;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;

/** Job 4: choosing how to pay for a booking in ConfirmRide's picker (PaymentAdapter). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmRidePaymentTest {

    @Test
    public void thePickerOffersCashTheValidCardsAndTheAccountAndStoresTheChoice() {
        StandInServer server = Rider.server();
        // NEXT_YEAR keeps the seeded cards unexpired whenever the test runs.
        int year = Screens.NEXT_YEAR;
        server.addCard(Rider.PHONE, "Stripe", "4242424242424242", 12, year);
        // This card expired in 1/2020 and is left out of the picker, so four seeded cards give
        // five rows: cash, three cards and the account.
        server.addCard(Rider.PHONE, "Stripe", "4000056655665556", 1, 2020);
        // The id that addCard returns is the value the picker must store as card_id when this row
        // is chosen.
        int master = server.addCard(Rider.PHONE, "Stripe", "5555555555554444", 6, year);
        // Valid through the end of this month.
        server.addCard(Rider.PHONE, "Stripe", "378282246310005", YearMonth.now().getMonthValue(), YearMonth.now().getYear());
        Home2 home = Robolectric.buildActivity(Home2.class, Rider.logIn(server)).setup().get();
        BasePreferenceHelper prefs = new BasePreferenceHelper(home);
        // The account row depends on these two preferences, and its title is the stored customer
        // name, listed last.
        prefs.setBooleanPrefrence("kPaymentAccount_isAdded", true);
        prefs.setStringPrefrence("kPaymentAccount_CustomerName", "Calder Mills Ltd");

        ConfirmRide confirm = host(home, server);
        View payWith = confirm.getView().findViewById(R.id.sv_payments);
        // Before any choice, the label shows the last four digits of the first valid card.
        assertEquals("4242", Rider.text(confirm.getView(), R.id.sv_payments));

        payWith.performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_via);
        // Rows bind after the dialog opens, so the test waits for all five before reading them.
        Rider.waitFor(() -> list.getChildCount() == 5);
        assertEquals(5, list.getChildCount());
        String[] titles = {"Pay with Cash", "**** 4242", "**** 4444", "**** 0005", "Calder Mills Ltd"};
        int[] icons = {R.drawable.ic_cash, R.drawable.ic_visa, R.drawable.ic_mastercard, R.drawable.ic_amex, R.drawable.ic_credit_card};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], Rider.text(list.getChildAt(i), R.id.tvTitle));
            assertEquals(icons[i], Screens.background(list.getChildAt(i).findViewById(R.id.ivCard)));
        }
        // The pink outline marks the default card at position 1, since position 0 is cash.
        assertEquals(R.drawable.button_outline_pink, Screens.background(list.getChildAt(1).findViewById(R.id.imgTick)));

        list.getChildAt(2).performClick();
        // After a choice, the label carries a leading space, unlike the default label checked
        // earlier.
        assertEquals(" **** 4444", Rider.text(confirm.getView(), R.id.sv_payments));
        assertEquals("Selected Mastercard **** 4444 as payment method", ShadowToast.getTextOfLatestToast());
        assertEquals(master, prefs.getIntegerPrefrence("card_id"));

        // Each step opens a new dialog, which is why getLatestDialog is fetched again before every
        // click.
        payWith.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_payment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_cc).performClick();
        assertEquals(AddCreditCard.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsScrolledIntoViewDoNotLookChosen() {
        StandInServer server = Rider.server();
        // Twelve cards make the list taller than the dialog, so scrolling makes RecyclerView reuse
        // rows.
        for (int i = 0; i < 12; i++) {
            server.addCard(Rider.PHONE, "Stripe", "4242424242424242", 12, Screens.NEXT_YEAR);
        }
        ConfirmRide confirm = host(Robolectric.buildActivity(Home2.class, Rider.logIn(server)).setup().get(), server);
        confirm.getView().findViewById(R.id.sv_payments).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_via);
        Rider.waitFor(() -> list.getChildCount() > 0);
        // The first card is the default choice; scrolling down reuses its row for later cards.
        for (int i = 0; i < 12; i++) {
            // The list scrolls in small steps, and the main looper idles after each one so that
            // incoming rows are bound.
            list.scrollBy(0, 90);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every visible row's btnRemove must have no drawable; a reused row that kept the
            // first card's chosen state fails here.
            assertNull(((ImageView) list.getChildAt(i).findViewById(R.id.btnRemove)).getDrawable());
        }
    }

    /** Hosts ConfirmRide where Home2's bindView puts it; the booking tests reach it through the map and the car list. */
    static ConfirmRide host(Home2 home, StandInServer server) {
        ConfirmRide confirm = ConfirmRide.newInstance();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, confirm).commit();
        // The container is made visible by hand because only the fragment transaction is done
        // here.
        home.findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        // The payment chain runs from onCreateView and again from onResume: wait for the second card list.
        Rider.waitFor(() -> server.requests().stream().filter(r -> r.startsWith("GET /api/StripeCustomerCard/")).count() == 2
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return confirm;
    }
}
