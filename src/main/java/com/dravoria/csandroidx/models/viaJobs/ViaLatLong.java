/*
 * One intermediate stop, holding its coordinates as strings that Gson writes under Latitude and
 * Longitude inside the Via_LatLong array of ViaFareRequest.
 */
package com.dravoria.csandroidx.models.viaJobs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViaLatLong {

    @SerializedName("Latitude")
    @Expose
    private String Latitude;

    @SerializedName("Longitude")
    @Expose
    private String Longitude;

    public ViaLatLong(String latitude, String longitude) {
        Latitude = latitude;
        Longitude = longitude;
    }
}
