package com.elnevia.javawrapper.request;

import com.elnevia.javawrapper.ElneViaV3;
import com.elnevia.javawrapper.response.ConvertToCoordinates;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class ConvertToCoordinatesRequest {

    public static class Builder {
        private final ElneViaV3 api;
        private final String words;

        public Builder(ElneViaV3 api, String words) {
            this.api = api;
            this.words = words;
        }

        /**
         * Calls the endpoint on the calling thread (blocking). Never returns null: an error answer,
         * an unreadable body or a network failure all come back as a response with an error.
         */
        public ConvertToCoordinates execute() {
            try {
                Response<ConvertToCoordinates> response = api.elnevia().convertToCoordinates(words).execute();
                if (response.isSuccessful() && response.body() != null) {
                    return response.body();
                }
                // The error answer has the same shape: {"error": {"code": ..., "message": ...}}
                ResponseBody errorBody = response.errorBody();
                ConvertToCoordinates error = errorBody == null ? null
                        : new Gson().fromJson(errorBody.charStream(), ConvertToCoordinates.class);
                if (error != null && error.getError() != null) {
                    return error;
                }
                return ConvertToCoordinates.failed("HttpError", "HTTP " + response.code());
            } catch (IOException | JsonParseException e) {
                return ConvertToCoordinates.failed("NetworkError", String.valueOf(e.getMessage()));
            }
        }
    }
}
