/*
 * Drives each job reachable from Home2's drawer end to end: profile, change password, log out,
 * about, notifications, share, dashboard, store update, rate prompt and Crashlytics keys. home()
 * logs in and starts Home2, and tapHeader() opens the drawer and taps a header entry. profile()
 * builds on tapHeader() to return the settings fragment's view. The controller field carries the
 * running Home2 to tearDown, which destroys it after each test. A test that destroys Home2 itself
 * must set the field to null.
 */
package com.dravoria.csandroidx.drawer;

import static com.dravoria.csandroidx.Rider.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.AboutUs;
import com.dravoria.csandroidx.activities.Notifications;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.activities.session.LoginActivity;
import com.dravoria.csandroidx.activities.session.changePassword;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.standin.StandInServer;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Issue 9: each job reached from Home2's drawer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Set again by setUp before each test, so settings such as the app version apply to that test
     * alone.
     */
    private StandInServer server;
    private BasePreferenceHelper prefs;
    /**
     * The running Home2, or null once a test has destroyed it itself.
     */
    private ActivityController<Home2> controller;

    @Before
    public void setUp() {
        server = Rider.server();
        prefs = new BasePreferenceHelper(RuntimeEnvironment.getApplication());
    }

    /** Home2 is destroyed, as the system would, so its timers stop and none of its calls reaches the next test. */
    @After
    public void tearDown() {
        // Null when no Home2 was started or a test already destroyed it, so nothing is destroyed
        // twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Logs in, starts Home2 and waits until its company-info call has answered. */
    private Home2 home() {
        controller = Robolectric.buildActivity(Home2.class, Rider.logIn(server)).setup();
        Home2 home = controller.get();
        // Waiting until the company info is stored means screens that read it, such as About us,
        // see the fetched values.
        Rider.waitFor(() -> prefs.getCompanyInfo() != null);
        return home;
    }

    private void tapHeader(Home2 home, int id) {
        // These entries are views inside the navigation header rather than menu items, so they are
        // found and clicked there once the menu button has opened the drawer.
        home.findViewById(R.id.btn_menu).performClick();
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id).performClick();
        // Runs whatever the click posted, such as the fragment swap or an activity start, before
        // the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View profile(Home2 home) {
        tapHeader(home, R.id.menu_profile);
        // The profile entry puts the settings fragment into frag_container. requireView fails the
        // test if that fragment has no view.
        return home.getSupportFragmentManager().findFragmentById(R.id.frag_container).requireView();
    }

    @Test
    public void profileShowsStoredUser() {
        View settings = profile(home());
        assertEquals("Ann Rider", text(settings, R.id.tv_name));
        assertEquals(Rider.EMAIL, text(settings, R.id.tv_mail));
        assertEquals(Rider.PHONE, text(settings, R.id.tv_phone));
    }

    @Test
    public void changePasswordUpdatesServerAndSaveRemembersIt() {
        Home2 home = home();
        profile(home).findViewById(R.id.chng_pass).performClick();
        // Robolectric records the started intent without launching it, so the test builds the next
        // screen from it by hand.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(changePassword.class.getName(), next.getComponent().getClassName());
        Activity change = Robolectric.buildActivity(changePassword.class, next).setup().get();
        ((EditText) change.findViewById(R.id.et_old_password)).setText(Rider.PASSWORD);
        ((EditText) change.findViewById(R.id.et_new_password)).setText("Fresh5678");
        ((EditText) change.findViewById(R.id.et_confirm_new_password)).setText("Fresh5678");
        change.findViewById(R.id.btn_change_password).performClick();
        assertTrue(Rider.waitFor(() -> "Password updated successfully".equals(ShadowToast.getTextOfLatestToast())));
        // Remember-me stays off after the change until the snackbar's action is tapped. The action
        // then stores the new password and turns the flag on.
        assertFalse(prefs.getBooleanPrefrence("cs_remember_user"));
        change.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("Fresh5678", prefs.getStringPrefrence("password"));
        assertTrue(prefs.getBooleanPrefrence("cs_remember_user"));
    }

    @Test
    public void logOutFromProfileAndFromDrawerKeepsRememberedLogin() {
        // The profile's logout button and the drawer entry must behave alike, so one loop runs
        // both.
        for (boolean fromProfile : new boolean[]{true, false}) {
            Home2 home = home();
            // As if "Remember me" had been ticked at log-in.
            prefs.setStringPrefrence("password", Rider.PASSWORD);
            prefs.setBooleanPrefrence("cs_remember_user", true);
            if (fromProfile) {
                profile(home).findViewById(R.id.logout).performClick();
            } else {
                tapHeader(home, R.id.menu_logout);
            }
            // tv_accept confirms the logout dialog, which is the latest one shown.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(home.isFinishing());
            // The controller field is cleared on the next line, so tearDown skips it and the next
            // pass starts a new Home2.
            controller.pause().stop().destroy(); // as the system does after finishAffinity
            controller = null;
            // Logout clears the user and the login status, yet the remembered phone and password
            // still fill the login screen.
            assertNull(prefs.getUser());
            assertFalse(prefs.getLoginStatus());
            Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            assertEquals(Rider.PHONE, text(login, R.id.et_phone));
            assertEquals(Rider.PASSWORD, text(login, R.id.et_password));
        }
    }

    @Test
    public void aboutUsShowsFetchedCompanyInfo() {
        Home2 home = home();
        tapHeader(home, R.id.menu_about);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), next.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutUs.class, next).setup().get();
        assertEquals("Kirklees Cabs", text(about, R.id.tv_company_name));
        assertEquals("Private hire taxis in Huddersfield and the Colne and Holme valleys. Open 24 hours, 7 days a week.",
                text(about, R.id.tv_company_description));
        assertEquals("12 Railway Street, Huddersfield, HD1 1JP", text(about, R.id.tv_company_address));
        assertEquals("01484 530000", text(about, R.id.tv_company_phone));
    }

    @Test
    public void notificationsOpenFromMenuAndBellAndGoBack() {
        Home2 home = home();
        // Notifications is a menu item, not a header view, so it is triggered through the menu.
        // The bell on Home2 is a second route to the same screen.
        home.findViewById(R.id.btn_menu).performClick();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_notif, 0);
        assertEquals(Notifications.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_notif).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Notifications.class.getName(), next.getComponent().getClassName());
        Activity notifications = Robolectric.buildActivity(Notifications.class, next).setup().get();
        assertEquals("You have no notifications", text(notifications, R.id.tv_no_notifications));
        notifications.findViewById(R.id.iv_back).performClick();
        assertTrue(notifications.isFinishing());
    }

    @Test
    public void shareOffersInvitationAndDashboardRestartsHome() {
        Home2 home = home();
        tapHeader(home, R.id.menu_share);
        // Share starts a chooser wrapping ACTION_SEND, with invitation_title as the subject and
        // invitation_text formatted with the package name as the text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.invitation_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.invitation_text, "com.dravoria.csandroidx"), share.getStringExtra(Intent.EXTRA_TEXT));

        // Dashboard starts a new Home2 and finishes the current one rather than returning to it.
        tapHeader(home, R.id.menu_dash);
        assertEquals(Home2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerBackendVersionAsksForStoreUpdate() {
        // 8.3 is newer than the app's 8.2, so Home2 must offer the update.
        server.setAppVersion(8.3);
        Home2 home = home();
        assertTrue(Rider.waitFor(() -> DrawerRulesTest.updateDialog() != null));
        Dialog update = DrawerRulesTest.updateDialog();
        // The dialog cannot be cancelled. Its button opens the store page for the app's package.
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.tv_reject).performClick();
        assertEquals("market://details?id=com.dravoria.csandroidx", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptShowsOnLaunchOnceThresholdsAreMet() {
        SharedPreferences review = RuntimeEnvironment.getApplication().getSharedPreferences("gnt_review_manager", 0);
        // The install is seeded four days old with four launches recorded, so starting Home2 is
        // enough for the prompt to show.
        review.edit().putLong("install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).putInt("launch_times", 4).apply();
        home();
        assertTrue(DrawerRulesTest.rateDialog() != null);
    }

    @Test
    public void crashlyticsKeysCarryUserCompanyAndVersion() {
        for (String key : new String[]{"User", "Company", "AppVersion"}) {
            // FirebaseCrashlytics.getInstance() returns one shared instance, so the keys are
            // blanked first and values left by other tests cannot satisfy the assertions.
            FirebaseCrashlytics.getInstance().setCustomKey(key, "");
        }
        home();
        // On start Home2 sets User to the rider's phone, Company to company id 104 and AppVersion
        // to 8.2.
        assertEquals(Rider.PHONE, FirebaseCrashlytics.getInstance().getCustomKeys().get("User"));
        assertEquals("104", FirebaseCrashlytics.getInstance().getCustomKeys().get("Company"));
        assertEquals("8.2", FirebaseCrashlytics.getInstance().getCustomKeys().get("AppVersion"));
    }
}
