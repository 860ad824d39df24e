/*
 * Shows messages to the user: a red snackbar with white text that slides in for errors, and long
 * or short toasts.
 */
package com.dravoria.csandroidx.utils.helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class UIHelper {

    // show snack bar
    public static void showErrorSnackBar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        Snackbar snack = snackbar.setTextColor(Color.WHITE)
                .setBackgroundTint(Color.RED)
                .setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
        snack.show();
    }

    // show toast
    public static void showLongToastInCenter(Context ctx, String msg) {
        // Exceptions from building or showing the toast are printed and swallowed rather than
        // thrown to the caller. No gravity is set here, so the toast appears at its default
        // position.
        try {
            // Prefixing an empty string turns a null msg into the text 'null' instead of failing.
            Toast toast = Toast.makeText(ctx, "" + msg, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showShortToastInCenter(Context ctx, String msg) {
        try {
            Toast toast = Toast.makeText(ctx, "" + msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
