package com.elnevia.javawrapper.request;

import com.elnevia.javawrapper.ElneViaV3;

/**
 * Not sent by the app: the Builder only holds its arguments.
 */
public class AvailableLanguagesRequest {

    public static class Builder {
        private final ElneViaV3 api;

        public Builder(ElneViaV3 api) {
            this.api = api;
        }
    }
}
