/*
 * Holds four text values that a response returns for one company, read through getters only; Gson
 * fills the fields by their SerializedName keys.
 */
package com.dravoria.csandroidx.models.apiKeys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentApisResponse {

    /**
     * Kept as text here, unlike the Integer sent under the same key in the request body.
     */
    @SerializedName("CompanyId")
    @Expose
    private String CompanyId;
    @SerializedName("FacebookId")
    @Expose
    private String FacebookId;
    @SerializedName("FacebookProtocol")
    @Expose
    private String FacebookProtocol;
    @SerializedName("GoogleMaps")
    @Expose
    private String GoogleMaps;

    /**
     * Takes the four values in field order; all four are Strings, so swapped arguments compile
     * without error.
     */
    public ContentApisResponse(String companyId, String facebookId, String facebookProtocol, String googleMaps) {
        CompanyId = companyId;
        FacebookId = facebookId;
        FacebookProtocol = facebookProtocol;
        GoogleMaps = googleMaps;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public String getFacebookId() {
        return FacebookId;
    }

    public String getFacebookProtocol() {
        return FacebookProtocol;
    }

    public String getGoogleMaps() {
        return GoogleMaps;
    }
}
