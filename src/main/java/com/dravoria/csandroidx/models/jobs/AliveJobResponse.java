/*
 * Envelope for a job reply: message text, a developer message and an AliveJobContent, each exposed
 * by a getter.
 */
package com.dravoria.csandroidx.models.jobs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AliveJobResponse {

    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("DevMessage")
    @Expose
    private String devMessage;
    /**
     * Null when the JSON lacks Content or sets it to null, so callers check before reading job
     * fields.
     */
    @SerializedName("Content")
    @Expose
    private AliveJobContent content = null;


    public AliveJobResponse(String message, String devMessage, AliveJobContent content) {
        this.message = message;
        this.devMessage = devMessage;
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public String getDevMessage() {
        return devMessage;
    }

    public AliveJobContent getContent() {
        return content;
    }

}
