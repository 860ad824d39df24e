package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response envelope shared by the replies that carry Message, DevMessage and a Content of type T.
 * Each reply names T in its own subclass, so Gson and Retrofit see the concrete Content type.
 */
public class BaseResponse<T> {

    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("DevMessage")
    @Expose
    private String devMessage;
    @SerializedName("Content")
    @Expose
    private T content;

    public String getMessage() {
        return message;
    }

    public String getDevMessage() {
        return devMessage;
    }

    public T getContent() {
        return content;
    }
}
