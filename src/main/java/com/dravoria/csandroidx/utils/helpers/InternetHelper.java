package com.dravoria.csandroidx.utils.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Connectivity check used before every request.
 */
public class InternetHelper {

    /**
     * Returns whether a network is connected; when none is, shows a toast saying so.
     */
    public static boolean CheckInternetConectivityandShowToast(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        Toast.makeText(context, "No internet connection. Please check your internet connection", Toast.LENGTH_LONG).show();
        return false;
    }
}
