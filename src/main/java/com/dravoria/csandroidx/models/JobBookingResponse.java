/*
 * Booking reply whose Content holds the new job's number as a string.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobBookingResponse extends BaseResponse<JobBookingResponse.ContentJobBooking> {

    /**
     * Nested so the reply type names its own Content class for Gson.
     */
    public static class ContentJobBooking {

        @SerializedName("JobNumber")
        @Expose
        private String jobNumber;

        public String getJobNumber() {
            return jobNumber;
        }
    }
}
