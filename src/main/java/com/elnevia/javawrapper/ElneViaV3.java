package com.elnevia.javawrapper;

import com.elnevia.javawrapper.request.AutosuggestRequest;
import com.elnevia.javawrapper.request.AutosuggestSelectionRequest;
import com.elnevia.javawrapper.request.AutosuggestWithCoordinatesRequest;
import com.elnevia.javawrapper.request.AvailableLanguagesRequest;
import com.elnevia.javawrapper.request.BoundingBox;
import com.elnevia.javawrapper.request.ConvertTo3WARequest;
import com.elnevia.javawrapper.request.ConvertToCoordinatesRequest;
import com.elnevia.javawrapper.request.Coordinates;
import com.elnevia.javawrapper.request.GridSectionRequest;
import com.elnevia.javawrapper.request.SourceApi;
import com.elnevia.javawrapper.services.ElneViaV3Service;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ElneViaV3 {
    public static final String HEADER_ELNEVIA_API_KEY = "X-Api-Key";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String ANDROID_PACKAGE_HEADER = "X-Android-Package";
    public static final String ANDROID_CERT_HEADER = "X-Android-Cert";
    public static final String W3W_WRAPPER = "X-W3W-Wrapper";

    /**
     * Retrofit needs the base URL to end with "/" and rejects it otherwise. Any custom endpoint
     * must follow the same rule.
     */
    private static String DEFAULT_ENDPOINT = "https://api.elnevia.com/v3/";

    private Retrofit retrofit;
    private OkHttpClient okHttpClient;

    /**
     * The public constructors pass a null certificate and package, so only the key and any extra
     * headers reach the interceptor.
     */
    public ElneViaV3(String apiKey) {
        this(apiKey, DEFAULT_ENDPOINT);
    }

    public ElneViaV3(String apiKey, String endpoint) {
        this(apiKey, endpoint, null, null, null);
    }

    public ElneViaV3(String apiKey, String endpoint, Map<String, String> headers) {
        this(apiKey, endpoint, null, null, headers);
    }

    /**
     * This protected constructor takes the Android certificate and package name and always uses
     * the default endpoint.
     */
    protected ElneViaV3(String apiKey, String androidCert, String androidPackageName, Map<String, String> headers) {
        this.setupHttpClient(apiKey, DEFAULT_ENDPOINT, androidCert, androidPackageName, headers);
    }

    protected ElneViaV3(String apiKey, String endpoint, String androidCert, String androidPackageName, Map<String, String> headers) {
        this.setupHttpClient(apiKey, endpoint, androidCert, androidPackageName, headers);
    }

    private void setupHttpClient(String apiKey, String endpoint, String androidCert, String androidPackageName, Map<String, String> headers) {
        // As a network interceptor it runs for every request actually sent, including redirects,
        // but not for responses served from cache.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new ElneViaV3Interceptor(apiKey, androidCert, androidPackageName, headers));

        okHttpClient = builder.build();

        // Retrofit must be built after okHttpClient is assigned, because getOkHttpClientInstance
        // returns that field and would give null before it.
        retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceConstants.serverUrl(endpoint))
                .addConverterFactory(GsonConverterFactory.create())
                .client(this.getOkHttpClientInstance())
                .build();
    }

    public Retrofit getRetrofitInstance() {
        return retrofit;
    }

    private OkHttpClient getOkHttpClientInstance() {
        return okHttpClient;
    }

    /**
     * Each request builder holds this instance, so requests go through its configured Retrofit
     * client and headers.
     */
    public ConvertTo3WARequest.Builder convertTo3wa(Coordinates coordinates) {
        return new ConvertTo3WARequest.Builder(this, coordinates);
    }

    public ConvertToCoordinatesRequest.Builder convertToCoordinates(String words) {
        return new ConvertToCoordinatesRequest.Builder(this, words);
    }

    public AutosuggestRequest.Builder autosuggest(String input) {
        return new AutosuggestRequest.Builder(this, input);
    }

    public AutosuggestWithCoordinatesRequest.Builder autosuggestWithCoordinates(String input) {
        return new AutosuggestWithCoordinatesRequest.Builder(this, input);
    }

    public AutosuggestSelectionRequest.Builder autosuggestionSelection(String rawInput, String selection, int rank, SourceApi sourceApi) {
        return new AutosuggestSelectionRequest.Builder(this, rawInput, selection, rank, sourceApi);
    }

    public GridSectionRequest.Builder gridSection(BoundingBox boundingBox) {
        return new GridSectionRequest.Builder(this, boundingBox);
    }

    public AvailableLanguagesRequest.Builder availableLanguages() {
        return new AvailableLanguagesRequest.Builder(this);
    }

    /**
     * A new service proxy is created on each call. Keep the result when making several calls.
     */
    public ElneViaV3Service elnevia() {
        return this.getRetrofitInstance().create(ElneViaV3Service.class);
    }
}
