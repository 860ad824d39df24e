package com.dravoria.csandroidx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.activities.session.LoginActivity;
import com.dravoria.csandroidx.standin.StandInServer;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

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
        server.reset();
        FirebaseDatabase.reset();
        MainActivity.clearVia();
        return server;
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
}
