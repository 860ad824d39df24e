/*
 * Request body carrying one location string under the JSON key Location.
 */
package com.dravoria.csandroidx.models.eta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ETARequest {

    @SerializedName("Location")
    @Expose
    private String Location;

    /**
     * Leaves Location null; Gson omits null fields unless serializeNulls is set.
     */
    public ETARequest() {
    }

    public ETARequest(String location) {
        Location = location;
    }
}
