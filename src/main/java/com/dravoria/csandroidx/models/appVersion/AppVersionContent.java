/*
 * Describes version and feature settings for a company: the current Android and iOS version
 * numbers with a message for each, whether payments and cars are shown, and the company and app
 * names. Gson fills it from JSON keys given by SerializedName, several of which differ from the
 * Java field names, and callers read it through getters only.
 */
package com.dravoria.csandroidx.models.appVersion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersionContent {

    @SerializedName("CompanyId")
    @Expose
    private int CompanyId;
    /**
     * Read from the JSON key AndroidAppVersion; as a float, a version written 1.10 is the same
     * number as 1.1.
     */
    @SerializedName("AndroidAppVersion")
    @Expose
    private float Androidversion;
    @SerializedName("IosVersion")
    @Expose
    private float Iosversion;
    @SerializedName("AndroidVersionMessage")
    @Expose
    private String AndroidMessage;
    @SerializedName("IosVersionMessage")
    @Expose
    private String IosVersionMessage;
    /**
     * The boolean flags stay false and the numbers stay 0 when their key is absent from the JSON.
     */
    @SerializedName("Payments")
    @Expose
    private boolean Payments;
    @SerializedName("ShowCars")
    @Expose
    private boolean showCars;
    @SerializedName("CompanyName")
    @Expose
    private String CompanyName;
    @SerializedName("IosAppName")
    @Expose
    private String IosAppName;
    @SerializedName("AndroidAppName")
    @Expose
    private String AndroidAppName;

    /**
     * Ten positional arguments in field order; the adjacent float pair and the runs of Strings can
     * be swapped without a compile error.
     */
    public AppVersionContent(int companyId, float androidversion, float iosversion, String androidMessage, String iosVersionMessage, boolean payments, boolean showCars, String companyName, String iosAppName, String androidAppName) {
        CompanyId = companyId;
        Androidversion = androidversion;
        Iosversion = iosversion;
        AndroidMessage = androidMessage;
        IosVersionMessage = iosVersionMessage;
        Payments = payments;
        this.showCars = showCars;
        CompanyName = companyName;
        IosAppName = iosAppName;
        AndroidAppName = androidAppName;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public float getAndroidversion() {
        return Androidversion;
    }

    public float getIosversion() {
        return Iosversion;
    }

    public String getAndroidMessage() {
        return AndroidMessage;
    }

    public String getIosVersionMessage() {
        return IosVersionMessage;
    }

    public boolean isPayments() {
        return Payments;
    }

    public boolean isShowCars() {
        return showCars;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getIosAppName() {
        return IosAppName;
    }

    public String getAndroidAppName() {
        return AndroidAppName;
    }

}
