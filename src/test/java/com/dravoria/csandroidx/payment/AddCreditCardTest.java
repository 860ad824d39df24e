/*
 * Checks AddCreditCard opened from the payment screen, after registration, and for a company whose
 * PaymentType setting selects the PG gateway, asserting each time which card endpoint receives the
 * request. type() focuses a field before setting its text, so focus moves as it does when a rider
 * types. pickExpiry() works the month/year dialog and fill() combines both. sent() matches a
 * request exactly. Expiry years come from YearMonth.now(), so the cards stay in date.
 */
package com.dravoria.csandroidx.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.payment.AddCreditCard;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.standin.StandInServer;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;

/** Job 2: adding a card (AddCreditCard) from the payment screen, after registration, and to the company's gateway. */
@RunWith(RobolectricTestRunner.class)
public class AddCreditCardTest {
    StandInServer server;
    BasePreferenceHelper prefs;
    Intent login;

    @Before
    public void setUp() {
        server = Rider.server();
        prefs = new BasePreferenceHelper(RuntimeEnvironment.getApplication());
        login = Rider.logIn(server);
    }

    Activity open(Intent intent) {
        return Robolectric.buildActivity(AddCreditCard.class, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        // Taking focus here removes it from the previous field, which is what makes a field react
        // when it is left.
        e.requestFocus();
        e.setText(text);
    }

    /** Opens the month/year picker from the expiry field and submits the month and year. */
    static void pickExpiry(Activity a, int month, int year) {
        a.findViewById(R.id.et_expiry).performClick();
        // The picker may open after the click and earlier dialogs stay in the list, so the wait
        // lasts until the latest dialog holds picker_month.
        Rider.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.picker_month) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(year);
        picker.findViewById(R.id.btn_submit).performClick();
    }

    /** Name, number (its brand icon shows once the field loses focus), expiry and CVV. */
    static void fill(Activity a, String number, int month, int year) {
        type(a, R.id.et_name, "Ann Rider");
        type(a, R.id.et_cc_num, number);
        // Typed after the number, so the number field loses focus before the expiry is picked.
        type(a, R.id.et_cvv, "123");
        pickExpiry(a, month, year);
    }

    static CharSequence error(Activity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getError();
    }

    boolean sent(String path) {
        // Requests are recorded as "METHOD path", so the exact match rules out other methods and
        // other paths with the same ending.
        return server.requests().stream().anyMatch(r -> r.equals("POST /api/" + path));
    }

    @Test
    public void aCardAddedFromThePaymentScreenGoesToStripeAndBecomesTheDefault() {
        Activity home = Screens.payments(login);
        home.findViewById(R.id.tvAddPaymentMethod).performClick();
        // The add-payment dialog's rl_cc row starts AddCreditCard, built next from the recorded
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_cc).performClick();
        Activity add = open(shadowOf(home).getNextStartedActivity());

        fill(add, "4242424242424242", 8, YearMonth.now().getYear() + 2);
        assertEquals(R.drawable.ic_visa, Screens.icon(add.findViewById(R.id.cc_image)));
        // The month is not zero-padded: month 8 reads "8/" followed by the year.
        assertEquals("8/" + (YearMonth.now().getYear() + 2), Rider.text(add.findViewById(android.R.id.content), R.id.hint_expiry));
        add.findViewById(R.id.btn_add_card).performClick();
        Rider.waitFor(add::isFinishing);

        assertEquals("Card added as default payment method", ShadowToast.getTextOfLatestToast());
        // The stored card keeps the brand and the last four digits of 4242424242424242, plus a
        // positive id from the server.
        assertEquals("Visa", prefs.getStringPrefrence("card_type"));
        assertEquals("4242", prefs.getStringPrefrence("card_number"));
        assertTrue(prefs.getIntegerPrefrence("card_id") > 0);
        assertTrue(sent("StripeCustomerCard"));
        assertFalse(sent("PGCustomerCard"));
    }

    @Test
    public void aPgCompanysCardGoesToPgOnly() throws Exception {
        // With PaymentType 2, cards go to PGCustomerCard instead of StripeCustomerCard.
        server.setSetting("PaymentType", "2");
        Activity add = open(new Intent(RuntimeEnvironment.getApplication(), AddCreditCard.class));
        // The gateway setting's answer changes nothing on screen: wait for the flag it sets.
        java.lang.reflect.Field pg = AddCreditCard.class.getDeclaredField("isOPEYO");
        // isOPEYO is private, so reflection opens it. Reading it inside the wait polls until the
        // setting's answer has set it.
        pg.setAccessible(true);
        Rider.waitFor(() -> {
            try {
                return pg.getBoolean(add);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        fill(add, "5555555555554444", 1, YearMonth.now().getYear() + 1);
        assertEquals(R.drawable.ic_mastercard, Screens.icon(add.findViewById(R.id.cc_image)));
        add.findViewById(R.id.btn_add_card).performClick();
        Rider.waitFor(add::isFinishing);

        // The PG path confirms with "Card added", not the default-card message.
        assertEquals("Card added", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("PGCustomerCard"));
        assertFalse(sent("StripeCustomerCard"));
    }

    @Test
    public void theChecksRunInOrderAndSendNothingUntilAllPass() {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), AddCreditCard.class));
        View add = a.findViewById(R.id.btn_add_card);
        // Each tap meets only the first failing check, and the fields are fixed one at a time, so
        // the messages must come in this order.
        add.performClick();
        assertEquals("Enter card holder name", error(a, R.id.name));
        type(a, R.id.et_name, "Ann Rider");
        add.performClick();
        assertEquals("Enter card number", error(a, R.id.cc_num));
        // Eight digits are refused as a card number; the sixteen-digit number below passes.
        type(a, R.id.et_cc_num, "42424242");
        add.performClick();
        assertEquals("Enter valid card number", error(a, R.id.cc_num));
        type(a, R.id.et_cc_num, "4242424242424242");
        add.performClick();
        assertEquals("Select expiry", error(a, R.id.expiry));
        // One month back from now; in January this rolls to December of the year before.
        YearMonth last = YearMonth.now().minusMonths(1);
        ((AddCreditCard) a).onDateSet(null, last.getYear(), last.getMonthValue(), 0);
        add.performClick();
        assertEquals("Card is expired", error(a, R.id.expiry));
        // A card is good through its expiry month.
        pickExpiry(a, YearMonth.now().getMonthValue(), YearMonth.now().getYear());
        add.performClick();
        assertEquals("Enter CVV (123)", error(a, R.id.cvv));
        type(a, R.id.et_cvv, "12");
        add.performClick();
        assertEquals("Enter valid CVV (123)", error(a, R.id.cvv));
        // The name error set by the first tap is null now, so errors on fields that pass are
        // cleared.
        assertNull(error(a, R.id.name));
        assertFalse(sent("StripeCustomerCard"));
        // "012" has three digits and is accepted despite its leading zero, so the card is sent.
        type(a, R.id.et_cvv, "012");
        add.performClick();
        assertTrue(Rider.waitFor(() -> sent("StripeCustomerCard")));
    }

    @Test
    public void afterRegistrationTheScreenLeadsToHome() {
        Intent reg = new Intent(RuntimeEnvironment.getApplication(), AddCreditCard.class).putExtra("NewReg", true);
        Activity skip = open(reg);
        // After registration the card view is hidden, and tv_skip leads straight to Home2.
        assertEquals(View.GONE, skip.findViewById(R.id.card).getVisibility());
        skip.findViewById(R.id.tv_skip).performClick();
        assertEquals(Home2.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skip.isFinishing());

        Activity add = open(reg);
        fill(add, "5555555555554444", 3, YearMonth.now().getYear() + 3);
        add.findViewById(R.id.btn_add_card).performClick();
        Rider.waitFor(add::isFinishing);
        // Adding a card after registration also ends in Home2, and the Mastercard brand is stored.
        assertEquals(Home2.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mastercard", prefs.getStringPrefrence("card_type"));
    }
}
