/*
 * Checks AddCompanyAccount, where a rider links a PostPay account by email and password. The first
 * test reaches it from the payment screen, saves a known account and sees the reopened payment
 * screen show it. The second test runs the local checks in order, then sends a wrong password.
 * setUp logs in, and enter() fills both fields and taps the add button.
 */
package com.dravoria.csandroidx.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.payment.AddCompanyAccount;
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

/** Job 3: adding a company (PostPay) account (AddCompanyAccount), which the payment screen then shows. */
@RunWith(RobolectricTestRunner.class)
public class AddCompanyAccountTest {
    StandInServer server;
    BasePreferenceHelper prefs;
    Intent login;

    @Before
    public void setUp() {
        server = Rider.server();
        prefs = new BasePreferenceHelper(RuntimeEnvironment.getApplication());
        // Kept so each test can open the payment screen as the logged-in rider.
        login = Rider.logIn(server);
    }

    static void enter(Activity a, String email, String password) {
        ((EditText) a.findViewById(R.id.Username_et)).setText(email);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btn_add_account).performClick();
    }

    static CharSequence error(Activity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getError();
    }

    @Test
    public void aKnownAccountIsStoredAndThePaymentScreenShowsIt() {
        Activity payments = Screens.payments(login);
        payments.findViewById(R.id.tvAddPaymentMethod).performClick();
        // The add-payment dialog's rl_account row starts AddCompanyAccount, built here from the
        // recorded intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_account).performClick();
        Activity add = Robolectric.buildActivity(AddCompanyAccount.class, shadowOf(payments).getNextStartedActivity()).setup().get();

        enter(add, "travel@calder-mills.example", "CalderMills1");
        // The lookup answers asynchronously and the screen finishes on success, so finishing is
        // the signal to read the stored account.
        Rider.waitFor(add::isFinishing);
        assertEquals("PostPay Account Added", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBooleanPrefrence("kPaymentAccount_isAdded"));
        assertEquals(501, prefs.getIntegerPrefrence("kPaymentAccount_UserId"));
        assertEquals("Sarah Lodge", prefs.getStringPrefrence("kPaymentAccount_UserName"));
        assertEquals("travel@calder-mills.example", prefs.getStringPrefrence("kPaymentAccount_UserEmail"));
        assertEquals("01484 700100", prefs.getStringPrefrence("kPaymentAccount_UserPhone"));
        assertEquals(90001L, prefs.getLongPrefrence("kPaymentAccount_CustomerId"));
        assertEquals("Calder Mills Ltd", prefs.getStringPrefrence("kPaymentAccount_CustomerName"));
        assertEquals("01484 700000", prefs.getStringPrefrence("kPaymentAccount_CustomerPhone"));

        // A freshly built payment screen reads the stored account, and its PostPay row shows the
        // customer name.
        Activity back = Screens.payments(login);
        assertEquals(View.VISIBLE, back.findViewById(R.id.rl_postpay).getVisibility());
        assertEquals("Calder Mills Ltd", Rider.text(back.findViewById(R.id.rl_postpay), R.id.tvPPay));
    }

    @Test
    public void theChecksRunInOrderAndAnUnknownAccountIsRefused() {
        Activity a = Robolectric.buildActivity(AddCompanyAccount.class).setup().get();
        enter(a, "", "");
        // Each call fixes the previous fault. The address without ".example" is refused and the
        // full one is accepted. "Cal" has three characters, one short of the minimum of 4.
        assertEquals("Enter Email address", error(a, R.id.username));
        enter(a, "travel@calder-mills", "");
        assertEquals("Enter valid Email address", error(a, R.id.username));
        enter(a, "travel@calder-mills.example", "");
        assertEquals("Enter password", error(a, R.id.password));
        enter(a, "travel@calder-mills.example", "Cal");
        assertEquals("Min length 4", error(a, R.id.password));
        // None of the four refusals may reach the account lookup.
        assertFalse(server.requests().contains("POST /api/GetAccountCustomerUser"));

        enter(a, "travel@calder-mills.example", "WrongPassword");
        // The server's refusal shows in a snackbar, the button is enabled again for another try,
        // and nothing is stored.
        assertEquals("Invalid account details, No account found with these details", Rider.snackbar(a));
        assertTrue(a.findViewById(R.id.btn_add_account).isEnabled());
        assertFalse(a.isFinishing());
        assertFalse(prefs.getBooleanPrefrence("kPaymentAccount_isAdded"));
    }
}
