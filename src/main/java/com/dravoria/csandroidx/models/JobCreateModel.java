/*
 * Holds one job's data as Gson fills it from JSON, each field bound to the exact key in its
 * @SerializedName, with getters and setters to read or change it afterwards. Driver location and
 * the pickup and destination addresses are nested objects; everything else is a flat string,
 * number or flag. Boxed fields (Integer, Long) stay null when their key is absent, while the int,
 * double and boolean fields fall back to 0, 0.0 or false, so callers must check the boxed ones
 * before unboxing.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * With no explicit constructor, Gson builds instances through the implicit no-argument one, so the
 * initializer on rated runs before any JSON values are applied.
 */
public class JobCreateModel {
    @SerializedName("CompanyName")
    @Expose
    private String CompanyName;
    @SerializedName("DriverPicture")
    @Expose
    private String DriverPicture;
    @SerializedName("CompanyID")
    @Expose
    private Integer CompanyID;
    @SerializedName("JobNumber")
    @Expose
    private Integer JobNumber;
    /**
     * A Long, so a phone number of ten or more digits fits. It comes as a whole number without its
     * leading zero, which the screens that dial it put back.
     */
    @SerializedName("CompanyPhoneNumber")
    @Expose
    private Long CompanyPhoneNumber;
    @SerializedName("DriverID")
    @Expose
    private Integer DriverID;
    @SerializedName("DriverRatingID")
    @Expose
    private Integer DriverRatingID;
    /**
     * Gson builds this nested object from the JSON object under DriverLocation; the field reuses
     * its type's name, which Java allows because type names and variable names are looked up
     * separately.
     */
    @SerializedName("DriverLocation")
    @Expose
    private DriverLocation DriverLocation;
    @SerializedName("DriverName")
    @Expose
    private String DriverName;
    /**
     * Kept as text, unlike the numeric DriverRatingID beside it, so any arithmetic on the rating
     * needs the caller to parse it first.
     */
    @SerializedName("DriverRating")
    @Expose
    private String DriverRating;
    @SerializedName("DriverStatus")
    @Expose
    private String DriverStatus;
    @SerializedName("JobStatus")
    @Expose
    private String JobStatus;
    @SerializedName("VehicleColor")
    @Expose
    private String VehicleColor;
    @SerializedName("VehicleID")
    @Expose
    private Integer VehicleID;
    @SerializedName("VehicleMake")
    @Expose
    private String VehicleMake;
    @SerializedName("VehicleModel")
    @Expose
    private String VehicleModel;
    @SerializedName("VehicleRegID")
    @Expose
    private String VehicleRegID;
    @SerializedName("VehicleSeats")
    @Expose
    private Integer VehicleSeats;
    @SerializedName("VehicleType")
    @Expose
    private String VehicleType;
    @SerializedName("VehicleTypeID")
    @Expose
    private Integer VehicleTypeID;
    @SerializedName("TripURL")
    @Expose
    private String TripURL;
    /**
     * Primitive int, so a missing ETA key reads as 0 and cannot be told apart from a real zero.
     */
    @SerializedName("ETA")
    @Expose
    private int ETA;
    /**
     * Starts false through its initializer; Gson overwrites it only when the JSON carries a rated
     * key, and setRated can change it later.
     */
    @SerializedName("rated")
    @Expose
    private boolean rated = false;
    @SerializedName("JobCost")
    @Expose
    private double JobCost;
    /**
     * Read by both getDistance and getJobDistance and written by setDistance; there is no
     * setJobDistance.
     */
    @SerializedName("JobDistance")
    @Expose
    private double JobDistance;
    /**
     * DestinyAddress and PickUpAddress have getters but no setters, so only Gson, which writes
     * fields directly, fills them.
     */
    @SerializedName("DestinyAddress")
    @Expose
    private Address DestinyAddress;
    @SerializedName("PickUpAddress")
    @Expose
    private Address PickUpAddress;

    public boolean isRated() {
        return rated;
    }

    public Integer getCompanyID() {
        return CompanyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    /**
     * Returns the boxed Long unchanged, so it is null when the JSON had no CompanyPhoneNumber, and
     * unboxing it to a long without a check throws NullPointerException.
     */
    public Long getCompanyPhoneNumber() {
        return CompanyPhoneNumber;
    }

    public Integer getDriverID() {
        return DriverID;
    }

    public DriverLocation getDriverLocation() {
        return DriverLocation;
    }

    public String getDriverName() {
        return DriverName;
    }

    public String getDriverRating() {
        return DriverRating;
    }

    public Integer getDriverRatingID() {
        return DriverRatingID;
    }

    public String getDriverStatus() {
        return DriverStatus;
    }

    public Integer getJobNumber() {
        return JobNumber;
    }

    public void setJobNumber(Integer jobNumber) {
        this.JobNumber = jobNumber;
    }

    public String getJobStatus() {
        return JobStatus;
    }

    public String getVehicleColor() {
        return VehicleColor;
    }

    public Integer getVehicleID() {
        return VehicleID;
    }

    public String getVehicleMake() {
        return VehicleMake;
    }

    public String getVehicleModel() {
        return VehicleModel;
    }

    public String getVehicleRegID() {
        return VehicleRegID;
    }

    public Integer getVehicleSeats() {
        return VehicleSeats;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public Integer getVehicleTypeID() {
        return VehicleTypeID;
    }

    public String getDriverPicture() {
        return DriverPicture;
    }

    public int getETA() {
        return ETA;
    }

    public String getTripURL() {
        return TripURL;
    }

    public double getJobCost() {
        return JobCost;
    }

    /**
     * Returns JobDistance, the same value getJobDistance gives.
     */
    public double getDistance() {
        return JobDistance;
    }

    public void setCompanyID(Integer companyID) {
        CompanyID = companyID;
    }

    public void setJobCost(double jobCost) {
        JobCost = jobCost;
    }

    /**
     * Writes JobDistance, so a later call to getJobDistance also sees the new value.
     */
    public void setDistance(double distance) {
        JobDistance = distance;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCompanyPhoneNumber(Long companyPhoneNumber) {
        CompanyPhoneNumber = companyPhoneNumber;
    }

    public void setDriverID(Integer driverID) {
        DriverID = driverID;
    }

    public void setDriverLocation(DriverLocation driverLocation) {
        DriverLocation = driverLocation;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public void setDriverRating(String driverRating) {
        DriverRating = driverRating;
    }

    public void setDriverRatingID(Integer driverRatingID) {
        DriverRatingID = driverRatingID;
    }

    public void setDriverStatus(String driverStatus) {
        DriverStatus = driverStatus;
    }

    public void setJobStatus(String jobStatus) {
        JobStatus = jobStatus;
    }

    public void setVehicleColor(String vehicleColor) {
        VehicleColor = vehicleColor;
    }

    public void setVehicleID(Integer vehicleID) {
        VehicleID = vehicleID;
    }

    public void setVehicleMake(String vehicleMake) {
        VehicleMake = vehicleMake;
    }

    public void setVehicleModel(String vehicleModel) {
        VehicleModel = vehicleModel;
    }

    public void setVehicleRegID(String vehicleRegID) {
        VehicleRegID = vehicleRegID;
    }

    public void setVehicleSeats(Integer vehicleSeats) {
        VehicleSeats = vehicleSeats;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public void setVehicleTypeID(Integer vehicleTypeID) {
        VehicleTypeID = vehicleTypeID;
    }

    public void setDriverPicture(String driverPicture) {
        DriverPicture = driverPicture;
    }

    public void setETA(int ETA) {
        this.ETA = ETA;
    }

    public void setTripURL(String tripURL) {
        TripURL = tripURL;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public double getJobDistance() {
        return JobDistance;
    }

    public Address getDestinyAddress() {
        return DestinyAddress;
    }

    public Address getPickUpAddress() {
        return PickUpAddress;
    }
}
