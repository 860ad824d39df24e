// Stand-in booking API: an answer other than 200, with the message the app may show.
package com.dravoria.csandroidx.standin;

class ApiError extends RuntimeException {
    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
