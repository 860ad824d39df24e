package com.elnevia.javawrapper.request;

import com.elnevia.javawrapper.ElneViaV3;

/**
 * Not sent by the app: the Builder only holds its arguments.
 */
public class AutosuggestRequest {

    public static class Builder {
        private final ElneViaV3 api;
        private final String input;

        public Builder(ElneViaV3 api, String input) {
            this.api = api;
            this.input = input;
        }
    }
}
