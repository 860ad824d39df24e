/*
 * Checks the rules behind Home2's drawer jobs: the order of the change-password screen's local
 * checks and its use of the server's reply, the version comparison that decides the update dialog,
 * and the rate prompt's thresholds with its "Later" and "No, thanks" answers. The two dialog
 * finders are static so that DrawerTest can reuse them.
 */
package com.dravoria.csandroidx.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.Rider;
import com.dravoria.csandroidx.activities.Notifications;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.activities.session.changePassword;
import com.dravoria.csandroidx.standin.StandInServer;
import com.dravoria.csandroidx.utils.inAppUpdate.GNTReviewManager;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** Issue 9: the rules the drawer's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DrawerRulesTest {

    /** The showing "Update available" dialog of Home2, or null. */
    static Dialog updateDialog() {
        // Only dialogs still showing count, because the shadow list also keeps dismissed ones. The
        // update dialog is recognised by its tv_reject view carrying the label "Update".
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView button = d.isShowing() ? d.findViewById(R.id.tv_reject) : null;
            if (button != null && "Update".contentEquals(button.getText())) {
                return d;
            }
        }
        return null;
    }

    /** The showing rate-the-app prompt, or null. */
    static AlertDialog rateDialog() {
        // The rate prompt is told apart from other alert dialogs by its neutral button reading
        // "Later". A dismissed prompt stays in the list but fails isShowing, so callers can wait
        // for it to go.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && "Later".contentEquals(((AlertDialog) d).getButton(AlertDialog.BUTTON_NEUTRAL).getText())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Returns the layout's error as a String, or null when none shows, so it compares directly
     * with the table's expected text.
     */
    private static String error(Activity a, int layout) {
        CharSequence e = ((TextInputLayout) a.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void changePasswordChecksInOrderThenShowsServerMessage() {
        StandInServer server = Rider.server();
        Rider.logIn(server);
        Activity change = Robolectric.buildActivity(changePassword.class).setup().get();
        // Each row makes one more field pass than the row before, so each message appears only if
        // the checks run in this order. For example, "Short1" has six characters and fails the
        // eight-character minimum before the empty new password is looked at.
        String[][] steps = {
                // old, new, confirm, layout with the error, message
                {"", "", "", "password", "Old password is required"},
                {"Short1", "", "", "password", "Old password minimum Length 8"},
                {"Secret123", "", "", "new_password", "New password is required"},
                {"Secret123", "Short1", "", "new_password", "New password minimum Length 8"},
                {"Secret123", "Fresh5678", "", "c_new_password", "Confirm password is required"},
                {"Secret123", "Fresh5678", "Short1", "c_new_password", "Confirm password minimum Length 8"},
                {"Secret123", "Fresh5678", "Fresh5679", "c_new_password", "Confirm password not matching"},
                {"Secret123", "Secret123", "Secret123", "new_password", "Same as old password"},
        };
        for (String[] s : steps) {
            ((TextView) change.findViewById(R.id.et_old_password)).setText(s[0]);
            ((TextView) change.findViewById(R.id.et_new_password)).setText(s[1]);
            ((TextView) change.findViewById(R.id.et_confirm_new_password)).setText(s[2]);
            change.findViewById(R.id.btn_change_password).performClick();
            // The table names the layout by resource name, so it is resolved to an id here.
            int layout = change.getResources().getIdentifier(s[3], "id", change.getPackageName());
            assertEquals(s[4], error(change, layout));
        }
        // All eight rows are refused on the device, so none may reach the password endpoint.
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith("/UpdatePassword")));

        ((TextView) change.findViewById(R.id.et_old_password)).setText("Wrong1234");
        ((TextView) change.findViewById(R.id.et_new_password)).setText("Fresh5678");
        ((TextView) change.findViewById(R.id.et_confirm_new_password)).setText("Fresh5678");
        // Each value has nine characters and passes every local check, so this is the first
        // request sent. The server's refusal arrives asynchronously and lands on the old-password
        // layout.
        change.findViewById(R.id.btn_change_password).performClick();
        assertTrue(Rider.waitFor(() -> "Old password is incorrect".equals(error(change, R.id.password))));
    }

    @Test
    public void equalBackendVersionOpensNoUpdateDialog() {
        StandInServer server = Rider.server();
        // 8.2 equals the app's own version, so no update may be offered.
        server.setAppVersion(8.2);
        ActivityController<Home2> home = Robolectric.buildActivity(Home2.class, Rider.logIn(server)).setup();
        assertTrue(Rider.waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith("/GetAppVersionFromCompany"))));
        // The answer may follow the request, so the wait ends when a dialog appears or one second
        // has passed. Its result is ignored and the assertion decides.
        long until = System.currentTimeMillis() + 1000;
        Rider.waitFor(() -> updateDialog() != null || System.currentTimeMillis() > until);
        assertNull(updateDialog());
        home.pause().stop().destroy();
    }

    @Test
    public void ratePromptNeedsBothThresholdsAndHonoursLaterAndNever() {
        Activity host = Robolectric.buildActivity(Notifications.class).setup().get();
        // The review manager keeps its dates in this file. Writing install_date and remind_date
        // directly ages them without real waiting.
        SharedPreferences review = RuntimeEnvironment.getApplication().getSharedPreferences("gnt_review_manager", 0);
        long day = TimeUnit.DAYS.toMillis(1);
        GNTReviewManager manager = GNTReviewManager.with(host).setInstallDays(3).setLaunchTimes(5).setRemindInterval(3).setDebug(false);
        // Four launches, one short of the five required.
        for (int i = 0; i < 4; i++) {
            manager.monitor();
        }
        review.edit().putLong("install_date", System.currentTimeMillis() - 4 * day).apply();
        // 4 days already meet the 3-day threshold, so only the launch count refuses here.
        assertFalse(GNTReviewManager.showRateDialogIfMeetsConditions(host)); // 4 launches, 4 days
        manager.monitor();
        review.edit().putLong("install_date", System.currentTimeMillis() - 2 * day).apply();
        // Now 5 launches pass, but 2 days do not.
        assertFalse(GNTReviewManager.showRateDialogIfMeetsConditions(host)); // 5 launches, 2 days
        review.edit().putLong("install_date", System.currentTimeMillis() - 3 * day).apply();
        // At exactly 5 launches and 3 days the prompt shows, so both comparisons include the
        // threshold itself.
        assertTrue(GNTReviewManager.showRateDialogIfMeetsConditions(host)); // 5 launches, 3 days

        rateDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // "Later"
        Rider.waitFor(() -> rateDialog() == null);
        // Right after "Later" the 3-day reminder interval has not passed, so the prompt is refused
        // although both thresholds hold.
        assertFalse(GNTReviewManager.showRateDialogIfMeetsConditions(host));
        review.edit().putLong("remind_date", System.currentTimeMillis() - 3 * day).apply();
        assertTrue(GNTReviewManager.showRateDialogIfMeetsConditions(host));

        rateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "No, thanks"
        Rider.waitFor(() -> rateDialog() == null);
        // After "No, thanks", even a 30-day-old reminder and one more launch must not bring the
        // prompt back.
        review.edit().putLong("remind_date", System.currentTimeMillis() - 30 * day).apply();
        manager.monitor();
        assertFalse(GNTReviewManager.showRateDialogIfMeetsConditions(host));
    }
}
