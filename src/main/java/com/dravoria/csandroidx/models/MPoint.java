package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A map point; the app reads X as latitude and Y as longitude.
 */
public class MPoint {

    @SerializedName("X")
    @Expose
    private double x;
    @SerializedName("Y")
    @Expose
    private double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
