/*
 * Describes one vehicle option as Gson reads it from JSON, with pricing, image, tariff and record
 * fields bound to their @SerializedName keys. Two more fields, isSelected and distance, have no
 * annotation and are read and written through setSelected, setDistance and their getters. Every
 * field has a getter and a setter, so values can be adjusted after parsing. Absent keys leave the
 * int, double and boolean fields at 0, 0.0 or false, while journeyCost, the one boxed number,
 * stays null.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleItemEnt {


    @SerializedName("ID")
    private int ID;

    @SerializedName("CompanyID")
    private int CompanyID;

    @SerializedName("Name")
    private String Name;

    @SerializedName("Description")
    private String Description;

    @SerializedName("ViewOrder")
    private int ViewOrder;

    @SerializedName("IsActive")
    private boolean IsActive;

    @SerializedName("IsDeleted")
    private boolean IsDeleted;

    @SerializedName("CreatedDate")
    private String CreatedDate;

    @SerializedName("CreatedBy")
    private String CreatedBy;

    @SerializedName("ModifiedDate")
    private String ModifiedDate;

    @SerializedName("ModifiedBy")
    private String ModifiedBy;

    @SerializedName("AdditionalCost")
    private int AdditionalCost;

    @SerializedName("NumberOfSeats")
    private int NumberOfSeats;

    @SerializedName("CategoryName")
    private String CategoryName;

    @SerializedName("TypeCategoryID")
    private int TypeCategoryID;

    @SerializedName("IsPercentage")
    private boolean IsPercentage;

    /**
     * Plain double, the only value the one-argument constructor sets; it reads as 0.0 when the
     * Cost key is missing.
     */
    @SerializedName("Cost")
    private double Cost;

    @SerializedName("CostPercent")
    private int CostPercent;

    @SerializedName("ActiveImage1")
    @Expose
    private String activeImage1;

    @SerializedName("ActiveImage2")
    @Expose
    private String activeImage2;

    @SerializedName("ActiveImage3")
    @Expose
    private String activeImage3;

    @SerializedName("InactiveImage1")
    @Expose
    private String inactiveImage1;

    @SerializedName("InactiveImage2")
    @Expose
    private String inactiveImage2;

    @SerializedName("InactiveImage3")
    @Expose
    private String inactiveImage3;

    /**
     * Boxed Double, so unlike Cost it is null when JourneyCost is absent and must be checked
     * before it is unboxed.
     */
    @SerializedName("JourneyCost")
    private Double journeyCost;

    /**
     * Its getter is isPriceZone and its setter setPriceZone, so the setter name drops the is
     * prefix.
     */
    @SerializedName("isPriceZone")
    @Expose
    private boolean isPriceZone;

    @SerializedName("tariffType")
    @Expose
    private String tariffType;

    @SerializedName("tariffTypeId")
    @Expose
    private int tariffTypeId;

    @SerializedName("farecolor")
    @Expose
    private String farecolor;

    @SerializedName("fairType")
    @Expose
    private int fairType;

    @SerializedName("PricingInfo")
    @Expose
    private String PricingInfo;

    private boolean isSelected;

    /**
     * Unannotated like isSelected, so its key would be distance; it starts at 0.0.
     */
    private double distance;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public VehicleItemEnt() {
    }

    /**
     * Sets only Cost from fare; every other field keeps its default, such as null strings, 0 ids
     * and a null journeyCost.
     */
    public VehicleItemEnt(double fare) {
        this.Cost = fare;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int companyID) {
        CompanyID = companyID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getViewOrder() {
        return ViewOrder;
    }

    public void setViewOrder(int viewOrder) {
        ViewOrder = viewOrder;
    }

    public boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        IsDeleted = isDeleted;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public int getAdditionalCost() {
        return AdditionalCost;
    }

    public void setAdditionalCost(int additionalCost) {
        AdditionalCost = additionalCost;
    }

    public int getNumberOfSeats() {
        return NumberOfSeats;
    }

    public void setNumberOfSeats(int numberOfSeats) {
        NumberOfSeats = numberOfSeats;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public int getTypeCategoryID() {
        return TypeCategoryID;
    }

    public void setTypeCategoryID(int typeCategoryID) {
        TypeCategoryID = typeCategoryID;
    }

    public boolean getIsPercentage() {
        return IsPercentage;
    }

    public void setIsPercentage(boolean isPercentage) {
        IsPercentage = isPercentage;
    }

    public double getCost() {
        return Cost;
    }

    public void setCost(double cost) {
        Cost = cost;
    }

    public int getCostPercent() {
        return CostPercent;
    }

    public void setCostPercent(int costPercent) {
        CostPercent = costPercent;
    }

    public String getActiveImage1() {
        return activeImage1;
    }

    public void setActiveImage1(String activeImage1) {
        this.activeImage1 = activeImage1;
    }

    public String getActiveImage2() {
        return activeImage2;
    }

    public void setActiveImage2(String activeImage2) {
        this.activeImage2 = activeImage2;
    }

    public String getActiveImage3() {
        return activeImage3;
    }

    public void setActiveImage3(String activeImage3) {
        this.activeImage3 = activeImage3;
    }

    public String getInactiveImage1() {
        return inactiveImage1;
    }

    public void setInactiveImage1(String inactiveImage1) {
        this.inactiveImage1 = inactiveImage1;
    }

    public String getInactiveImage2() {
        return inactiveImage2;
    }

    public void setInactiveImage2(String inactiveImage2) {
        this.inactiveImage2 = inactiveImage2;
    }

    public String getInactiveImage3() {
        return inactiveImage3;
    }

    public void setInactiveImage3(String inactiveImage3) {
        this.inactiveImage3 = inactiveImage3;
    }

    /**
     * Returns the unannotated distance field, which holds the last value given to setDistance, or
     * what Gson read under a distance key, or else 0.0.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }


    /**
     * Returns the boxed value unchanged, so assigning it to a double when it is null throws
     * NullPointerException.
     */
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
