package com.elnevia.javawrapper.request;

import com.elnevia.javawrapper.ElneViaV3;

/**
 * Not sent by the app: the Builder only holds its arguments.
 */
public class AutosuggestSelectionRequest {

    public static class Builder {
        private final ElneViaV3 api;
        private final String rawInput;
        private final String selection;
        private final int rank;
        private final SourceApi sourceApi;

        public Builder(ElneViaV3 api, String rawInput, String selection, int rank, SourceApi sourceApi) {
            this.api = api;
            this.rawInput = rawInput;
            this.selection = selection;
            this.rank = rank;
            this.sourceApi = sourceApi;
        }
    }
}
