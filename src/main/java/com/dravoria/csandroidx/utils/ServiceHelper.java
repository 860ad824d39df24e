/*
 * Runs a Retrofit call asynchronously for an Activity and reports the result to a
 * WebServiceResponseListener along with a tag chosen by the caller; it can also show a full-screen
 * loader that blocks input. The constructor builds the loader once. enqueueCall checks
 * connectivity, then shows the loader and enqueues the call, and the callback dismisses the
 * loader, hides the keyboard and dispatches on the HTTP status. Codes 200 and 201 go to
 * ResponseSuccess, and other statuses and transport failures go to ResponseFailure; a 401 also
 * starts a session refresh, and a 429 also shows a rate-limit dialog.
 */
package com.dravoria.csandroidx.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.helpers.SessionHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;

import java.io.IOException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * T is the body type of the Call. Every call enqueued through one instance shares a single loader
 * dialog, so when calls overlap, the first one to finish closes it.
 */
public class ServiceHelper<T> {
    private Activity context;
    private Dialog progressDialog;
    private WebServiceResponseListener serviceResponseLisener;

    public ServiceHelper(Activity context, WebServiceResponseListener responseListener) {
        this.serviceResponseLisener = responseListener;
        this.context = context;
        // Theme_Light gives a full-screen dialog, and the transparent background set next leaves
        // only the loading layout visible over the Activity.
        progressDialog = new Dialog(context, android.R.style.Theme_Light);

        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.service_helper_loading);
        // Neither a back press nor a touch outside closes it, so only the callbacks below dismiss
        // the loader.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }


    public void enqueueCall(Call<T> call, final String tag, boolean showLoader) {
        // With no connection the method returns here, so the call is never enqueued and the
        // listener gets no callback for this tag.
        boolean isInternetOn = InternetHelper.CheckInternetConectivityandShowToast(context);
        if (!isInternetOn) {
            return;
        }
        if (showLoader) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit on Android runs these callbacks on the main thread, so the dialog can
                // be dismissed here directly; the isShowing check covers calls made with
                // showLoader false.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    Utilities.hideKeyboard(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Java matches case labels regardless of their order, so default, though written
                // first, handles only codes other than 200, 201, 400, 401 and 429.
                switch (response.code()) {
                    default:
                        InternetHelper.CheckInternetConectivityandShowToast(context);
                        // For non-2xx responses Retrofit leaves body() null and puts the payload
                        // in errorBody(), so the listener gets a raw ResponseBody there instead of
                        // a parsed T.
                        if (response.body() == null) {
                            serviceResponseLisener.ResponseFailure(response.errorBody(), tag);
                        } else {
                            serviceResponseLisener.ResponseFailure(response.body(), tag);
                        }
                        break;
                    // Both codes pass the parsed body to ResponseSuccess, and that body may be
                    // null when the response is empty.
                    case 200:
                    case 201:
                        // OK
                        serviceResponseLisener.ResponseSuccess(response.body(), tag);
                        break;

                    case 400:
                        // The request could not be parsed or was malformed or was otherwise unacceptable (client error).
                        if (response.body() == null) {
                            serviceResponseLisener.ResponseFailure(response.errorBody(), tag);
                        } else {
                            serviceResponseLisener.ResponseFailure(response.body(), tag);
                        }
                        break;
                    case 401:
                        Log.e("Auth Failed at: ", tag);
                        // The refresh starts before the failure is reported, and nothing here
                        // sends the request again, so the caller sees it fail.
                        SessionHelper.refreshSession(context);
                        // error in request authorization

                        if (response.body() == null) {
                            serviceResponseLisener.ResponseFailure(response.errorBody(), tag);
                        } else {
                            serviceResponseLisener.ResponseFailure(response.body(), tag);
                        }
                        break;
                    case 429:
                        try
                        {

                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }

                            // string() reads the whole error body and consumes it, which is why a
                            // new body is built from the saved text before it is passed on.
                            String responseFail = Objects.requireNonNull(response.errorBody()).string();
                            Log.e("Failure", responseFail);

                            // The three checks are independent, so text that contains both Minute
                            // and Hour opens two dialogs, and text with none of these words opens
                            // no dialog but still reports failure.
                            if (responseFail.contains("Minute")) {
                                Utilities.showCustomDialog(context, "You have placed too many requests, Try again after 2 Minutes.");
                            }
                            if (responseFail.contains("Hour")) {
                                Utilities.showCustomDialog(context, "You have placed too many requests, Try again after 1 Hour.");
                            }
                            if (responseFail.contains("Day")) {
                                Utilities.showCustomDialog(context, "You have reached 24 Hrs request limit. Please contact " + context.getString(R.string.app_name) + " Office");
                            }

                            // Builds a new ResponseBody from the saved text with the original
                            // content type, because the consumed original cannot be read a second
                            // time.
                            serviceResponseLisener.ResponseFailure(okhttp3.ResponseBody.create(responseFail, response.errorBody().contentType()), tag);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {

                // onFailure covers network errors and exceptions raised while building or parsing
                // the response; no HTTP response exists then, so the listener receives null as the
                // body.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                t.printStackTrace();
                Log.e("Failed", "nothing here" + t.getLocalizedMessage());
                serviceResponseLisener.ResponseFailure(null, tag);
                Log.e(ServiceHelper.class.getSimpleName() + " by tag: " + tag, t.toString());
            }
        });

    }
}
