/*
 * Carries the details of a job as read from JSON: job number, pickup and drop-off addresses with
 * coordinates, distance, fare amount, car type, trip link, driver image, payment method with card
 * type and last four digits, and vehicle Reg, Make, Model and Colour. Gson fills the fields by
 * their SerializedName keys and code reads them through getters; the constructor builds the same
 * object directly.
 */
package com.dravoria.csandroidx.models.jobs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AliveJobContent {

    @SerializedName("JobNumber")
    @Expose
    private int JobNumber;
    @SerializedName("PickupAddress")
    @Expose
    private String PickupAddress;
    @SerializedName("DropoffAddress")
    @Expose
    private String DropoffAddress;
    /**
     * Coordinates are kept as the text received, so any numeric use needs parsing first.
     */
    @SerializedName("PickUpLatitude")
    @Expose
    private String PickUpLatitude;
    @SerializedName("PickUpLongitude")
    @Expose
    private String PickUpLongitude;
    @SerializedName("DestinyLatitude")
    @Expose
    private String DestinyLatitude;
    @SerializedName("DestinyLongitude")
    @Expose
    private String DestinyLongitude;
    /**
     * Distance is kept as text, so its format is whatever the JSON sends.
     */
    @SerializedName("Distance")
    @Expose
    private String Distance;
    /**
     * Numeric, unlike the other measures; stays 0.0 when the JSON has no Fair key.
     */
    @SerializedName("Fair")
    @Expose
    private double Fair;
    /**
     * CarTypeId and JobNumber are ints, so a missing key reads as 0 rather than null.
     */
    @SerializedName("CarTypeId")
    @Expose
    private int CarTypeId;
    @SerializedName("TripURL")
    @Expose
    private String TripURL;
    @SerializedName("DriverImage")
    @Expose
    private String DriverImage;
    @SerializedName("PaymentMethod")
    @Expose
    private String PaymentMethod;
    @SerializedName("Reg")
    @Expose
    private String Reg;
    @SerializedName("Make")
    @Expose
    private String Make;
    @SerializedName("Model")
    @Expose
    private String Model;
    @SerializedName("Colour")
    @Expose
    private String Colour;
    @SerializedName("CardType")
    @Expose
    private String CardType;
    /**
     * Held as text, so leading zeros such as 0042 survive.
     */
    @SerializedName("CardLast4Digits")
    @Expose
    private String CardLast4Digits;


    /**
     * Nineteen positional arguments in field order; most are Strings, so two swapped neighbours,
     * such as a latitude and longitude, compile without error.
     */
    public AliveJobContent(int jobNumber, String pickupAddress, String dropoffAddress, String pickUpLatitude, String pickUpLongitude, String destinyLatitude, String destinyLongitude, String distance, double fair, int carTypeId, String tripURL, String driverImage, String paymentMethod, String reg, String make, String model, String colour, String cardType, String cardLast4Digits) {
        JobNumber = jobNumber;
        PickupAddress = pickupAddress;
        DropoffAddress = dropoffAddress;
        PickUpLatitude = pickUpLatitude;
        PickUpLongitude = pickUpLongitude;
        DestinyLatitude = destinyLatitude;
        DestinyLongitude = destinyLongitude;
        Distance = distance;
        Fair = fair;
        CarTypeId = carTypeId;
        TripURL = tripURL;
        DriverImage = driverImage;
        PaymentMethod = paymentMethod;
        Reg = reg;
        Make = make;
        Model = model;
        Colour = colour;
        CardType = cardType;
        CardLast4Digits = cardLast4Digits;
    }

    /**
     * The vehicle getters come ahead of the job fields and TripURL's getter comes last; this order
     * differs from field order and has no effect on serialization.
     */
    public String getReg() {
        return Reg;
    }

    public String getMake() {
        return Make;
    }

    public String getModel() {
        return Model;
    }

    public String getColour() {
        return Colour;
    }

    public String getCardType() {
        return CardType;
    }

    public String getCardLast4Digits() {
        return CardLast4Digits;
    }

    public int getJobNumber() {
        return JobNumber;
    }

    public String getPickupAddress() {
        return PickupAddress;
    }

    public String getDropoffAddress() {
        return DropoffAddress;
    }

    public String getPickUpLatitude() {
        return PickUpLatitude;
    }

    public String getPickUpLongitude() {
        return PickUpLongitude;
    }

    public String getDestinyLatitude() {
        return DestinyLatitude;
    }

    public String getDestinyLongitude() {
        return DestinyLongitude;
    }

    public String getDistance() {
        return Distance;
    }

    public double getFair() {
        return Fair;
    }

    public int getCarTypeId() {
        return CarTypeId;
    }

    public String getDriverImage() {
        return DriverImage;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public String getTripURL() {
        return TripURL;
    }

}
