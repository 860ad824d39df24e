/*
 * Holds a company id, password, telephone number, FCM_Token and device type as strings for Gson to
 * serialize under the keys in their @SerializedName annotations; they are set once in the
 * constructor and only read afterwards.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRequest {
    @SerializedName("CompanyId")
    @Expose
    private String CompanyId;
    @SerializedName("Password")
    @Expose
    private String Password;
    @SerializedName("TelephoneNo")
    @Expose
    private String TelephoneNo;
    @SerializedName("FCM_Token")
    @Expose
    private String FCM_Token;
    @SerializedName("DeviceType")
    @Expose
    private String DeviceType;

    public String getCompanyId() {
        return CompanyId;
    }

    public String getPassword() {
        return Password;
    }

    public String getTelephoneNo() {
        return TelephoneNo;
    }

    public String getFCM_Token() {
        return FCM_Token;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    /**
     * Takes five Strings by position in the order companyId, password, telephoneNo, fcmToken,
     * deviceType; swapping two still compiles and sends each under the wrong key.
     */
    public UserRequest(String companyId, String password, String telephoneNo, String fcmToken, String deviceType){
        this.CompanyId = companyId;
        this.Password = password;
        this.TelephoneNo = telephoneNo;
        this.FCM_Token = fcmToken;
        this.DeviceType = deviceType;
    }
}
