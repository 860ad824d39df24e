/*
 * Gathers a booking's data as fields bound by @SerializedName to JSON keys: customer contact,
 * pickup and dropoff addresses and coordinates, fare, vehicle type, journey time, payment, account
 * ids, promo details, via stops and tariff data. There are two constructors. The longer one also
 * sets the promo code, tracking id, client id, journey cost, promo discounts and tariff fields,
 * while the shorter one leaves those at null, 0, 0.0 or false. There are no setters, so whatever a
 * constructor assigns is fixed for the life of the object.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravoria.csandroidx.models.jobs.ViaStops;

import java.util.ArrayList;

public class JobBookingRequest {
    @Expose
    @SerializedName("CustName")
    private String CustName;
    @Expose
    @SerializedName("CustPhone")
    private String CustPhone;
    @Expose
    @SerializedName("CustEmail")
    private String CustEmail;
    @Expose
    @SerializedName("PickupAddress")
    private String PickupAddress;
    @Expose
    @SerializedName("DropoffAddress")
    private String DropoffAddress;
    @Expose
    @SerializedName("NoPassanger")
    private Integer NoPassanger;
    @Expose
    @SerializedName("TotalDistance")
    private String TotalDistance;
    @Expose
    @SerializedName("TotalFare")
    private double TotalFare;
    @Expose
    @SerializedName("CarType")
    private String CarType;
    @Expose
    @SerializedName("RatingID")
    private String RatingID;
    /**
     * Boxed, but both constructors take carTypeID as an int and autobox it, so it is never null on
     * an instance built by them.
     */
    @Expose
    @SerializedName("CarTypeID")
    private Integer CarTypeID;
    @Expose
    @SerializedName("DriverID")
    private Integer DriverID;

    @Expose
    @SerializedName("PickupAddNo")
    private String PickupAddNo;
    @Expose
    @SerializedName("PickupAddStreet")
    private String PickupAddStreet;
    @Expose
    @SerializedName("PickupAddTown")
    private String PickupAddTown;
    @Expose
    @SerializedName("PickupAddPostCode")
    private String PickupAddPostCode;
    @Expose
    @SerializedName("DestinyAddNo")
    private String DestinyAddNo;
    @Expose
    @SerializedName("DestinyAddStreet")
    private String DestinyAddStreet;
    @Expose
    @SerializedName("DestinyAddTown")
    private String DestinyAddTown;
    @Expose
    @SerializedName("DestinyAddPostCode")
    private String DestinyAddPostCode;
    @Expose
    @SerializedName("PickUpLatitude")
    private String PickUpLatitude;
    @Expose
    @SerializedName("PickUpLongitude")
    private String PickUpLongitude;
    @Expose
    @SerializedName("DestinyLatitude")
    private String DestinyLatitude;
    @Expose
    @SerializedName("DestinyLongitude")
    private String DestinyLongitude;
    @Expose
    @SerializedName("JourneyDateTime")
    private String JourneyDateTime;
    @Expose
    @SerializedName("PaymentMode")
    private String PaymentMode;
    @Expose
    @SerializedName("CreditCardNo")
    private int CreditCardNo;
    @Expose
    @SerializedName("Notes")
    private String notes;

    /**
     * Both constructors take accUserId before accCustomerId, the reverse of the field order here.
     * An int passed in either position compiles, because it widens to long for the customer id, so
     * swapped arguments are not caught by the compiler.
     */
    @Expose
    @SerializedName("Acc_CustomerId")
    private long accCustomerId;
    @Expose
    @SerializedName("Acc_UserId")
    private int accUserId;
    @Expose
    @SerializedName("PromoCode")
    private String promoCode;
    @Expose
    @SerializedName("TrackingId")
    private int trackingId;
    /**
     * A primitive double, but the long constructor takes a Double, so passing null there throws
     * NullPointerException on unboxing; the short constructor leaves it at 0.0.
     */
    @Expose
    @SerializedName("JourneyCost")
    private double journeyCost;

    /**
     * Both promo values are floats set only by the long constructor; with the short one they stay
     * 0.0.
     */
    @Expose
    @SerializedName("Promodiscount")
    private float promoDiscount;
    @Expose
    @SerializedName("PromodiscountPercentage")
    private float promoDiscountPercentage;
    @Expose
    @SerializedName("Client_id")
    private String clientId;

    @Expose
    @SerializedName("ViaAddress")
    private ArrayList<ViaStops> ViaAddress;



    // From tariff

@Expose
        @SerializedName("isPriceZone")
        private boolean isPriceZone;

        @Expose
        @SerializedName("tariffType")
        private String tariffType;

        /**
         * These tariff fields share their JSON keys with ContentFareTypes, so each can be copied
         * straight from the chosen fare option; only the long constructor sets them.
         */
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
     * Takes 31 arguments in a fixed order. Neighbouring arguments of the same type, such as the
     * four coordinate strings or the two promo floats, can be swapped without a compile error, so
     * check each position against the field it feeds.
     */
    public JobBookingRequest(String custName, String custPhone, String custEmail, String pickUpAddress, String dropOffAddress, String totalDistance, double totalFare, int carTypeID, String pickupLat, String pickupLong, String destLat, String destLong, String dateTime, String payMode, int creditCardNo,
                             String notes, int accUserId, long accCustomerId, String promoCode, int trackingId, String clientId, Double journeyCost, float promoDiscount, float promoDiscountPercentage, ArrayList<ViaStops> viaAddress
                                , boolean isPriceZone
                                , String tariffType
                                , int tariffTypeId
                                , String farecolor
                                , int fairType,String pricingInfo
    ) {

        this.isPriceZone = isPriceZone;
        this.tariffType = tariffType;
        this.tariffTypeId = tariffTypeId;
        this.farecolor = farecolor;
        this.fairType = fairType;

        this.PricingInfo = pricingInfo;



        CustName = custName;
        CustPhone = custPhone;
        CustEmail = custEmail;
        PickupAddress = pickUpAddress;
        DropoffAddress = dropOffAddress;
        TotalDistance = totalDistance;
        TotalFare = totalFare;
        CarTypeID = carTypeID;
        PickUpLatitude = pickupLat;
        PickUpLongitude = pickupLong;
        DestinyLatitude = destLat;
        DestinyLongitude = destLong;
        JourneyDateTime = dateTime;
        PaymentMode = payMode;
        CreditCardNo = creditCardNo;
        this.notes = notes;
        this.accCustomerId = accCustomerId;
        this.accUserId = accUserId;

        this.promoCode = promoCode;
        this.trackingId = trackingId;
        this.journeyCost = journeyCost;

        this.promoDiscount = promoDiscount;
        this.promoDiscountPercentage = promoDiscountPercentage;

        this.clientId = clientId;

        this.ViaAddress = viaAddress;
    }



    /**
     * Shorter form without the promo, tracking, client, journey-cost and tariff arguments; those
     * fields keep their defaults: null for the strings, 0 or 0.0 for the numbers and false for
     * isPriceZone.
     */
    public JobBookingRequest(String custName, String custPhone, String custEmail, String pickUpAddress, String dropOffAddress, String totalDistance, double totalFare, int carTypeID, String pickupLat, String pickupLong, String destLat, String destLong, String dateTime, String payMode, int creditCardNo,
                             String notes, int accUserId, long accCustomerId, ArrayList<ViaStops> viaAddress) {
        CustName = custName;
        CustPhone = custPhone;
        CustEmail = custEmail;
        PickupAddress = pickUpAddress;
        DropoffAddress = dropOffAddress;
        TotalDistance = totalDistance;
        TotalFare = totalFare;
        CarTypeID = carTypeID;
        PickUpLatitude = pickupLat;
        PickUpLongitude = pickupLong;
        DestinyLatitude = destLat;
        DestinyLongitude = destLong;
        JourneyDateTime = dateTime;
        PaymentMode = payMode;
        CreditCardNo = creditCardNo;
        this.notes = notes;
        this.accCustomerId = accCustomerId;
        this.accUserId = accUserId;

        this.ViaAddress = viaAddress;
    }

    public String getCustName() {
        return CustName;
    }

    public String getCustPhone() {
        return CustPhone;
    }

    public String getCustEmail() {
        return CustEmail;
    }

    public String getPickupAddress() {
        return PickupAddress;
    }

    public String getDropoffAddress() {
        return DropoffAddress;
    }

    public Integer getNoPassanger() {
        return NoPassanger;
    }

    public String getTotalDistance() {
        return TotalDistance;
    }

    /**
     * TotalFare and journeyCost are separate values supplied by the caller; nothing here derives
     * one from the other.
     */
    public double getTotalFare() {
        return TotalFare;
    }

    public double getJourneyCost() {
        return journeyCost;
    }

    public String getNotes() {
        return notes;
    }

    public String getCarType() {
        return CarType;
    }

    public String getRatingID() {
        return RatingID;
    }

    public Integer getCarTypeID() {
        return CarTypeID;
    }

    public Integer getDriverID() {
        return DriverID;
    }

    public String getPickupAddNo() {
        return PickupAddNo;
    }

    public String getPickupAddStreet() {
        return PickupAddStreet;
    }

    public String getPickupAddTown() {
        return PickupAddTown;
    }

    public String getPickupAddPostCode() {
        return PickupAddPostCode;
    }

    public String getDestinyAddNo() {
        return DestinyAddNo;
    }

    public String getDestinyAddStreet() {
        return DestinyAddStreet;
    }

    public String getDestinyAddTown() {
        return DestinyAddTown;
    }

    public String getDestinyAddPostCode() {
        return DestinyAddPostCode;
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

    public String getJourneyDateTime() {
        return JourneyDateTime;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public int getCreditCardNo() {
        return CreditCardNo;
    }

    public int getAccUserId() {
        return accUserId;
    }

    public long getAccCustomerId() {
        return accCustomerId;
    }

    public float getPromoDiscount() {
        return promoDiscount;
    }

    public float getPromoDiscountPercentage() {
        return promoDiscountPercentage;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public int getTrackingId() {
        return trackingId;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Returns the same list reference the constructor stored, not a copy, so changes made through
     * it or through the caller's original list show up in this request.
     */
    public ArrayList<ViaStops> getViaAddress() {
        return ViaAddress;
    }

  /**
   * Reads the boolean stored under the JSON key isPriceZone; on an instance from the short
   * constructor it always returns false.
   */
  public boolean isPriceZone() {
    return isPriceZone;
  }

  public String getTariffType() {
    return tariffType;
  }

  public int getTariffTypeId() {
    return tariffTypeId;
  }

  public String getFarecolor() {
    return farecolor;
  }

  public int getFairType() {
    return fairType;
  }

  /**
   * Returns null on an instance from the short constructor, since only the long one receives
   * pricingInfo.
   */
  public String getPricingInfo() {
    return PricingInfo;
  }
}
