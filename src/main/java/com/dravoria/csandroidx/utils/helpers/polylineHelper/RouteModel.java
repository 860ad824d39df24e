/*
 * Gson target for the routing reply; its only field is the "paths" array, each entry a PathModel
 * with encoded points.
 */
package com.dravoria.csandroidx.utils.helpers.polylineHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RouteModel {
    @Expose
    @SerializedName("paths")
    private ArrayList<PathModel> paths;

    public ArrayList<PathModel> getPaths() {
        return paths;
    }
}
