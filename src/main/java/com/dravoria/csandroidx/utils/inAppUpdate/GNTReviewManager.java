/*
 * Decides when to show a rate-the-app dialog and records the answer in a private SharedPreferences
 * file. The chained setters write static fields, so a configuration applies to every later check,
 * including the static showRateDialogIfMeetsConditions, which builds its own instance. monitor()
 * must run on launches: without it, the counters stay at their defaults and, with positive
 * settings, the dialog never shows. The button and cancel handlers store either a never-show flag
 * or a remind date, which later checks read.
 */
package com.dravoria.csandroidx.utils.inAppUpdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.dravoria.csandroidx.R;

import java.util.concurrent.TimeUnit;

/**
 * Rate-this-app prompt. monitor() records the install date and counts launches; the prompt shows
 * once the app is installDays old and launched launchTimes times, again remindInterval days after
 * "Later", never after "Rate now" or "No, thanks". Debug shows it whenever asked.
 */
public class GNTReviewManager {

    private static final String PREF_FILE = "gnt_review_manager";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_REMIND_DATE = "remind_date";
    private static final String KEY_NEVER_SHOW = "never_show";

    /**
     * The settings are kept for the static showRateDialogIfMeetsConditions.
     */
    private static int installDays = 10;
    private static int launchTimes = 10;
    private static int remindInterval = 1;
    private static boolean debug = false;

    private final Context context;

    private GNTReviewManager(Context context) {
        // The application context is kept so that a manager doesn't hold the activity; the
        // activity is passed separately where a dialog or intent needs it.
        this.context = context.getApplicationContext();
    }

    public static GNTReviewManager with(Activity activity) {
        return new GNTReviewManager(activity);
    }

    public GNTReviewManager setInstallDays(int installDays) {
        GNTReviewManager.installDays = installDays;
        return this;
    }

    public GNTReviewManager setLaunchTimes(int launchTimes) {
        GNTReviewManager.launchTimes = launchTimes;
        return this;
    }

    /**
     * Days to wait after "Later".
     */
    public GNTReviewManager setRemindInterval(int remindInterval) {
        GNTReviewManager.remindInterval = remindInterval;
        return this;
    }

    public GNTReviewManager setDebug(boolean debug) {
        GNTReviewManager.debug = debug;
        return this;
    }

    /**
     * Counts one launch; the first call stores the install date.
     */
    public void monitor() {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // 0 means no date is stored yet, so the install date is written once and later launches
        // don't move it.
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // apply() updates the in-memory prefs at once and writes them to disk in the background.
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    /**
     * Shows the prompt when the conditions are met; returns whether it was shown.
     */
    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        GNTReviewManager manager = with(activity);
        if (!manager.shouldShowRateDialog()) {
            return false;
        }
        manager.showRateDialog(activity);
        return true;
    }

    private boolean shouldShowRateDialog() {
        // Debug bypasses every stored condition, including the never-show flag.
        if (debug) {
            return true;
        }
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_NEVER_SHOW, false)) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A missing install date defaults to now, giving an age of 0 days, so the check fails for
        // any installDays above 0.
        long installDate = prefs.getLong(KEY_INSTALL_DATE, now);
        long remindDate = prefs.getLong(KEY_REMIND_DATE, 0);
        // Example with the defaults: 10 launches, installed 10 days ago, and Later pressed a day
        // ago or never, gives true; 9 launches gives false whatever the dates.
        return prefs.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes
                && now - installDate >= TimeUnit.DAYS.toMillis(installDays)
                && (remindDate == 0 || now - remindDate >= TimeUnit.DAYS.toMillis(remindInterval));
    }

    private void showRateDialog(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", would you mind taking a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    // The flag is set before the store opens, so the prompt stays off even if
                    // opening the store throws.
                    prefs(context).edit().putBoolean(KEY_NEVER_SHOW, true).apply();
                    openStorePage(activity);
                })
                .setNeutralButton("Later", (dialog, which) -> remindLater())
                .setNegativeButton("No, thanks", (dialog, which) ->
                        prefs(context).edit().putBoolean(KEY_NEVER_SHOW, true).apply())
                .setOnCancelListener(dialog -> remindLater())
                .show();
    }

    /**
     * Shared by Later and by cancelling the dialog; it restarts the remindInterval wait from now.
     */
    private void remindLater() {
        prefs(context).edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).apply();
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // Tries the store app's market scheme first and falls back to the web URL when no
            // activity handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
}
