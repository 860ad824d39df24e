/*
 * Drives the Payment screen that is opened from Home2's drawer. setUp seeds two valid cards and
 * one expired card. openPayments logs in once per test, rebuilds the screen each time, and waits
 * for a given number of rows. The tests cover row icons and titles, how tapping a card, cash or
 * the account rewrites the card_id, card_type and card_number preferences and the outlines, and
 * the refusal of expired cards. They also cover deleting a card and removing the account, and how
 * the CabSnapperPayment setting switches the cash and card sections.
 */
package com.dravoria.csandroidx.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;

/** Job 1: the payment methods screen (Home2 drawer, menu_payment -> payment_fragment). */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {
    StandInServer server;
    BasePreferenceHelper prefs;
    Activity home;
    /**
     * These are the server ids of the seeded cards, compared with the stored card_id and used in
     * the delete request path.
     */
    int visa, master;
    /**
     * openPayments fills this on first use; the company-setting test sets it itself before its
     * first screen.
     */
    Intent login;

    @Before
    public void setUp() {
        server = Rider.server();
        prefs = new BasePreferenceHelper(RuntimeEnvironment.getApplication());
        visa = server.addCard(Rider.PHONE, "Stripe", "4242424242424242", 12, Screens.NEXT_YEAR);
        master = server.addCard(Rider.PHONE, "Stripe", "5555555555554444", 6, Screens.NEXT_YEAR);
        // This card expired in 01/2020; it is still listed as the third row but flagged and not
        // selectable.
        server.addCard(Rider.PHONE, "Stripe", "4000056655665556", 1, 2020);
    }

    /** Logs in (once), opens the drawer's Payment entry and waits for the given number of card rows. */
    ListView openPayments(int rows) {
        // The login happens once per test, even when openPayments runs several times.
        if (login == null) {
            login = Rider.logIn(server);
        }
        // A new Home2 is built on every call, so the screen picks up server settings changed since
        // the previous call.
        home = Screens.payments(login);
        ListView list = home.findViewById(R.id.lvCards);
        // The adapter null check comes first because the list has no children until the adapter is
        // set.
        Rider.waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
        assertEquals(rows, list.getChildCount());
        return list;
    }

    @Test
    public void savedCardsAreListedWithTheirIconsAndTheChoiceIsStored() {
        ListView list = openPayments(3);
        // Rows follow the order the cards were added, so the expired card sits at index 2.
        assertEquals(R.drawable.ic_visa, Screens.icon(list.getChildAt(0).findViewById(R.id.ivCard)));
        assertEquals(R.drawable.ic_mastercard, Screens.icon(list.getChildAt(1).findViewById(R.id.ivCard)));
        assertEquals("**** **** **** 4444", Rider.text(list.getChildAt(1), R.id.tvTitle));

        // Choosing a card stores its id, its type label and its last four digits, and moves the
        // main outline from cash to that card's tick.
        list.getChildAt(1).performClick();
        assertEquals(master, prefs.getIntegerPrefrence("card_id"));
        assertEquals("Mastercard", prefs.getStringPrefrence("card_type"));
        assertEquals("4444", prefs.getStringPrefrence("card_number"));
        assertEquals(R.drawable.card_outline_main, Screens.background(list.getChildAt(1).findViewById(R.id.imgTick)));
        assertEquals(R.drawable.card_outline, Screens.background(home.findViewById(R.id.r_cash)));

        // Choosing cash stores card_id 0 and the text Cash; the row outline is awaited before the
        // exact checks.
        home.findViewById(R.id.r_cash).performClick();
        Rider.waitFor(() -> Screens.background(list.getChildAt(1).findViewById(R.id.imgTick)) == R.drawable.card_outline_hint);
        assertEquals(0, prefs.getIntegerPrefrence("card_id"));
        assertEquals("Cash", prefs.getStringPrefrence("card_number"));
        assertEquals(R.drawable.card_outline_main, Screens.background(home.findViewById(R.id.r_cash)));
        assertEquals(R.drawable.card_outline_hint, Screens.background(list.getChildAt(1).findViewById(R.id.imgTick)));
    }

    @Test
    public void anExpiredCardIsMarkedAndCannotBeChosen() {
        // This card expires in the current month, the edge case for the expiry check.
        int current = server.addCard(Rider.PHONE, "Stripe", "378282246310005", YearMonth.now().getMonthValue(), YearMonth.now().getYear());
        ListView list = openPayments(4);
        View row = list.getChildAt(2);
        assertEquals("EXPIRED", Rider.text(row, R.id.hint_expired));
        // Expired rows show the expiry as MM/yyyy, so month 1 of 2020 reads 01/2020.
        assertEquals("01/2020", Rider.text(row, R.id.tvExpired));
        assertEquals("EXPIRY", Rider.text(list.getChildAt(0), R.id.hint_expired));

        row.performClick();
        assertEquals("You are selecting an expired card, please add a new valid card", Rider.snackbar(home));
        // card_id is still 0, so the refused tap stored nothing.
        assertEquals(0, prefs.getIntegerPrefrence("card_id"));

        // A card is valid through its expiry month.
        assertEquals("EXPIRY", Rider.text(list.getChildAt(3), R.id.hint_expired));
        list.getChildAt(3).performClick();
        assertEquals(current, prefs.getIntegerPrefrence("card_id"));
    }

    @Test
    public void aDeletedCardLeavesTheListAndTheRemovedAccountLeavesTheScreen() {
        prefs.setBooleanPrefrence("kPaymentAccount_isAdded", true);
        prefs.setStringPrefrence("kPaymentAccount_CustomerName", "Calder Mills Ltd");
        ListView list = openPayments(3);
        // The second card is chosen first so the test can show that deleting the first card leaves
        // that choice alone.
        list.getChildAt(1).performClick();

        list.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        // The confirmation text names the card type and its last four digits.
        assertEquals("Are you sure you want to delete Visa **** 4242 ?", Rider.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        // The list is told of the removal at once, and the other chosen card stays chosen.
        assertEquals(2, list.getCount());
        assertEquals(master, prefs.getIntegerPrefrence("card_id"));
        // getCount drops at once, but the child views are redrawn later, so the test waits for two
        // children.
        Rider.waitFor(() -> list.getChildCount() == 2);
        assertEquals("**** **** **** 4444", Rider.text(list.getChildAt(0), R.id.tvTitle));
        // The delete request carries the card's server id in the path and the rider's phone as the
        // telephone query parameter.
        assertTrue(server.requests().contains("DELETE /api/StripeCustomerCard/" + visa + "?telephone=" + Rider.PHONE));

        View account = home.findViewById(R.id.rl_postpay);
        assertEquals("Calder Mills Ltd", Rider.text(account, R.id.tvPPay));
        account.performClick();
        // Choosing the account stores card_id -1 and card_type Account, which sets it apart from
        // cash's 0.
        assertEquals(-1, prefs.getIntegerPrefrence("card_id"));
        assertEquals("Account", prefs.getStringPrefrence("card_type"));
        account.findViewById(R.id.btn_remove_PPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        // Removing the account hides its row, clears the added flag and falls back to cash:
        // card_id 0 and the cash outline.
        assertEquals(View.GONE, account.getVisibility());
        assertFalse(prefs.getBooleanPrefrence("kPaymentAccount_isAdded"));
        assertEquals(0, prefs.getIntegerPrefrence("card_id"));
        assertEquals(R.drawable.card_outline_main, Screens.background(home.findViewById(R.id.r_cash)));
    }

    @Test
    public void theCompanySettingPicksCashOnlyCardsOnlyOrBoth() {
        // Setting 1 is cash only: the card list and the add button are hidden, and tvCCDisabled
        // gets the cash-only message.
        server.setSetting("CabSnapperPayment", "1");
        login = Rider.logIn(server);
        home = Screens.payments(login);
        // The message fills in once the settings have loaded, so the test waits for it to be
        // non-empty.
        Rider.waitFor(() -> !Rider.text(home.getWindow().getDecorView(), R.id.tvCCDisabled).isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.lvCards).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvAddPaymentMethod).getVisibility());
        assertTrue(Rider.text(home.getWindow().getDecorView(), R.id.tvCCDisabled).endsWith(" is accepting cash payments only"));

        // Setting 2 is cards only, which hides the cash option; the same login is reused and only
        // the screen is rebuilt.
        server.setSetting("CabSnapperPayment", "2");
        openPayments(3);
        assertEquals(View.GONE, home.findViewById(R.id.r_cash).getVisibility());
        assertTrue(Rider.text(home.getWindow().getDecorView(), R.id.tvCCDisabled).endsWith(" is accepting credit card payments only"));

        server.setSetting("CabSnapperPayment", "3");
        // With setting 3 and PaymentType 2, cash, the divider and cards all show, but only one of
        // the four stored cards is listed.
        server.setSetting("PaymentType", "2");
        server.addCard(Rider.PHONE, "PG", "5555555555554444", 3, Screens.NEXT_YEAR);
        openPayments(1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.r_cash).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_or_).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cc_card_disable).getVisibility());
    }
}
