/*
 * Holds a pickup latitude and longitude as strings, serialized by Gson under PickUpLatitude and
 * PickUpLongitude.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateWorkingZone {

    @SerializedName("PickUpLatitude")
    @Expose
    private String PickUpLatitude;
    @SerializedName("PickUpLongitude")
    @Expose
    private String PickUpLongitude;

    /**
     * Leaves both coordinates null, to be filled later by Gson or the setters.
     */
    public ValidateWorkingZone() {
    }

    /**
     * Takes latitude before longitude and stores both as given, with no parsing or range check.
     */
    public ValidateWorkingZone(String latitude, String longitude) {
        this.PickUpLatitude = latitude;
        this.PickUpLongitude = longitude;
    }

    public String getPickUpLatitude() {
        return PickUpLatitude;
    }

    public void setPickUpLatitude(String pickUpLatitude) {
        this.PickUpLatitude = pickUpLatitude;
    }

    public String getPickUpLongitude() {
        return PickUpLongitude;
    }

    public void setPickUpLongitude(String pickUpLongitude) {
        this.PickUpLongitude = pickUpLongitude;
    }
}
