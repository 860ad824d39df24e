/*
 * Carries the eleven string values of a user registration for Gson to serialize, each under the
 * JSON key in its @SerializedName. Values are fixed by the constructor and the class has getters
 * only, so an instance cannot change after it is built.
 */
package com.dravoria.csandroidx.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRegistrationRequest {
    @SerializedName("CompanyId")
    @Expose
    private String CompanyId;
    @SerializedName("UserName")
    @Expose
    private String UserName;
    @SerializedName("Password")
    @Expose
    private String Password;
    @SerializedName("TelephoneNo")
    @Expose
    private String TelephoneNo;
    @SerializedName("Email")
    @Expose
    private String Email;
    @SerializedName("VerificationCode")
    @Expose
    private String VerificationCode;
    /**
     * Serialized under the key sMode exactly, lower-case s included, since Gson matches keys by
     * their exact spelling.
     */
    @SerializedName("sMode")
    @Expose
    private String sMode;
    @SerializedName("SocialId")
    @Expose
    private String SocialId;
    @SerializedName("SocialName")
    @Expose
    private String SocialName;
    @SerializedName("FCM_Token")
    @Expose
    private String FCM_Token;
    @SerializedName("DeviceType")
    @Expose
    private String DeviceType;

    /**
     * All eleven parameters are Strings taken by position, so passing two in the wrong order
     * compiles and silently sends each value under the other's key; the order is companyId,
     * userName, password, telephoneNo, email, verificationCode, sMode, socialId, socialName,
     * FCM_Token, deviceType. A default Gson leaves any null ones out of the JSON.
     */
    public UserRegistrationRequest(String companyId, String userName, String password, String telephoneNo, String email, String verificationCode, String sMode, String socialId, String socialName, String FCM_Token, String deviceType) {
        this.CompanyId = companyId;
        this.UserName = userName;
        this.Password = password;
        this.TelephoneNo = telephoneNo;
        this.Email = email;
        this.VerificationCode = verificationCode;
        this.sMode = sMode;
        this.SocialId = socialId;
        this.SocialName = socialName;
        this.FCM_Token = FCM_Token;
        this.DeviceType = deviceType;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getPassword() {
        return Password;
    }

    public String getTelephoneNo() {
        return TelephoneNo;
    }

    public String getEmail() {
        return Email;
    }

    public String getVerificationCode() {
        return VerificationCode;
    }

    public String getsMode() {
        return sMode;
    }

    public String getSocialId() {
        return SocialId;
    }

    public String getSocialName() {
        return SocialName;
    }

    public String getFCM_Token() {
        return FCM_Token;
    }

    public String getDeviceType() {
        return DeviceType;
    }
}
