/*
 * Request body pairing a company id and an email for the email check; both go as strings under
 * CompanyId and Email.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailExists {

    @SerializedName("CompanyId")
    @Expose
    private String companyId;
    @SerializedName("Email")
    @Expose
    private String email;

    public EmailExists(String companyId, String email) {
        this.companyId = companyId;
        this.email = email;
    }
}
