/*
 * Bundles a fare request for a trip with intermediate stops: the customer phone number, pickup and
 * drop-off coordinates and postal codes as strings, promo discount values, and an ordered list of
 * ViaLatLong stops written as the Via_LatLong array. Gson maps each field to the JSON key in its
 * annotation, so the server sees the annotation values and renaming a field leaves the wire format
 * unchanged.
 */
package com.dravoria.csandroidx.models.viaJobs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViaFareRequest {

    @SerializedName("CustomerTelNumber")
    @Expose
    private String CustomerTelNumber;

    @SerializedName("PickupLatitude")
    @Expose
    private String PickupLatitude;

    @SerializedName("PickupLongitude")
    @Expose
    private String PickupLongitude;

    @SerializedName("PickupPostalCode")
    @Expose
    private String PickupPostalCode;

    /**
     * The JSON key is spelled DropoffLatitide, matching the field, and changing that spelling
     * changes the key the server receives.
     */
    @SerializedName("DropoffLatitide")
    @Expose
    private String DropoffLatitide;

    @SerializedName("DropoffLongitude")
    @Expose
    private String DropoffLongitude;

    @SerializedName("DropoffPostalCode")
    @Expose
    private String DropoffPostalCode;

    /**
     * Primitive floats default to 0, so both discount values are always sent and are never omitted
     * the way a null String is.
     */
    @SerializedName("PromocodeDiscountPercent")
    @Expose
    private float PromocodeDiscountPercent;

    @SerializedName("PromocodeDiscount")
    @Expose
    private float PromocodeDiscount;

    /**
     * Stops are written in list order; a null list is left out of the JSON under Gson's default
     * settings, while an empty list becomes [].
     */
    @SerializedName("Via_LatLong")
    @Expose
    private ArrayList<ViaLatLong> via_LatLong;


    public ViaFareRequest(String customerTelNumber, String pickupLatitude, String pickupLongitude, String pickupPostalCode, String dropoffLatitide, String dropoffLongitude, String dropoffPostalCode, float promocodeDiscountPercent, float promocodeDiscount, ArrayList<ViaLatLong> via_LatLong) {
        CustomerTelNumber = customerTelNumber;
        PickupLatitude = pickupLatitude;
        PickupLongitude = pickupLongitude;
        PickupPostalCode = pickupPostalCode;
        DropoffLatitide = dropoffLatitide;
        DropoffLongitude = dropoffLongitude;
        DropoffPostalCode = dropoffPostalCode;
        PromocodeDiscountPercent = promocodeDiscountPercent;
        PromocodeDiscount = promocodeDiscount;
        this.via_LatLong = via_LatLong;
    }
}
