package com.dravoria.csandroidx.utils.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravoria.csandroidx.utils.constants.WebServiceConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit WebService for a base URL. Callers pass the Authorization header
 * themselves; the interceptor asks every server for JSON.
 */
public class WebServiceFactory {

    private static final int TIMEOUT_SECONDS = 30;

    public static WebService getWebServiceInstanceWithCustomInterceptor(Context context, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Accept", "application/json")
                        .build()))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceConstants.serverUrl(baseUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as the screens expect.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        return retrofit.create(WebService.class);
    }
}
