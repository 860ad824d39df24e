/*
 * Pairs a company id with a telephone number, both as strings, for Gson to write as a JSON object
 * under the keys CompanyId and TelephoneNo.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneAvailable {
    @SerializedName("CompanyId")
    @Expose
    private String CompanyId;
    @SerializedName("TelephoneNo")
    @Expose
    private String TelephoneNo;
    /**
     * The only constructor, so each instance starts with both values given by the caller; the
     * setters can replace them later.
     */
    public PhoneAvailable(String companyId, String telNo) {
        this.CompanyId = companyId;
        this.TelephoneNo = telNo;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getTelephoneNo() {
        return TelephoneNo;
    }

    public void setTelephoneNo(String telephoneNo) {
        TelephoneNo = telephoneNo;
    }
}
