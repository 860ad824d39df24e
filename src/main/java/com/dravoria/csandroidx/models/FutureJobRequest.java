package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device's current time as "dd/MM/yyyy HH:mm:ss"; jobs after it are upcoming.
 */
public class FutureJobRequest {

    @SerializedName("DateTime")
    @Expose
    private String dateTime;

    public FutureJobRequest(String dateTime) {
        this.dateTime = dateTime;
    }
}
