/*
 * Carries a refresh token that Gson writes under the snake_case key refresh_token, unlike the
 * capitalised keys of the other request bodies here.
 */
package com.dravoria.csandroidx.models.sessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenRefreshRequest {

    @Expose
    @SerializedName("refresh_token")
    String refreshToken;

    public TokenRefreshRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
