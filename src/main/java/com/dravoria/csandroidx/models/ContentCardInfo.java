/*
 * Carries the ShowCardPayment flag read from JSON; as a boxed Boolean it stays null when the key
 * is absent, so check it before unboxing.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentCardInfo {

    @SerializedName("ShowCardPayment")
    @Expose
    private Boolean ShowCardPayment;

    public Boolean getShowCardPayment() {
        return ShowCardPayment;
    }

    public void setShowCardPayment(Boolean showCardPayment) {
        ShowCardPayment = showCardPayment;
    }

}
