/*
 * Reads one nearby-cab entry from JSON through nested holders, LatLong then Geometry then a list
 * of MPoint, with the position at the first MPoint. Any level missing from the reply is left null
 * by Gson.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One nearby cab; its position is the first point of LatLong.Geometry.MPoints.
 */
public class CarsEnt {

    @SerializedName("LatLong")
    @Expose
    private LatLong latLong;

    public LatLong getLatLong() {
        return latLong;
    }

    public static class LatLong {

        @SerializedName("Geometry")
        @Expose
        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {

        @SerializedName("MPoints")
        @Expose
        private List<MPoint> mPoints;

        public List<MPoint> getMPoints() {
            return mPoints;
        }
    }
}
