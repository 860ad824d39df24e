/*
 * Retrofit calls to the relative route endpoint, each returning the raw JSON body as a Gson
 * JsonObject.
 */
package com.dravoria.csandroidx.utils.retrofit.polyline;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface getPolyline {

    @GET("route")
    Call<JsonObject> getPolylineData(
            @Query("point") String point_from,
            @Query("point") String point_to,
            @Query("instructions") boolean instructions,
            @Query("type") String type);

    /**
     * Each list element is sent as a separate point parameter, in list order.
     */
    @GET("route")
    Call<JsonObject> getViaPolyline(
            @Query("point") List<String> points);
}
