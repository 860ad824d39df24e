package com.elnevia.javawrapper.request;

public class BoundingBox {
    private final Coordinates southWest;
    private final Coordinates northEast;

    public BoundingBox(Coordinates southWest, Coordinates northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public Coordinates getSouthWest() {
        return southWest;
    }

    public Coordinates getNorthEast() {
        return northEast;
    }
}
