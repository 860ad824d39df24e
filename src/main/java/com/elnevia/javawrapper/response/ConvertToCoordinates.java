package com.elnevia.javawrapper.response;

import com.elnevia.javawrapper.request.Coordinates;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to convert-to-coordinates: the centre of the 3 word address's square.
 */
public class ConvertToCoordinates extends APIResponse {
    @Expose
    @SerializedName("nearestPlace")
    private String nearestPlace;
    @Expose
    @SerializedName("coordinates")
    private Coordinates coordinates;

    /**
     * A response for a call that got no usable answer (network failure, unreadable body).
     */
    public static ConvertToCoordinates failed(String code, String message) {
        ConvertToCoordinates response = new ConvertToCoordinates();
        response.setError(new APIError(code, message));
        return response;
    }

    public String getNearestPlace() {
        return nearestPlace;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }
}
