package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A job number; sent to cancel that job, and to ask for that job's history entry.
 */
public class JobCancelRequest {

    @SerializedName("JobNumber")
    @Expose
    private String jobNumber;

    public JobCancelRequest(String jobNumber) {
        this.jobNumber = jobNumber;
    }
}
