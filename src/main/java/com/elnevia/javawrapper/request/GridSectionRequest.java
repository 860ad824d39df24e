package com.elnevia.javawrapper.request;

import com.elnevia.javawrapper.ElneViaV3;

/**
 * Not sent by the app: the Builder only holds its arguments.
 */
public class GridSectionRequest {

    public static class Builder {
        private final ElneViaV3 api;
        private final BoundingBox boundingBox;

        public Builder(ElneViaV3 api, BoundingBox boundingBox) {
            this.api = api;
            this.boundingBox = boundingBox;
        }
    }
}
