/*
 * Carries one job's record in the shape the server's JSON uses: trip endpoints and time, the
 * assigned driver and vehicle, the cost figures, and any feedback or complaint with their dates.
 * Gson maps each key named in @SerializedName to its field, and callers read the values back
 * through getters. Coordinates, distance, duration and job cost arrive as strings, while fare is a
 * Double and the totals and ratings are Integers.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One past job as sent by the server. There is no setter, so only Gson (or the upcoming-job
 * constructor below) fills the fields; new ContentJobHistory() leaves every field null.
 */
public class ContentJobHistory {
    /**
     * Boxed, so it is null when a record lacks JobNumber; compare two job numbers with equals, not
     * ==, because Integer identity only holds for cached values from -128 to 127.
     */
    @Expose
    @SerializedName("JobNumber")
    private Integer jobNumber;
    @Expose
    @SerializedName("Pickup")
    private String pickup;
    @Expose
    @SerializedName("Dropoff")
    private String dropoff;
    @Expose
    @SerializedName("Fare")
    private Double fare;
    @Expose
    @SerializedName("JourneyDateTime")
    private String journeyDateTime;
    /**
     * Coordinates are kept as the strings sent, so a caller that needs numbers must parse them and
     * handle null or malformed text itself.
     */
    @Expose
    @SerializedName("PickUpLatitude")
    private String pickUpLatitude;
    @Expose
    @SerializedName("PickUpLongitude")
    private String pickUpLongitude;
    @Expose
    @SerializedName("DestinyLatitude")
    private String destinyLatitude;
    @Expose
    @SerializedName("DestinyLongitude")
    private String destinyLongitude;

    /*Driver Details*/
    @Expose
    @SerializedName("DriverId")
    private String driverId;
    @Expose
    @SerializedName("DriverName")
    private String driverName;
    @Expose
    @SerializedName("CarType")
    private String carType;
    @Expose
    @SerializedName("RegistrationNo")
    private String registrationNo;
    @Expose
    @SerializedName("Make")
    private String make;
    @Expose
    @SerializedName("Model")
    private String model;
    @Expose
    @SerializedName("Colour")
    private String colour;
    @Expose
    @SerializedName("DriverPicture")
    private String driverPicture;
    /**
     * Ratings are boxed Integers, so a record without them yields null rather than 0.
     */
    @Expose
    @SerializedName("DriverRate")
    private Integer driverRate;
    @Expose
    @SerializedName("CarRate")
    private Integer carRate;


    /*Job Cost Breakage Down*/
    @Expose
    @SerializedName("Distance")
    private String distance;
    @Expose
    @SerializedName("TimeTakeToDrop")
    private String timeTakeToDrop;
    /**
     * SubTotal and Total are whole-number Integers while Fare is a Double; Gson fails with a
     * JsonSyntaxException if these keys carry a fractional value such as 12.5.
     */
    @Expose
    @SerializedName("SubTotal")
    private Integer subTotal;
    @Expose
    @SerializedName("Total")
    private Integer total;
    @Expose
    @SerializedName("Status")
    private String status;

    /*Job Cost*/
    @Expose
    @SerializedName("JobCost")
    private String jobCost;
    /**
     * Typed as Object, so Gson fills it with whatever the JSON holds: a map for an object, a list
     * for an array, a Double for a number, a String for text. Callers must check the runtime type
     * before casting.
     */
    @Expose
    @SerializedName("JobCostDetails")
    private Object jobCostDetails;

    /*Feedback*/
    @Expose
    @SerializedName("Feedback")
    private String feedback;

    /*Complain*/
    @Expose
    @SerializedName("ComplainType")
    private String complainType;
    @Expose
    @SerializedName("Complain")
    private String complain;

    /*Feedback Date*/
    @Expose
    @SerializedName("FeedbackDate")
    private String feedbackDate;

    /*Complain Date*/
    @Expose
    @SerializedName("ComplainDate")
    private String complainDate;

    /**
     * Gson uses this no-argument constructor to create the object before it sets the fields from
     * the JSON.
     */
    public ContentJobHistory() {
    }

    /**
     * The fields an upcoming job (ContentUpcoming) is built from.
     */
    protected ContentJobHistory(Integer jobNumber, String journeyDateTime, String pickup, String dropoff, String pickUpLatitude, String pickUpLongitude, String destinyLatitude, String destinyLongitude, Double fare, String carType, String distance, String timeTakeToDrop, Integer subTotal, Integer total) {
        // Only the trip, fare, car type, distance, duration and totals are assigned here; the
        // driver, status, cost-detail, feedback and complaint fields stay null.
        this.jobNumber = jobNumber;
        this.journeyDateTime = journeyDateTime;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.pickUpLatitude = pickUpLatitude;
        this.pickUpLongitude = pickUpLongitude;
        this.destinyLatitude = destinyLatitude;
        this.destinyLongitude = destinyLongitude;
        this.fare = fare;
        this.carType = carType;
        this.distance = distance;
        this.timeTakeToDrop = timeTakeToDrop;
        this.subTotal = subTotal;
        this.total = total;
    }

    public Integer getJobNumber() {
        return jobNumber;
    }

    public String getJourneyDateTime() {
        return journeyDateTime;
    }

    public String getPickup() {
        return pickup;
    }

    public String getDropoff() {
        return dropoff;
    }

    public String getPickUpLatitude() {
        return pickUpLatitude;
    }

    public String getPickUpLongitude() {
        return pickUpLongitude;
    }

    public String getDestinyLatitude() {
        return destinyLatitude;
    }

    public String getDestinyLongitude() {
        return destinyLongitude;
    }

    public Double getFare() {
        return fare;
    }

    public String getDriverId() {
        return driverId;
    }
    public String getDriverName() {
        return driverName;
    }

    public String getCarType() {
        return carType;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getColour() {
        return colour;
    }

    public String getDriverPicture() {
        return driverPicture;
    }

    public Integer getDriverRate() {
        return driverRate;
    }

    public Integer getCarRate() {
        return carRate;
    }

    public String getDistance() {
        return distance;
    }

    public String getTimeTakeToDrop() {
        return timeTakeToDrop;
    }

    public Integer getSubTotal() {
        return subTotal;
    }

    public Integer getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }

    public String getJobCost() {
        return jobCost;
    }

    public Object getJobCostDetails() {
        return jobCostDetails;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getComplainType() {
        return complainType;
    }

    public String getComplain() {
        return complain;
    }

    /**
     * Both dates are passed through as unparsed strings, so any parsing or formatting is up to the
     * caller.
     */
    public String getFeedbackDate() {
        return feedbackDate;
    }

    public String getComplainDate() {
        return complainDate;
    }
}
