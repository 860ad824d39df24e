/*
 * One intermediate stop with address and coordinates as text, serialized by Gson under Address,
 * Latitude and Longitude.
 */
package com.dravoria.csandroidx.models.jobs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViaStops {

    /**
     * Package-private with no getters, so only same-package code or serialization reads these.
     */
    @SerializedName("Address")
    @Expose
    String Address;
    @SerializedName("Latitude")
    @Expose
    String Latitude;
    @SerializedName("Longitude")
    @Expose
    String Longitude;


    public ViaStops(String address, String latitude, String longitude) {
        Address = address;
        Latitude = latitude;
        Longitude = longitude;
    }

}
