/*
 * Wraps a single promo code so Gson sends it as the PromoCode property of a JSON object; the
 * getter returns the same string.
 */
package com.dravoria.csandroidx.models.promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidatePromoBody {
    @SerializedName("PromoCode")
    @Expose
    private String promoCode;

    public ValidatePromoBody(String promocode) {
        this.promoCode = promocode;
    }

    public String getPromoCode() {
        return promoCode;
    }
}
