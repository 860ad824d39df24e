/*
 * Holds a company's details as read from JSON, with each field bound by @SerializedName to the key
 * of the same name, and returns them through getters. Only address, city, postcode and description
 * have setters, so the rest keep what the constructor or Gson put there. The coordinates are
 * stored as two doubles and turned into a map LatLng when asked for.
 */
package com.dravoria.csandroidx.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentCompanyInfo {
    @Expose
    @SerializedName("CompanyId")
    private Integer CompanyId;
    @Expose
    @SerializedName("CompanyName")
    private String CompanyName;
    @Expose
    @SerializedName("Address")
    private String Address;
    @Expose
    @SerializedName("City")
    private String City;
    @Expose
    @SerializedName("Country")
    private String Country;
    @Expose
    @SerializedName("PostCode")
    private String PostCode;
    @Expose
    @SerializedName("PhoneNumber")
    private String PhoneNumber;
    @Expose
    @SerializedName("Email")
    private String Email;
    @Expose
    @SerializedName("Website")
    private String Website;
    @Expose
    @SerializedName("Description")
    private String Description;
    /**
     * Lat and Long are primitives, so a JSON reply without these keys leaves them at 0.0 rather
     * than null.
     */
    @Expose
    @SerializedName("Lat")
    private double Lat;
    /**
     * Inside this class, the simple name Long used in an expression resolves to this field, so a
     * call such as Long.valueOf written here would not reach java.lang.Long.
     */
    @Expose
    @SerializedName("Long")
    private double Long;

  /**
   * Read as text, not as a boolean, and the constructor never assigns it, so an instance built
   * with the constructor returns null from getShouldLog.
   */
  @Expose
  @SerializedName("CabSnapperShouldLog")
  private String shouldLog;

    public String getShouldLog() {
        return shouldLog;
    }

    public ContentCompanyInfo(Integer companyId, String companyName, String address, String city, String country, String postCode, String phoneNumber, String email, String website, String description, double lat, double aLong) {
        CompanyId = companyId;
        CompanyName = companyName;
        Address = address;
        City = city;
        Country = country;
        PostCode = postCode;
        PhoneNumber = phoneNumber;
        Email = email;
        Website = website;
        Description = description;
        Lat = lat;
        Long = aLong;
    }

    public Integer getCompanyId() {
        return CompanyId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getAddress() {
        return Address;
    }

    public String getCity() {
        return City;
    }

    public String getCountry() {
        return Country;
    }

    public String getPostCode() {
        return PostCode;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public String getWebsite() {
        return Website;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Builds a new LatLng on every call; LatLng clamps latitude to -90..90 and wraps longitude
     * into -180..180, so a stored Long of 190 comes back as -170.
     */
    public LatLng getCompanyBaseLatlng()
    {
        return new LatLng(Lat, Long);
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
