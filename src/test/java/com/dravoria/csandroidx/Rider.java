package com.dravoria.csandroidx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.activities.session.LoginActivity;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.standin.StandInServer;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** What the tests share: the stand-in servers, a rider who signed up earlier, and waiting for the network. */
public final class Rider {
    public static final String PHONE = "07700900123";
    public static final String EMAIL = "ann.rider@mail.example";
    public static final String PASSWORD = "Secret123";

    private Rider() {
    }

    /** The stand-in servers, back at their seed data, with nothing left in the database or the stop list. */
    public static StandInServer server() {
        StandInServer server = StandInServer.shared();
        // Answers that a previous test's screens still waited for land on this test's main looper:
        // they are run and dropped here, and whatever they stored is cleared.
        long deadline = System.currentTimeMillis() + 10_000, quietSince = 0;
        int seen = -1;
        while (System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException | InterruptedException leftover) {
                // a callback of a screen that is gone
            }
            if (server.busy() || server.requests().size() != seen) {
                seen = server.requests().size();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                break;
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences_CS", 0).edit().clear().commit();
        server.reset();
        FirebaseDatabase.reset();
        MainActivity.clearVia();
        forgetSnackbars();
        return server;
    }

    /**
     * Material keeps the snackbar on show in one static queue that outlives a test's looper: one left showing by an
     * earlier test, whose timeout or dismissal never runs, would hold back every later snackbar.
     */
    private static void forgetSnackbars() {
        try {
            Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the view with the id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id on the activity's screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the snackbar on the screen, once one shows; null if none does. */
    public static String snackbar(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        TextView t = activity.findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /** Idles the main looper until the condition holds or thirty seconds pass; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Home2 as the login opens it, on a device at the point (location granted, a fix). */
    public static Home2 home(StandInServer server, double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return Robolectric.buildActivity(Home2.class, logIn(server)).setup().get();
    }

    /** Logs the signed-up rider in through the login screen; returns the intent of the screen it opens (Home2). */
    public static Intent logIn(StandInServer server) {
        server.addRider(PHONE, EMAIL, PASSWORD, "Ann Rider");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Skips the location-permission request LoginActivity starts first (it has no component).
            Intent started = shadowOf(login).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Posts the key-value pairs as a JSON body to the stand-in's API endpoint, as the stored user; returns its answer. */
    public static JsonObject post(String endpoint, String... keyValues) throws IOException {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(StandInServer.shared().url() + "/api/" + endpoint)
                .header("Authorization", new BasePreferenceHelper(RuntimeEnvironment.getApplication()).getUserToken())
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
