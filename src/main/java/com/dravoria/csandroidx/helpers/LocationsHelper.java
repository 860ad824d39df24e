/*
 * Turns a latitude and longitude into text through the platform Geocoder, asking for at most one
 * result and reading only that first match. getCurrentAddress returns the first address line,
 * getCity the first non-null of six address fields, and getCountryCode a country code. Each call
 * blocks while the lookup runs. The methods share no state, but their failure values differ: the
 * first two return null and show a centered toast on an I/O error, while getCountryCode falls back
 * to UK without telling the user.
 */
package com.dravoria.csandroidx.helpers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.Gravity;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationsHelper
{

    // method to get the address line from current lat lng
    public static String getCurrentAddress(double latitude, double longitude, Context context)
    {
        try
        {
            List<Address> results;
            // Locale.ENGLISH sets the language of the returned text regardless of the device
            // setting.
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
            results = geocoder.getFromLocation(latitude, longitude, 1);
            if (results != null && results.size() > 0)
            {
                Address address = results.get(0);
                return address.getAddressLine(0);
            }
            else
            {
                // This is a fixed message rather than null, so a caller can tell "no match" (this
                // text) from an I/O error (null) by the value returned.
                return "Address Not Available";
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Toast toast = Toast.makeText(context, "Error occurred, Restart your Device please", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();
            return null;
        }
    }


    //method to get the city or thoroghfare name from current lat lng
    public static String getCity(double latitude, double longitude, Context context)
    {
        try
        {
            List<Address> results;
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
            results = geocoder.getFromLocation(latitude, longitude, 1);
            if (results != null && results.size() > 0)
            {
                // Postal code is checked before locality, so a result that has both gives the
                // postal code. When all six fields are null, control falls through to the empty
                // string returned at the end.
                if (results.get(0).getThoroughfare() != null)
                    return results.get(0).getThoroughfare();

                else if (results.get(0).getFeatureName() != null)
                    return results.get(0).getFeatureName();

                else if (results.get(0).getPostalCode() != null)
                    return results.get(0).getPostalCode();

                else if (results.get(0).getLocality() != null)
                    return results.get(0).getLocality();

                else if (results.get(0).getSubAdminArea() != null)
                    return results.get(0).getSubAdminArea();

                else if (results.get(0).getAdminArea() != null)
                    return results.get(0).getAdminArea();
            }
            else
            {
                return "";
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Toast toast = Toast.makeText(context, "Error occurred, Restart your Device please", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();
            return null;
        }
        return "";
    }

    //method to get the country code from current lat lng
    public static String getCountryCode(Context context, double latitude, double longitude)
    {
        List<Address> addresses;
        // Uses the device locale rather than English, unlike the two methods above.
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        try
        {
            addresses = geoCoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0)
            {
                Address address = addresses.get(0);
                // A result without a code gives an empty string, while no result or an I/O error
                // gives UK, so this method never returns null.
                return (address.getCountryCode() == null ? "" : address.getCountryCode());
            }
            else
            {
                return "UK";
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return "UK";
    }
}
