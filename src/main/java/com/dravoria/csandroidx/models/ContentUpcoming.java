/*
 * Gives upcoming jobs their own type over ContentJobHistory's fields, passing every constructor
 * value straight to the parent unchanged.
 */
package com.dravoria.csandroidx.models;

/**
 * An upcoming job is a job-history entry (same keys); getFair is its Fare.
 */
public class ContentUpcoming extends ContentJobHistory {

    public ContentUpcoming(Integer jobNumber, String journeyDateTime, String pickup, String dropoff, String pickUpLatitude, String pickUpLongitude, String destinyLatitude, String destinyLongitude, Double fare, String carType, String distance, String timeTakeToDrop, Integer subTotal, Integer total) {
        super(jobNumber, journeyDateTime, pickup, dropoff, pickUpLatitude, pickUpLongitude, destinyLatitude, destinyLongitude, fare, carType, distance, timeTakeToDrop, subTotal, total);
    }

    /**
     * Returns whatever getFare returns.
     */
    public Double getFair() {
        return getFare();
    }
}
