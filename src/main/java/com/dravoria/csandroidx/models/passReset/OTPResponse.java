/*
 * Reply envelope for the OTP request: message text, a developer message and a ContentOTP holding
 * one numeric id.
 */
package com.dravoria.csandroidx.models.passReset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPResponse {

    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("DevMessage")
    @Expose
    private String devMessage;
    @SerializedName("Content")
    @Expose
    private ContentOTP content = null;

    public String getMessage() {
        return message;
    }

    public String getDevMessage() {
        return devMessage;
    }

    public ContentOTP getContent() {
        return content;
    }

    public class ContentOTP {


        /**
         * Read from the lowercase key id, unlike the capitalized keys elsewhere; an absent id
         * reads as 0.
         */
        @SerializedName("id")
        @Expose
        private int id;

        public int getId() {
            return id;
        }
    }
}
