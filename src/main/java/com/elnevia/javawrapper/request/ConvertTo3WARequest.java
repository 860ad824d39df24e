package com.elnevia.javawrapper.request;

import com.elnevia.javawrapper.ElneViaV3;

/**
 * Not sent by the app: the Builder only holds its arguments.
 */
public class ConvertTo3WARequest {

    public static class Builder {
        private final ElneViaV3 api;
        private final Coordinates coordinates;

        public Builder(ElneViaV3 api, Coordinates coordinates) {
            this.api = api;
            this.coordinates = coordinates;
        }
    }
}
