/*
 * Reply holding message text, a developer message and an ETAContent, which Gson fills from the
 * Message, DevMessage and Content keys.
 */
package com.dravoria.csandroidx.models.eta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ETAResponse {

    @SerializedName("Message")
    @Expose
    private String Message;

    @SerializedName("DevMessage")
    @Expose
    private String DevMessage;

    @SerializedName("Content")
    @Expose
    private ETAContent Content;

    public String getMessage() {
        return Message;
    }

    public String getDevMessage() {
        return DevMessage;
    }

    /**
     * Null when the JSON has no Content or sets it to null.
     */
    public ETAContent getContent() {
        return Content;
    }
}
