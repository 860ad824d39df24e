/*
 * Holds an average ETA parsed as a double and hands it out as a whole number.
 */
package com.dravoria.csandroidx.models.eta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ETAContent {

    @SerializedName("AverageETA")
    @Expose
    private double AverageETA;

    /**
     * The cast truncates toward zero: 7.9 gives 7, and NaN gives 0.
     */
    public int getAverageETA() {
        return (int)AverageETA ;
    }
}
