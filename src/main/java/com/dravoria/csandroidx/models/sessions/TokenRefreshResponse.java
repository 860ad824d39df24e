package com.dravoria.csandroidx.models.sessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Token reply, with snake_case keys like TokenRefreshRequest. Also the Token of a login reply.
 */
public class TokenRefreshResponse {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("token_type")
    @Expose
    private String tokenType;
    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefresh_token() {
        return refreshToken;
    }
}
