/*
 * Read-only record of a user that Gson fills from the keys UserName, EmailAddress, TelephoneNo and
 * CompanyID. There are no setters, so the fields get values only by parsing, and a string key
 * missing from the JSON leaves its field null.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer. CompanyID is boxed, so an absent key gives null.
 */
public class UserDetail {

    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("EmailAddress")
    @Expose
    private String emailAddress;
    @SerializedName("TelephoneNo")
    @Expose
    private String telephoneNo;
    @SerializedName("CompanyID")
    @Expose
    private Integer companyID;

    public String getUserName() {
        return userName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getTelephoneNo() {
        return telephoneNo;
    }

    public Integer getCompanyID() {
        return companyID;
    }
}
