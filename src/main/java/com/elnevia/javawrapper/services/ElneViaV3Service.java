package com.elnevia.javawrapper.services;

import com.elnevia.javawrapper.response.ConvertToCoordinates;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The endpoints the wrapper calls, relative to its endpoint (".../v3/").
 */
public interface ElneViaV3Service {

    /**
     * words is a 3 word address such as "index.home.raft"; an unknown one answers an error body.
     */
    @GET("convert-to-coordinates")
    Call<ConvertToCoordinates> convertToCoordinates(@Query("words") String words);
}
