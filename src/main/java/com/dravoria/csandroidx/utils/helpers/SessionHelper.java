/*
 * Recovers an expired session in two stages: it first asks the server for new tokens using the
 * stored refresh token, and if that fails it logs in again with the stored phone and password.
 * Either success writes the new access token as 'type token', plus the refresh token, into
 * preferences; the login path also stores the user and marks the user logged in. From
 * LoginActivity or MainActivity it restarts MainActivity as a fresh task; otherwise the refresh
 * path only shows a toast. A login failure, or missing credentials, wipes all preferences and
 * opens LoginActivity.
 */
package com.dravoria.csandroidx.utils.helpers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.activities.session.LoginActivity;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.UserRequest;
import com.dravoria.csandroidx.models.UserResponse;
import com.dravoria.csandroidx.models.sessions.TokenRefreshRequest;
import com.dravoria.csandroidx.models.sessions.TokenRefreshResponse;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.constants.AppConstants;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

public class SessionHelper {

    /**
     * Both listeners capture webService and preferenceHelper, so the fallback login reuses the
     * same service instance and preference store as the refresh.
     */
    public static void refreshSession(Activity activity) {
        WebService webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(activity, WebServiceConstants.SERVICE_URL);
        BasePreferenceHelper preferenceHelper = new BasePreferenceHelper(activity);
        // Declared first because the refresh listener's failure branch passes it to the fallback
        // login call.
        WebServiceResponseListener loginListener = new WebServiceResponseListener() {
            @Override
            public void ResponseSuccess(Object result, String apiTag) {
                if (apiTag.equals(WebServiceConstants.LOGIN)) {
                    UserResponse userResponseModel = JsonHelpers.convertToModelClass(result, UserResponse.class);
                    // Stores the header value as token type, a space, then access token; a type of
                    // Bearer and a token of abc give 'Bearer abc'. Only the first content entry is
                    // read.
                    preferenceHelper.putUserToken(userResponseModel.getContent().get(0).getToken().getTokenType() + " " + userResponseModel.getContent().get(0).getToken().getAccessToken());
                    preferenceHelper.putUser(userResponseModel);
                    preferenceHelper.putRefreshToken(userResponseModel.getContent().get(0).getToken().getRefresh_token());
                    preferenceHelper.setLoginStatus(true);
                    // Restarting MainActivity and finishing the whole affinity clears the back
                    // stack. From any other activity the login succeeds silently, with the tokens
                    // saved.
                    if (activity instanceof LoginActivity || activity instanceof MainActivity) {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finishAffinity();
                    }
                }
            }

            @Override
            public void ResponseFailure(Object result, String apiTag) {
                // Clearing everything also drops the stored phone and password, so the next expiry
                // cannot fall back to login again.
                preferenceHelper.clearAll();
                UIHelper.showLongToastInCenter(activity, "Please login");
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finishAffinity();
            }
        };
        WebServiceResponseListener tokenRefreshListener = new WebServiceResponseListener() {
            @Override
            public void ResponseSuccess(Object result, String apiTag) {
                if (apiTag.equals(WebServiceConstants.TOKEN_REFRESH)) {
                    TokenRefreshResponse refreshResponse = JsonHelpers.convertToModelClass(result, TokenRefreshResponse.class);
                    preferenceHelper.putUserToken(refreshResponse.getTokenType() + " " + refreshResponse.getAccessToken());
                    preferenceHelper.putRefreshToken(refreshResponse.getRefresh_token());
                    if (activity instanceof LoginActivity || activity instanceof MainActivity) {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finishAffinity();
                    } else {
                        UIHelper.showLongToastInCenter(activity, "Session Refreshed, try again");
                    }
                }
            }

            @Override
            public void ResponseFailure(Object result, String apiTag) {
                // call login api and save tokens to preference storage
                String phone = preferenceHelper.getStringPrefrence(AppConstants.KEY_PHONE);
                String pass = preferenceHelper.getStringPrefrence(AppConstants.KEY_PASSWORD);
                Log.e("refresh fail", "token refresh failed");
                // Without both saved credentials there is nothing to log in with, so the session
                // ends here, just as it does on a login failure.
                if (phone == null || phone.isEmpty() || pass == null || pass.isEmpty()) {
                    preferenceHelper.clearAll();
                    UIHelper.showLongToastInCenter(activity, "You session has expired, please login");
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finishAffinity();
                } else {
                    ServiceHelper<UserResponse> loginHelper = new ServiceHelper<>(activity, loginListener);
                    loginHelper.enqueueCall(webService.UserLogin(
                            new UserRequest(WebServiceConstants.COMPANY_ID, pass, phone, preferenceHelper.getDeviceToken(), "Android"
                            )), WebServiceConstants.LOGIN, false);
                }
            }
        };


        ServiceHelper<TokenRefreshResponse> refreshHelper = new ServiceHelper<>(activity, tokenRefreshListener);
        // This is the only call made up front; the login call happens only from the refresh
        // listener's failure branch.
        refreshHelper.enqueueCall(webService.TokenRefresh(new TokenRefreshRequest(preferenceHelper.geRefreshToken()), preferenceHelper.getUserToken()), WebServiceConstants.TOKEN_REFRESH, false);
    }
}
