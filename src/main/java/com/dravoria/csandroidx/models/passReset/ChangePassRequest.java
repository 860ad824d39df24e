/*
 * Request body that sends a company number, telephone, one-time code and new password under
 * CompanyId, Telephone, OTP and Password.
 */
package com.dravoria.csandroidx.models.passReset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePassRequest {

    @SerializedName("CompanyId")
    @Expose
    private int CompanyId;
    @SerializedName("Telephone")
    @Expose
    private String Telephone;
    @SerializedName("OTP")
    @Expose
    private String OTP;
    @SerializedName("Password")
    @Expose
    private String Password;

    public ChangePassRequest(int companyId, String telephone, String OTP, String password) {
        CompanyId = companyId;
        Telephone = telephone;
        // Needs this. because the parameter is also named OTP and would otherwise assign to
        // itself.
        this.OTP = OTP;
        Password = password;
    }
}
