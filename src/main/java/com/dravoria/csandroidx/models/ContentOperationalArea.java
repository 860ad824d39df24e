/*
 * Wraps the single integer Result from a JSON reply; a reply without that key leaves it at 0.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentOperationalArea {

    @Expose
    @SerializedName("Result")
    private int Result;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }
}
