/*
 * Holds the card and contact details sent when adding a card, and Gson writes each field under the
 * capitalised JSON key in its annotation, such as CardNo or Cvv; @Expose keeps each field when
 * Gson is set to write only exposed fields.
 */
package com.dravoria.csandroidx.models.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OPAYOAddRequest {

    @SerializedName("CardHolderName")
    @Expose
    private String cardHolderName;

    @SerializedName("CardNo")
    @Expose
    private String cardNo;

    @SerializedName("ExpiryMonth")
    @Expose
    private String expiryMonth;

    @SerializedName("ExpiryYear")
    @Expose
    private String expiryYear;

    @SerializedName("TelephoneNo")
    @Expose
    private String telephoneNo;

    @SerializedName("CompanyId")
    @Expose
    private Integer companyId;

    @SerializedName("Cvv")
    @Expose
    private String cvv;

    /**
     * Leaves every field null, and Gson's default settings leave null fields out of the JSON.
     */
    public OPAYOAddRequest()
    {

    }

    /**
     * Stores the values as given with no checks; companyId is an Integer, so it may be null and is
     * then dropped from the JSON by default.
     */
    public OPAYOAddRequest(String cardHolderName, String cardNo, String expiryMonth, String expiryYear, String telephoneNo, Integer companyId, String cvv) {
        this.cardHolderName = cardHolderName;
        this.cardNo = cardNo;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.telephoneNo = telephoneNo;
        this.companyId = companyId;
        this.cvv = cvv;
    }
}
