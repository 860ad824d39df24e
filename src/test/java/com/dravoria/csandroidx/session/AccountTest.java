/*
 * Robolectric tests of the rider account flows. Each starts from the launcher, or from a session
 * screen built with its own intent, against the server from Rider.server(), which setUp seeds with
 * one rider. Screens are chained: next() takes the intent the current screen started, and open()
 * builds that activity from it. This way the tests walk login, register, phone verification,
 * password reset and password change in the app's order. Results are read from TextInputLayout
 * errors, toasts, snackbars, stored preferences, and what the server recorded: requests, SMS and
 * email bodies, and push tokens.
 */
package com.dravoria.csandroidx.session;

import static com.dravoria.csandroidx.Rider.snackbar;
import static com.dravoria.csandroidx.Rider.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.activities.payment.AddCreditCard;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.activities.session.LoginActivity;
import com.dravoria.csandroidx.activities.session.PhoneVericationActivity;
import com.dravoria.csandroidx.activities.session.RegisterActivity;
import com.dravoria.csandroidx.activities.session.ResetPassword;
import com.dravoria.csandroidx.activities.session.changePassword;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.standin.StandInServer;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account jobs of issue 3, from the launcher through the session screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A phone and email not yet registered. The tests use them for new accounts so the server's
     * duplicate checks do not fire.
     */
    private static final String NEW_PHONE = "07700900456";
    private static final String NEW_EMAIL = "bob.new@mail.example";

    /**
     * Made fresh in setUp for each test.
     */
    private StandInServer server;
    /**
     * Reads back what the app stored: login status, tokens, user, company, password and payment
     * defaults.
     */
    private BasePreferenceHelper prefs;

    @Before
    public void setUp() {
        server = Rider.server();
        // The single existing account the tests log in as.
        server.addRider(Rider.PHONE, Rider.EMAIL, Rider.PASSWORD, "Ann Rider");
        prefs = new BasePreferenceHelper(RuntimeEnvironment.getApplication());
    }

    // ---- jobs

    @Test
    public void logInStoresTheSessionRemembersTheRiderAndOpensHome() {
        Activity login = start();
        type(login, R.id.et_phone, Rider.PHONE);
        type(login, R.id.et_password, "Wrong1234");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password comes back from the server as a field error, so the test waits for it.
        assertTrue(Rider.waitFor(() -> "Invalid password. Try correct password".equals(error(login, R.id.password))));

        type(login, R.id.et_password, Rider.PASSWORD);
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // Success opens Home2 and stores the login status, a Bearer access token, a refresh token,
        // the user and the company data.
        assertEquals(Home2.class.getName(), next(login).getComponent().getClassName());
        assertTrue(prefs.getLoginStatus());
        assertTrue(prefs.getUserToken().startsWith("Bearer "));
        assertFalse(prefs.geRefreshToken().isEmpty());
        assertEquals(Rider.PHONE, prefs.getUser().getContent().get(1).getUser().getTelephoneNo());
        assertNotNull(prefs.getCompanyData().getPhoneNumber());

        // A new login screen refills phone and password from remember-me.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Rider.PHONE, text(again, R.id.et_phone));
        assertEquals(Rider.PASSWORD, text(again, R.id.et_password));
        assertTrue(((CheckBox) again.findViewById(R.id.cbRemember)).isChecked());
    }

    @Test
    public void registerSendsTheDeviceCodeAndOpensVerification() {
        Intent verify = toVerification();
        // The code in the SMS to the new number must equal the int extra passed to verification,
        // compared as text.
        String code = code(server.lastSms(NEW_PHONE));
        assertEquals(code, verify.getIntExtra("random_number", 0) + "");
        assertEquals(NEW_PHONE, verify.getStringExtra("social_phone"));
        assertEquals(NEW_EMAIL, verify.getStringExtra("social_email"));
    }

    @Test
    public void verifyCodeWithResendCreatesTheAccountAndOpensAddCard() {
        Activity pva = open(PhoneVericationActivity.class, toVerification());
        // Five digits fail on the screen itself. 999999 reaches the code check and fails with
        // err_pin.
        type(pva, R.id.et_pin, "12345");
        pva.findViewById(R.id.btn_verify).performClick();
        assertEquals("Enter 6 digit pin", error(pva, R.id.pin));
        type(pva, R.id.et_pin, "999999");
        pva.findViewById(R.id.btn_verify).performClick();
        assertEquals(pva.getString(R.string.err_pin), error(pva, R.id.pin));

        // An immediate resend is refused while the counter runs. After 60 seconds of main-looper
        // time the counter hides, and a resend then sends a different SMS and shows the counter
        // again.
        pva.findViewById(R.id.ll_resend).performClick();
        assertTrue(snackbar(pva).startsWith("You can request a new pin after "));
        String first = server.lastSms(NEW_PHONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, pva.findViewById(R.id.tv_counter).getVisibility());
        pva.findViewById(R.id.ll_resend).performClick();
        assertTrue(Rider.waitFor(() -> !first.equals(server.lastSms(NEW_PHONE))));
        assertTrue(Rider.waitFor(() -> pva.findViewById(R.id.tv_counter).getVisibility() == View.VISIBLE));

        // Entering the code from the latest SMS creates the account.
        type(pva, R.id.et_pin, code(server.lastSms(NEW_PHONE)));
        pva.findViewById(R.id.btn_verify).performClick();
        Intent card = next(pva);
        assertEquals(AddCreditCard.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getBooleanExtra("NewReg", false));
        assertTrue(prefs.getLoginStatus());
        assertEquals(NEW_EMAIL, prefs.getUser().getContent().get(1).getUser().getEmailAddress());
        // A new account starts with cash payment and card id 0.
        assertEquals(0, prefs.getIntegerPrefrence("card_id"));
        assertEquals("Cash", prefs.getStringPrefrence("card_type"));
        // The server holds this device's Firebase messaging token for the new number.
        assertEquals(deviceToken(), server.pushToken(NEW_PHONE));
    }

    @Test
    public void forgotPasswordResetsByCodeThenUpdatesOrKeepsIt() {
        Activity login = start();
        type(login, R.id.et_phone, Rider.PHONE);
        // Forgot-password carries the login screen into the reset screen. Its button is pressed
        // with nothing typed there, so the phone must come from the intent chain.
        login.findViewById(R.id.tv_forgot_pass).performClick();
        Activity reset = open(ResetPassword.class, next(login));
        reset.findViewById(R.id.btn_reset).performClick();
        Activity pva = open(PhoneVericationActivity.class, next(reset));
        type(pva, R.id.et_pin, code(server.lastSms(Rider.PHONE)));
        pva.findViewById(R.id.btn_verify).performClick();
        Intent update = next(pva);
        // Verification stores a temporary password in preferences; it must not equal the literal
        // 12345678.
        String temp = prefs.getStringPrefrence("password");
        assertNotEquals("12345678", temp);

        // The same update intent is opened twice: first to keep the temporary password, then to
        // replace it.
        Activity keep = open(changePassword.class, update);
        // The first back only warns by snackbar, and the second back goes on to Home2.
        keep.onBackPressed();
        assertEquals("Again press back to keep \"" + temp + "\" as password.", snackbar(keep));
        keep.onBackPressed();
        assertEquals(Home2.class.getName(), shadowOf(keep).getNextStartedActivity().getComponent().getClassName());

        Activity cp = open(changePassword.class, update);
        // The temporary password is prefilled as the old password.
        assertEquals(temp, text(cp, R.id.et_old_password));
        type(cp, R.id.et_new_password, "Fresh1234");
        type(cp, R.id.et_confirm_new_password, "Fresh1234");
        cp.findViewById(R.id.btn_change_password).performClick();
        assertEquals(Home2.class.getName(), next(cp).getComponent().getClassName());
        // Clearing preferences and logging in with the new password shows the server kept the
        // change.
        prefs.clearAll();
        assertEquals(Home2.class.getName(), logIn(Rider.PHONE, "Fresh1234").getComponent().getClassName());
    }

    @Test
    public void resetModeShowsTheServersRejection() {
        logIn(Rider.PHONE, Rider.PASSWORD);
        // In reset mode with a temporary password the server never issued, the server rejects the
        // old password. The error shows on the new-password field.
        Activity cp = open(changePassword.class, new Intent(RuntimeEnvironment.getApplication(), changePassword.class)
                .putExtra("KEY_RESET_PASS", true).putExtra("KEY_TEMP_PASS", "Stale1234"));
        type(cp, R.id.et_new_password, "Fresh1234");
        type(cp, R.id.et_confirm_new_password, "Fresh1234");
        cp.findViewById(R.id.btn_change_password).performClick();
        assertTrue(Rider.waitFor(() -> "Old password is incorrect".equals(error(cp, R.id.new_password))));
    }

    @Test
    public void verificationCodesSpreadOverSixDigits() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        PhoneVericationActivity pva = Robolectric.buildActivity(PhoneVericationActivity.class).setup().get();
        // Each screen's generator is sampled 200 times.
        for (IntSupplier code : new IntSupplier[] {reg::genRandomNumber, pva::genRandomNumber}) {
            Set<Character> first = new HashSet<>();
            boolean lastFree = false;
            for (int i = 0; i < 200; i++) {
                String c = code.getAsInt() + "";
                // Every code has six digits, so a leading zero would fail here.
                assertEquals(6, c.length());
                first.add(c.charAt(0));
                // Set once any code has its sixth digit unlike its third. Together with more than
                // two distinct first digits, this rejects output with fixed positions.
                lastFree |= c.charAt(5) != c.charAt(2);
            }
            assertTrue(first.size() > 2 && lastFree);
        }
    }

    @Test
    public void forgotPhoneNumberSendsItByEmail() {
        Activity login = start();
        // Forgot-phone opens ResetPassword in its email mode.
        login.findViewById(R.id.tv_forgot_phone).performClick();
        Activity reset = open(ResetPassword.class, next(login));
        assertEquals("Forgot Phone Number?", text(reset, R.id.tv_welcome));
        type(reset, R.id.et_email, Rider.EMAIL);
        reset.findViewById(R.id.btn_reset).performClick();
        assertNotNull(snackbar(reset));
        // Both the snackbar and the email body must carry the rider's phone.
        assertTrue(snackbar(reset).endsWith(" at " + Rider.PHONE));
        assertTrue(server.lastEmail(Rider.EMAIL).contains(Rider.PHONE));
    }

    @Test
    public void sessionRefreshesOnExpiryThenLogsInAgainThenGivesUp() {
        logIn(Rider.PHONE, Rider.PASSWORD);
        // Kept so it can be put back later, after the session has moved on to newer tokens.
        String used = prefs.geRefreshToken(), expired = prefs.getUserToken();
        server.expireAccessTokens();
        Activity cp = Robolectric.buildActivity(changePassword.class).setup().get();
        // The first update after expiry fails, the session is refreshed and the rider is asked to
        // retry. The retry then succeeds.
        update(cp, Rider.PASSWORD, "Newer1234");
        assertTrue(Rider.waitFor(() -> "Session Refreshed, try again".equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(expired, prefs.getUserToken());
        update(cp, Rider.PASSWORD, "Newer1234");
        assertTrue(Rider.waitFor(() -> "Password updated successfully".equals(ShadowToast.getTextOfLatestToast())));

        server.expireAccessTokens();
        // With the old refresh token put back, the access token must still change. The retry then
        // stores Third1234 as the password.
        prefs.putRefreshToken(used);
        String before = prefs.getUserToken();
        update(cp, "Newer1234", "Third1234");
        assertTrue(Rider.waitFor(() -> !before.equals(prefs.getUserToken())));
        update(cp, "Newer1234", "Third1234");
        assertTrue(Rider.waitFor(() -> "Third1234".equals(prefs.getStringPrefrence("password"))));

        server.expireAccessTokens();
        prefs.putRefreshToken(used);
        // With the stored password also emptied, the session cannot be renewed. The app opens
        // login with a toast and clears the login status.
        prefs.setStringPrefrence("password", "");
        update(cp, "Third1234", "Fourth1234");
        assertEquals(LoginActivity.class.getName(), next(cp).getComponent().getClassName());
        assertEquals("You session has expired, please login", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getLoginStatus());
    }

    @Test
    public void pushTokenTravelsInTheLogin() {
        // Logging in sends the device's messaging token; the server and preferences both keep it.
        Rider.logIn(server);
        assertEquals(deviceToken(), server.pushToken(Rider.PHONE));
        assertEquals(deviceToken(), prefs.getDeviceToken());
    }

    // ---- rules and error answers

    @Test
    public void checksAndErrorAnswers() {
        Activity login = start();
        // Each row holds phone, password, the layout expected to show the error, and its text. All
        // of them must fail before any request, as the empty request log checks.
        Object[][] loginChecks = {
                {"", "", R.id.phone_, "Enter phone number"},
                {Rider.PHONE, "", R.id.password, "Enter password "},
                {"0770090", Rider.PASSWORD, R.id.phone_, "Enter valid phone number"},
                {Rider.PHONE, "Short1", R.id.password, "Minimum 8 characters required"},
                {Rider.PHONE, " Secret123", R.id.password, "Spaces at start/end not allowed"}};
        // Both fields are overwritten each round, so no row inherits input from the one before.
        for (Object[] c : loginChecks) {
            type(login, R.id.et_phone, (String) c[0]);
            type(login, R.id.et_password, (String) c[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(c[3], error(login, (int) c[2]));
        }
        assertTrue(server.requests().isEmpty());

        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds name, phone, email, password, layout id and error text. The last two rows
        // depend on the server's duplicate check, hence the wait inside the loop.
        Object[][] regChecks = {
                {"", NEW_PHONE, NEW_EMAIL, "Secret123", R.id.name, "Enter full name"},
                {"Bob New ", NEW_PHONE, NEW_EMAIL, "Secret123", R.id.name, "Spaces at start or end not allowed"},
                {"Bob New", "", NEW_EMAIL, "Secret123", R.id.phone_, "Enter phone number"},
                {"Bob New", NEW_PHONE, "", "Secret123", R.id.email, "Enter Email address"},
                {"Bob New", NEW_PHONE, NEW_EMAIL, "", R.id.password, "Enter password "},
                {"Bob", NEW_PHONE, NEW_EMAIL, "Secret123", R.id.name, "Enter full name"},
                {"Bob New", "0770090", NEW_EMAIL, "Secret123", R.id.phone_, "Enter valid phone number"},
                {"Bob New", NEW_PHONE, "bob.new@", "Secret123", R.id.email, "Enter valid Email address"},
                {"Bob New", NEW_PHONE, NEW_EMAIL, "Short1", R.id.password, "Minimum 8 characters required"},
                {"Bob New", NEW_PHONE, NEW_EMAIL, "Secret123 ", R.id.password, "Spaces at start/end not allowed"},
                {"Bob New", Rider.PHONE, NEW_EMAIL, "Secret123", R.id.phone_, "Phone number is already registered!!"},
                {"Bob New", NEW_PHONE, Rider.EMAIL, "Secret123", R.id.email, "Email address is already registered!!"}};
        for (Object[] c : regChecks) {
            fillRegister(reg, (String) c[0], (String) c[1], (String) c[2], (String) c[3]);
            // The expected message is the failure text, so a failing row names itself.
            assertTrue(c[5].toString(), Rider.waitFor(() -> c[5].equals(error(reg, (int) c[4]))));
        }
        // No row got far enough to send an SMS to the new number.
        assertNull(server.lastSms(NEW_PHONE));

        // A reset for an unregistered phone, passed in the phone extra.
        Activity byPhone = open(ResetPassword.class, new Intent().putExtra("phone", NEW_PHONE)
                .setClass(RuntimeEnvironment.getApplication(), ResetPassword.class));
        byPhone.findViewById(R.id.btn_reset).performClick();
        assertTrue(Rider.waitFor(() -> "Phone number is not registered".equals(error(byPhone, R.id.phone))));
        Activity byMail = Robolectric.buildActivity(ResetPassword.class, new Intent(RuntimeEnvironment.getApplication(),
                ResetPassword.class).putExtra("KEY_RESET_PHONE", true)).setup().get();
        type(byMail, R.id.et_email, "nobody@mail.example");
        byMail.findViewById(R.id.btn_reset).performClick();
        assertTrue(Rider.waitFor(() -> "Email address is not registered".equals(error(byMail, R.id.email))));

        // Verification in reset-phone mode with a wrong pin shows the server's error.
        Activity pva = Robolectric.buildActivity(PhoneVericationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PhoneVericationActivity.class).putExtra("KEY_RESET_PHONE", true).putExtra("social_phone", Rider.PHONE)).setup().get();
        type(pva, R.id.et_pin, "999999");
        pva.findViewById(R.id.btn_verify).performClick();
        assertTrue(Rider.waitFor(() -> "Invalid pin entered".equals(error(pva, R.id.pin))));
    }

    // ---- driving the screens

    /** The launcher with nobody logged in, and the login screen it opens. */
    private static Activity start() {
        // With no login stored, the launcher starts LoginActivity.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails early if the intent targets another screen. The intent must name a component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity starts (the location-permission request, with no component, skipped). */
    private static Intent next(Activity activity) {
        // A one-element array lets the lambda hand back its result.
        Intent[] next = new Intent[1];
        // Each poll pops one started intent, so intents without a component are used up and the
        // wait goes on. The result of waitFor is unused; the assert below does the check.
        Rider.waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertNotNull(next[0]);
        return next[0];
    }

    /** Logs in from the start with remember-me; the intent of the next screen. */
    private static Intent logIn(String phone, String password) {
        Activity login = start();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return next(login);
    }

    /** A new rider from the start: unknown number at login, the register form, its SMS; the verification intent. */
    private Intent toVerification() {
        // An unknown phone at login sends the rider to register, with the phone already filled in.
        Activity login = start();
        type(login, R.id.et_phone, NEW_PHONE);
        type(login, R.id.et_password, "Bobs1234");
        login.findViewById(R.id.btn_login).performClick();
        Activity reg = open(RegisterActivity.class, next(login));
        assertEquals("No account registered, please create new account", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PHONE, text(reg, R.id.et_phone));
        // The password is read back from the register screen, so whatever login carried over is
        // reused.
        fillRegister(reg, "Bob Newman", NEW_PHONE, NEW_EMAIL, text(reg, R.id.et_password));
        return next(reg);
    }

    private static void fillRegister(Activity reg, String name, String phone, String email, String password) {
        type(reg, R.id.et_name, name);
        type(reg, R.id.et_phone, phone);
        type(reg, R.id.et_email, email);
        type(reg, R.id.et_password, password);
        reg.findViewById(R.id.btn_register).performClick();
    }

    private static void update(Activity cp, String old, String fresh) {
        type(cp, R.id.et_old_password, old);
        type(cp, R.id.et_new_password, fresh);
        type(cp, R.id.et_confirm_new_password, fresh);
        cp.findViewById(R.id.btn_change_password).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null when the layout shows no error.
     */
    private static String error(Activity activity, int id) {
        CharSequence e = ((TextInputLayout) activity.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }


    private static String code(String sms) {
        // Takes the first standalone run of six digits. On failure the assert prints the whole
        // SMS.
        Matcher m = Pattern.compile("\\b(\\d{6})\\b").matcher(sms);
        assertTrue(sms, m.find());
        return m.group(1);
    }

    private static String deviceToken() {
        // The token the app sends, read from the result of the messaging token task.
        return FirebaseMessaging.getInstance().getToken().getResult();
    }
}
