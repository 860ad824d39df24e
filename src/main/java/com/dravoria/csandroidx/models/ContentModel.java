package com.dravoria.csandroidx.models;

import com.dravoria.csandroidx.models.sessions.TokenRefreshResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the login reply's Content: the token entry has only Token, the user entry only User.
 */
public class ContentModel {

    @SerializedName("Token")
    @Expose
    private TokenRefreshResponse token;
    @SerializedName("User")
    @Expose
    private UserDetail user;

    public TokenRefreshResponse getToken() {
        return token;
    }

    public UserDetail getUser() {
        return user;
    }
}
