package com.elnevia.javawrapper.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of every response: a failed call carries an error, a successful one does not.
 */
public class APIResponse {
    @Expose
    @SerializedName("error")
    private APIError error;

    public boolean isSuccessful() {
        return error == null;
    }

    public APIError getError() {
        return error;
    }

    void setError(APIError error) {
        this.error = error;
    }

    public static class APIError {
        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("message")
        private String message;

        public APIError(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
