/*
 * Request body pairing a company number with a telephone, serialized as CompanyId and Telephone;
 * it has no getters.
 */
package com.dravoria.csandroidx.models.passReset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPRequest {

    @SerializedName("CompanyId")
    @Expose
    private int CompanyId;
    @SerializedName("Telephone")
    @Expose
    private String Telephone;

    public OTPRequest(int companyId, String telephone) {
        CompanyId = companyId;
        Telephone = telephone;
    }

}
