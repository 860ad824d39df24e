/*
 * Request body naming a single settings key, serialized by Gson as the JSON field Key.
 */
package com.dravoria.csandroidx.models.companySettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsRequestBody {

    @SerializedName("Key")
    @Expose
    private String Key;

    public SettingsRequestBody(String key) {
        Key = key;
    }
}
