/*
 * Request body for rating a finished job, written by Gson under the annotated keys; it has no
 * getters, so it is only sent.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rating of a finished job; keys as ContentJobHistory reads them back.
 */
public class DriverFeedbackRequest {

    /**
     * The job number goes as a string here, while HelpRequest sends it as an int.
     */
    @SerializedName("JobNumber")
    @Expose
    private String jobNumber;
    @SerializedName("DriverId")
    @Expose
    private int driverId;
    @SerializedName("Feedback")
    @Expose
    private String feedback;
    /**
     * Driver and car ratings are sent as given; no range is checked here.
     */
    @SerializedName("DriverRate")
    @Expose
    private int driverRate;
    @SerializedName("CarRate")
    @Expose
    private int carRate;

    public DriverFeedbackRequest(String jobNumber, int driverId, String feedback, int driverRate, int carRate) {
        this.jobNumber = jobNumber;
        this.driverId = driverId;
        this.feedback = feedback;
        this.driverRate = driverRate;
        this.carRate = carRate;
    }
}
