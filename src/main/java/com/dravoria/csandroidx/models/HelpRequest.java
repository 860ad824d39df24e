package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Complaint about a job: the chosen reason and the rider's text, keys as ContentJobHistory reads
 * them back.
 */
public class HelpRequest {

    @SerializedName("JobNumber")
    @Expose
    private int jobNumber;
    @SerializedName("DriverId")
    @Expose
    private int driverId;
    @SerializedName("ComplainType")
    @Expose
    private String complainType;
    @SerializedName("Complain")
    @Expose
    private String complain;

    public HelpRequest(int jobNumber, int driverId, String complainType, String complain) {
        this.jobNumber = jobNumber;
        this.driverId = driverId;
        this.complainType = complainType;
        this.complain = complain;
    }
}
