package com.dravoria.csandroidx.models;

/**
 * The driver's position, with the same Latitude/Longitude keys as Coordinates.
 */
public class DriverLocation extends Coordinates {
}
