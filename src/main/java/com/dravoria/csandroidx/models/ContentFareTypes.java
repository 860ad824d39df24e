/*
 * Describes one fare option for a vehicle type: the quoted fare, distance and journey cost, plus
 * tariff details (price-zone flag, tariff type and id, colour, fare type and pricing text). Gson
 * fills it by the @SerializedName keys, and the all-fields constructor and the setters let code
 * build or adjust one directly. The tariff fields use the same JSON keys as the tariff fields of
 * JobBookingRequest, so a chosen option's values can be carried across one to one.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentFareTypes {
    @Expose
    @SerializedName("VehicleTypeId")
    private Integer vehicleTypeId;
    /**
     * Boxed Double values stay null when their key is missing from the JSON, so unboxing getFare,
     * getDistance or getJourneyCost into a double throws NullPointerException.
     */
    @Expose
    @SerializedName("Fare")
    private Double fare;
    @Expose
    @SerializedName("Distance")
    private Double distance;
    @Expose
    @SerializedName("JourneyCost")
    private Double journeyCost;

    /**
     * Primitive, unlike the boxed fields above: a missing key gives false here and 0 for
     * tariffTypeId and fairType, never null.
     */
    @Expose
    @SerializedName("isPriceZone")
    private boolean isPriceZone;

    @Expose
    @SerializedName("tariffType")
    private String tariffType;

    @Expose
    @SerializedName("tariffTypeId")
    private int tariffTypeId;


    @Expose
    @SerializedName("farecolor")
    private String farecolor;

    @Expose
    @SerializedName("fairType")
    private int fairType;

  @Expose
  @SerializedName("PricingInfo")
  private String PricingInfo;



    /**
     * Every field is assigned, with pricingInfo taken last after fairType, so an instance built
     * here has nothing left at its default unless the caller passes null.
     */
    public ContentFareTypes(Integer vehicleTypeId, Double fare, Double distance, Double journeyCost,boolean isPriceZone,String tariffType,int tariffTypeId, String farecolor, int fairType,String pricingInfo) {
        this.vehicleTypeId = vehicleTypeId;
        this.fare = fare;
        this.distance = distance;
        this.journeyCost = journeyCost;

        this.isPriceZone = isPriceZone;
        this.tariffType = tariffType;
        this.tariffTypeId = tariffTypeId;
        this.farecolor = farecolor;
        this.fairType = fairType;

      this.PricingInfo = pricingInfo;
    }

    public Integer getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(Integer vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public Double getFare() {
        return fare;
    }

    public void setFare(Double fare) {
        this.fare = fare;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getJourneyCost() {
        return journeyCost;
    }

    public void setJourneyCost(Double journeyCost) {
        this.journeyCost = journeyCost;
    }

    public boolean isPriceZone() {
        return isPriceZone;
    }

    public void setPriceZone(boolean priceZone) {
        isPriceZone = priceZone;
    }

    public String getTariffType() {
        return tariffType;
    }

    public void setTariffType(String tariffType) {
        this.tariffType = tariffType;
    }

    public int getTariffTypeId() {
        return tariffTypeId;
    }

    public void setTariffTypeId(int tariffTypeId) {
        this.tariffTypeId = tariffTypeId;
    }

    public String getFarecolor() {
        return farecolor;
    }

    public void setFarecolor(String farecolor) {
        this.farecolor = farecolor;
    }

    public int getFairType() {
        return fairType;
    }

    public void setFairType(int fairType) {
        this.fairType = fairType;
    }

  public String getPricingInfo() {
    return PricingInfo;
  }

  public void setPricingInfo(String pricingInfo) {
    PricingInfo = pricingInfo;
  }
}
