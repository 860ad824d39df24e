/*
 * Reply whose Content holds the JobsInQueue value.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobQueueModel extends BaseResponse<JobQueueModel.ContentJobQueue> {

    public static class ContentJobQueue {

        /**
         * Gson keeps the value as a string; no parsing happens here.
         */
        @SerializedName("JobsInQueue")
        @Expose
        private String jobsInQueue;

        public String getJobsInQueue() {
            return jobsInQueue;
        }
    }
}
