/*
 * Describes one fare request, which Gson turns into JSON under the keys named by each
 * @SerializedName, so the Java field names can change freely but those keys cannot. Coordinates
 * and postal codes are sent as strings, the two promo amounts as nullable Float, and the tracking
 * id as a plain int. The object can be built in one call with the twelve-argument constructor, or
 * field by field after the empty one.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarFareWithTypesRequest
{

    @SerializedName("CustomerTelNumber")
    @Expose
    private String customerTelNumber;

    @SerializedName("PickupLatitude")
    @Expose
    private String pickupLatitude;

    @SerializedName("PickupLongitude")
    @Expose
    private String pickupLongitude;

    @SerializedName("PickupPostalCode")
    @Expose
    private String pickupPostalCode;

    /**
     * The JSON key is spelled DropoffLatitide, the same as the field; only the annotation value
     * decides which key the JSON carries.
     */
    @SerializedName("DropoffLatitide")
    @Expose
    private String dropoffLatitide;

    @SerializedName("DropoffLongitude")
    @Expose
    private String dropoffLongitude;

    @SerializedName("DropoffPostalCode")
    @Expose
    private String dropoffPostalCode;


    /**
     * Boxed, so it can be null; a default Gson leaves null fields out of the JSON entirely rather
     * than sending null.
     */
    @SerializedName("PromocodeDiscount")
    @Expose
    private Float promocodeDiscount;

    @SerializedName("PromocodeDiscountPercent")
    @Expose
    private Float promoCodeDiscountPercent;

    @SerializedName("PromoCode")
    @Expose
    private String PromoCode;

    /**
     * A primitive int, so it is always sent, as 0 when it was never set.
     */
    @SerializedName("TrackingId")
    @Expose
    private int TrackingId;

    @SerializedName("Client_id")
    @Expose
    private String Client_id;

    /**
     * Arguments run pickup first, then dropoff, each as latitude, longitude and postal code; seven
     * adjacent Strings and then two Floats mean swapped arguments still compile.
     */
    public CarFareWithTypesRequest(String customerTelNumber, String pickupLatitude, String pickupLongitude, String pickupPostalCode, String dropoffLatitide, String dropoffLongitude, String dropoffPostalCode, Float promocodeDiscount, Float promoCodeDiscountPercent, String promoCode, int trackingId, String client_id)
    {
        this.customerTelNumber = customerTelNumber;
        this.pickupLatitude = pickupLatitude;
        this.pickupLongitude = pickupLongitude;
        this.pickupPostalCode = pickupPostalCode;
        this.dropoffLatitide = dropoffLatitide;
        this.dropoffLongitude = dropoffLongitude;
        this.dropoffPostalCode = dropoffPostalCode;
        this.promocodeDiscount = promocodeDiscount;
        this.promoCodeDiscountPercent = promoCodeDiscountPercent;
        // The capitalised fields can be assigned without this because the parameters use
        // lower-case names.
        PromoCode = promoCode;
        TrackingId = trackingId;
        Client_id = client_id;
    }

    public Float getPromocodeDiscount()
    {
        return promocodeDiscount;
    }

    public void setPromocodeDiscount(Float promocodeDiscount)
    {
        this.promocodeDiscount = promocodeDiscount;
    }

    public Float getPromoCodeDiscountPercent()
    {
        return promoCodeDiscountPercent;
    }

    public void setPromoCodeDiscountPercent(Float promoCodeDiscountPercent)
    {
        this.promoCodeDiscountPercent = promoCodeDiscountPercent;
    }

    /**
     * Leaves every reference field null and TrackingId at 0; fill them through the setters before
     * sending.
     */
    public CarFareWithTypesRequest()
    {
    }

    public String getCustomerTelNumber()
    {
        return customerTelNumber;
    }

    public void setCustomerTelNumber(String customerTelNumber)
    {
        this.customerTelNumber = customerTelNumber;
    }

    public String getPickupLatitude()
    {
        return pickupLatitude;
    }

    public void setPickupLatitude(String pickupLatitude)
    {
        this.pickupLatitude = pickupLatitude;
    }

    public String getPickupLongitude()
    {
        return pickupLongitude;
    }

    public void setPickupLongitude(String pickupLongitude)
    {
        this.pickupLongitude = pickupLongitude;
    }

    public String getPickupPostalCode()
    {
        return pickupPostalCode;
    }

    public void setPickupPostalCode(String pickupPostalCode)
    {
        this.pickupPostalCode = pickupPostalCode;
    }

    public String getDropoffLatitide()
    {
        return dropoffLatitide;
    }

    public void setDropoffLatitide(String dropoffLatitide)
    {
        this.dropoffLatitide = dropoffLatitide;
    }

    public String getDropoffLongitude()
    {
        return dropoffLongitude;
    }

    public void setDropoffLongitude(String dropoffLongitude)
    {
        this.dropoffLongitude = dropoffLongitude;
    }

    public String getDropoffPostalCode()
    {
        return dropoffPostalCode;
    }

    public void setDropoffPostalCode(String dropoffPostalCode)
    {
        this.dropoffPostalCode = dropoffPostalCode;
    }

    public String getPromoCode()
    {
        return PromoCode;
    }

    public void setPromoCode(String promoCode)
    {
        PromoCode = promoCode;
    }

    public int getTrackingId()
    {
        return TrackingId;
    }

    public void setTrackingId(int trackingId)
    {
        TrackingId = trackingId;
    }

    public String getClient_id()
    {
        return Client_id;
    }

    public void setClient_id(String client_id)
    {
        Client_id = client_id;
    }
}
