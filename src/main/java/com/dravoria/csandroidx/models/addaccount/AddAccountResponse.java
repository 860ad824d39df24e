/*
 * Reply of the company account sign-in, typed so its content parses into one ContentAccount, a
 * read-only holder that Gson fills from PascalCase keys.
 */
package com.dravoria.csandroidx.models.addaccount;

import com.dravoria.csandroidx.models.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The company account user and its customer (the company).
 */
public class AddAccountResponse extends BaseResponse<AddAccountResponse.ContentAccount> {

    public static class ContentAccount {

        /**
         * A primitive int, so a missing UserId reads as 0 and can't be told apart from a real 0.
         */
        @SerializedName("UserId")
        @Expose
        private int userId;
        @SerializedName("UserName")
        @Expose
        private String userName;
        @SerializedName("UserEmail")
        @Expose
        private String userEmail;
        @SerializedName("UserPhone")
        @Expose
        private String userPhone;
        /**
         * A long, unlike the int UserId; a missing CustomerId also reads as 0.
         */
        @SerializedName("CustomerId")
        @Expose
        private long customerId;
        @SerializedName("CustomerName")
        @Expose
        private String customerName;
        /**
         * The company's phone, kept apart from UserPhone, which is the account user's own number.
         */
        @SerializedName("CustomerPhone")
        @Expose
        private String customerPhone;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public long getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }
    }
}
