package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SMS body; also the declared reply type of the SMS calls, whose bodies are not read.
 */
public class SendSMS {

    @SerializedName("CompanyId")
    @Expose
    private String companyId;
    @SerializedName("TelephoneNo")
    @Expose
    private String telephoneNo;
    @SerializedName("SMSText")
    @Expose
    private String smsText;

    public SendSMS(String companyId, String telephoneNo, String smsText) {
        this.companyId = companyId;
        this.telephoneNo = telephoneNo;
        this.smsText = smsText;
    }
}
