/*
 * Holds one telephone number under the JSON key TelephoneNo, set once through the constructor or
 * by Gson and read back unchanged.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentTelePhone {
    @Expose
    @SerializedName("TelephoneNo")
    private String TelephoneNo;

    public ContentTelePhone(String telephoneNo) {
        TelephoneNo = telephoneNo;
    }

    public String getTelephoneNo() {
        return TelephoneNo;
    }
}
