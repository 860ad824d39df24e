package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * True means the number (or email) is already registered. An absent key reads as false.
 */
public class PhoneAvailableResponse extends BaseResponse<PhoneAvailableResponse.ContentPhoneAvailable> {

    public static class ContentPhoneAvailable {

        @SerializedName("IsPhoneNumberAvailable")
        @Expose
        private boolean isPhoneNumberAvailable;

        public boolean getIsPhoneNumberAvailable() {
            return isPhoneNumberAvailable;
        }
    }
}
