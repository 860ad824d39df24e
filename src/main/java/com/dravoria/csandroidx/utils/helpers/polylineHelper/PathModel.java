/*
 * Holds one route path from the routing reply; Gson fills the encoded "points" string, which
 * callers decode.
 */
package com.dravoria.csandroidx.utils.helpers.polylineHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PathModel {
    @Expose
    @SerializedName("points")
    String points;

    public String getPoints() {
        return points;
    }
}
