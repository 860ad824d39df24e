/*
 * Reply of a promo-code check, parsed into one ContentPromo whose nested Campaign holds the
 * discount figures.
 */
package com.dravoria.csandroidx.models.promo;

import com.dravoria.csandroidx.models.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Code "0" means the promo was rejected. The campaign's discount keys are snake_case.
 */
public class ValidatePromoResponse extends BaseResponse<ValidatePromoResponse.ContentPromo> {

    public static class ContentPromo {

        /**
         * A string, so the rejected value "0" must be compared as text, not as a number.
         */
        @SerializedName("Code")
        @Expose
        private String code;
        @SerializedName("Id")
        @Expose
        private int id;
        @SerializedName("ClientId")
        @Expose
        private String clientId;
        @SerializedName("Campaign")
        @Expose
        private Campaign campaign;

        public String getCode() {
            return code;
        }

        public int getId() {
            return id;
        }

        public String getClientId() {
            return clientId;
        }

        public Campaign getCampaign() {
            return campaign;
        }
    }

    public static class Campaign {

        /**
         * Both discounts are primitive doubles, so a key absent from the campaign reads as 0.0,
         * the same as no discount of that kind.
         */
        @SerializedName("discount_fixed")
        @Expose
        private double discountFixed;
        @SerializedName("discount_rate")
        @Expose
        private double discountRate;

        /**
         * The getter names follow the JSON keys rather than the field names.
         */
        public double getDiscount_fixed() {
            return discountFixed;
        }

        public double getDiscount_rate() {
            return discountRate;
        }
    }
}
