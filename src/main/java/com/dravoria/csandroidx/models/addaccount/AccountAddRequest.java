/*
 * Request body holding a user name and password, which Gson writes under UserName and Password;
 * the constructor is the only way to set them.
 */
package com.dravoria.csandroidx.models.addaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sign-in of a company (PostPay) account user.
 */
public class AccountAddRequest {

    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("Password")
    @Expose
    private String password;

    public AccountAddRequest(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
