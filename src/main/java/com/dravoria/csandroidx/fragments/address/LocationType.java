package com.dravoria.csandroidx.fragments.address;

/**
 *  Describes the precision of the particular result or bounds
 */
public enum LocationType {
    /**
     * Returned result is precise.
     */
    ROOFTOP,
    /**
     * Returned result is interpolated between two precise points.
     */
    RANGE_INTERPOLATED,
    /**
     * Returned result is the geometric center of a result.
     */
    GEOMETRIC_CENTER,
    /**
     * Returned result is approximate.
     */
    APPROXIMATE,
    /**
     * Returned result is unknown.
     */
    UNKNOWN
}
