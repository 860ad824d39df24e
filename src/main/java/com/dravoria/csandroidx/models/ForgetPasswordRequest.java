/*
 * Pairs a company id with a telephone number under the JSON keys CompanyId and Telephone; both are
 * strings, so the company id is sent as text even though ContentCompanyInfo keeps it as an
 * Integer.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgetPasswordRequest {
    @Expose
    @SerializedName("CompanyId")
    private String CompanyId;
    @Expose
    @SerializedName("Telephone")
    private String Telephone;

    public ForgetPasswordRequest(String companyId, String telNo) {
        this.CompanyId = companyId;
        this.Telephone = telNo;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }
}
