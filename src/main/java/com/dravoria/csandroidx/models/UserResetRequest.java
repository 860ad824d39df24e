/*
 * Bundles a company id, an email and an SMSText string, set once by the constructor, for Gson to
 * serialize; with no getters, the values leave the object only through that serialization.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserResetRequest {
    @SerializedName("CompanyId")
    @Expose
    private String CompanyId;
    /**
     * The JSON key is lower-case email, unlike the capitalised keys beside it.
     */
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("SMSText")
    @Expose
    private String SMSText;

    public UserResetRequest(String companyId, String email, String SMSText){
        this.CompanyId = companyId;
        this.email = email;
        this.SMSText = SMSText;
    }
}
