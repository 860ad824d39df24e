package com.elnevia.javawrapper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the API key and the wrapper's headers to every request. The Android certificate and
 * package headers are sent only when given; extra headers are added last.
 */
public class ElneViaV3Interceptor implements Interceptor {
    private static final String WRAPPER_NAME = "elnevia-java-wrapper/3.0";

    private final String apiKey;
    private final String androidCert;
    private final String androidPackageName;
    private final Map<String, String> headers;

    public ElneViaV3Interceptor(String apiKey, String androidCert, String androidPackageName, Map<String, String> headers) {
        this.apiKey = apiKey;
        this.androidCert = androidCert;
        this.androidPackageName = androidPackageName;
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header(ElneViaV3.HEADER_ELNEVIA_API_KEY, apiKey)
                .header(ElneViaV3.HEADER_CONTENT_TYPE, ElneViaV3.CONTENT_TYPE_JSON)
                .header(ElneViaV3.W3W_WRAPPER, WRAPPER_NAME);
        if (androidPackageName != null) {
            builder.header(ElneViaV3.ANDROID_PACKAGE_HEADER, androidPackageName);
        }
        if (androidCert != null) {
            builder.header(ElneViaV3.ANDROID_CERT_HEADER, androidCert);
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
