package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Nearby-cabs query: Location as "lat,lng" (as in ETARequest) and a seating filter such as "Any".
 */
public class DriverCarsRequest {

    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("Seating")
    @Expose
    private String seating;

    public DriverCarsRequest(String location, String seating) {
        this.location = location;
        this.seating = seating;
    }
}
