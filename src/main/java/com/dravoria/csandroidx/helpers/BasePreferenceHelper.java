/*
 * Stores the app's session and company state in one preferences file and reads it back, wrapping
 * the inherited per-type helpers with the context kept by each instance. Plain values pass
 * straight through. Model objects such as the user, company data, company info and settings are
 * turned into JSON by Gson on write and parsed back on read, so their getters return null when
 * nothing was stored. Tokens, the login flag and the base coordinates have fixed keys, while the
 * generic by-key setters and getters accept any key. clearAll wipes the file but carries the saved
 * phone, password and remember-me flag across the wipe.
 */
package com.dravoria.csandroidx.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravoria.csandroidx.models.ContentCompanyCabs;
import com.dravoria.csandroidx.models.ContentCompanyInfo;
import com.dravoria.csandroidx.models.GetCompanyCabsResponse;
import com.dravoria.csandroidx.models.UserResponse;
import com.dravoria.csandroidx.models.companySettings.SettingsResponseBody;

public class BasePreferenceHelper extends PreferenceHelper
{

    /**
     * The context this instance opens the preferences with; each instance keeps its own.
     */
    private Context context;
    /**
     * Has the same value as the file name in PreferenceHelper, so getSharedPreferences opens the
     * very file that the inherited put and get helpers write.
     */
    private static final String FILENAME = "preferences_CS";
    private static final String KEY_LOGIN_STATUS = "islogin";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String AUTHENTICATE_USER_TOKEN = "user_token";
    private static final String REFRESH_USER_TOKEN = "Refresh_Token";
    private static final String KEY_USER = "user";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_PREVIOUS_CAR = "kPrevious_Car";
    private static final String KEY_JOB = "ride";
    private static final String KEY_RATING_DATA = "rating_data";
    private static final String SHOULD_LOG = "kCS_Should_Log";

    /**
     * These keys are public, so callers can pass them to the generic by-key setters and getters
     * below.
     */
    public static final String KEY_PAYMENTACCOUNT_USERNAME = "kPaymentAccount_UserName";
    public static final String KEY_PAYMENTACCOUNT_USERPHONE = "kPaymentAccount_UserPhone";
    public static final String KEY_PAYMENTACCOUNT_USEREMAIL = "kPaymentAccount_UserEmail";
    public static final String KEY_PAYMENTACCOUNT_CUSTOMERNAME = "kPaymentAccount_CustomerName";
    public static final String KEY_PAYMENTACCOUNT_CUSTOMERPHONE = "kPaymentAccount_CustomerPhone";
    public static final String KEY_PAYMENTACCOUNT_CUSTOMERID = "kPaymentAccount_CustomerId";
    public static final String KEY_PAYMENTACCOUNT_USERID = "kPaymentAccount_UserId";
    public static final String KEY_PAYMENTACCOUNT_ISADDED = "kPaymentAccount_isAdded";

    private static final String KEY_COMPANY_INFO = "kCompany_Info";
    private static final String KEY_COMPANY_SETTINGS = "kCompany_Settings";


    public BasePreferenceHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Gives callers the raw preferences object for reads and edits that this class does not wrap;
     * it is the same file the helpers use.
     */
    public SharedPreferences getSharedPreferences()
    {
        return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    public void setLoginStatus(boolean status)
    {
        putBooleanPreference(context, KEY_LOGIN_STATUS, status);
    }

    /**
     * Reads false until setLoginStatus(true) runs, and false again after clearAll, because a
     * missing boolean key reads as false.
     */
    public boolean getLoginStatus()
    {
        return getBooleanPreference(context, KEY_LOGIN_STATUS);
    }

    public void setStringPrefrence(String Key, String data)
    {
        putStringPreference(context, Key, data);
    }

    public String getStringPrefrence(String key)
    {
        return getStringPreference(context, key);
    }

    public void setIntegerPrefrence(String Key, int data)
    {
        putIntegerPreference(context, Key, data);
    }

    public void setLongPrefrence(String Key, long data)
    {
        putLongPreference(context, Key, data);
    }

    public void setFloatPrefrence(String Key, float data)
    {
        putFloatPreference(context, Key, data);
    }

    /**
     * Returns -1 for a missing key, so a stored -1 cannot be told apart from no value.
     */
    public int getIntegerPrefrence(String Key)
    {
        return getIntegerPreference(context, Key);
    }

    /**
     * A missing key yields Integer.MIN_VALUE widened to long, which is -2147483648 and not
     * Long.MIN_VALUE.
     */
    public long getLongPrefrence(String Key)
    {
        return getLongPreference(context, Key);
    }

    /**
     * Boxes the inherited float. A missing key gives Float.MIN_VALUE, the smallest positive float
     * (about 1.4e-45), not null and not a negative number.
     */
    public Float getFloatPrefrence(String Key)
    {
        return getFloatPreference(context, Key);
    }

    public void setBooleanPrefrence(String Key, boolean data)
    {
        putBooleanPreference(context, Key, data);
    }

    public boolean getBooleanPrefrence(String Key)
    {
        return getBooleanPreference(context, Key);
    }

    public void putDeviceToken(String token)
    {
        putStringPreference(context, KEY_DEVICE_TOKEN, token);
    }

    public String getDeviceToken()
    {
        return getStringPreference(context, KEY_DEVICE_TOKEN);
    }

    public void putUserToken(String token)
    {
        putStringPreference(context, AUTHENTICATE_USER_TOKEN, token);
    }

    public String getUserToken()
    {
        return getStringPreference(context, AUTHENTICATE_USER_TOKEN);
    }

    /**
     * Gson writes the user's non-null fields as JSON, and a null user becomes the text null.
     */
    public void putUser(UserResponse user)
    {
        Gson gson = new GsonBuilder().create();
        String userString = gson.toJson(user);
        putStringPreference(context, KEY_USER, userString);
    }

    public UserResponse getUser()
    {
        // With no stored user the read yields an empty string, which Gson parses to null, so
        // callers must check the result; malformed JSON makes Gson throw JsonSyntaxException
        // instead.
        String str = getStringPreference(context, KEY_USER);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(str, UserResponse.class);
    }

    /**
     * This overload shares KEY_COMPANY with the GetCompanyCabsResponse overload, so whichever was
     * written last is the text that both getCompanyData and getCompany parse.
     */
    public void putCompanyData(ContentCompanyCabs company)
    {
        Gson gson = new GsonBuilder().create();
        String companyInfo = gson.toJson(company);
        putStringPreference(context, KEY_COMPANY, companyInfo);
    }

    public ContentCompanyCabs getCompanyData()
    {
        String str = getStringPreference(context, KEY_COMPANY);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(str, ContentCompanyCabs.class);
    }

    /**
     * Gson renders the id as its digits, so 42 is stored as the text 42, and a null id is stored
     * as the text null.
     */
    public void putPreviousCar(Integer CarId)
    {
        Gson gson = new GsonBuilder().create();
        String CarIndex = gson.toJson(CarId);
        putStringPreference(context, KEY_PREVIOUS_CAR, CarIndex);
    }

    /**
     * Returns the stored text rather than an Integer: 42 comes back as "42", and an empty string
     * comes back when nothing was saved.
     */
    public String  getPreviousCar()
    {
        String CarID = getStringPreference(context, KEY_PREVIOUS_CAR);
        return CarID;
    }

    public void putCompanyInfo(ContentCompanyInfo company)
    {
        Gson gson = new GsonBuilder().create();
        String companyInfo = gson.toJson(company);
        putStringPreference(context, KEY_COMPANY_INFO, companyInfo);
    }

    public ContentCompanyInfo getCompanyInfo()
    {
        String str = getStringPreference(context, KEY_COMPANY_INFO);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(str, ContentCompanyInfo.class);
    }

    public void putCompanySettings(SettingsResponseBody company)
    {
        Gson gson = new GsonBuilder().create();
        String companyInfo = gson.toJson(company);
        putStringPreference(context, KEY_COMPANY_SETTINGS, companyInfo);
    }

    public SettingsResponseBody getCompanySettings()
    {
        String str = getStringPreference(context, KEY_COMPANY_SETTINGS);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(str, SettingsResponseBody.class);
    }

    public void setCardPayment(boolean IsEnabled)
    {
        setBooleanPrefrence("ShowCardPayment", IsEnabled);
    }

    public boolean getCardPayment()
    {
        return getBooleanPrefrence("ShowCardPayment");
    }

    public void putCompanyData(GetCompanyCabsResponse company)
    {
        Gson gson = new GsonBuilder().create();
        String companyInfo = gson.toJson(company);
        setStringPrefrence(KEY_COMPANY, companyInfo);
    }

    /**
     * Reads the same KEY_COMPANY text as getCompanyData. Gson ignores JSON keys the target class
     * lacks and leaves absent fields at their defaults, so text written by the other overload
     * still parses but may come out mostly empty.
     */
    public GetCompanyCabsResponse getCompany()
    {
        String str = getStringPreference(context, KEY_COMPANY);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(str, GetCompanyCabsResponse.class);
    }

    public void putBaseLatLng(LatLng latLng)
    {
        // Narrowing to float keeps about seven significant digits. Near 51.5 degrees the step
        // between floats is 2^-18, about 3.8e-6 degrees, so the stored base is rounded to that
        // step.
        setFloatPrefrence("BaseLat", (float) latLng.latitude);
        setFloatPrefrence("BaseLng", (float) latLng.longitude);
    }

    public LatLng getBaseLatLng()
    {
        // Missing coordinates read as Float.MIN_VALUE, so an unset base comes back as a point a
        // hair from (0, 0) rather than as null.
        return new LatLng(getFloatPrefrence("BaseLat"), getFloatPrefrence("BaseLng"));
    }

    public void putRefreshToken(String token)
    {
        putStringPreference(context, REFRESH_USER_TOKEN, token);
    }

    public String geRefreshToken()
    {
        return getStringPreference(context, REFRESH_USER_TOKEN);
    }

    public void clearAll()
    {

        // These three values are read before the wipe; after clearPreferences they would read as
        // empty and false.
        String Phone = getStringPrefrence("phone");
        String Password = getStringPrefrence("password");
        boolean rememberMe = getBooleanPrefrence("cs_remember_user");

        // apply updates the in-memory values at once, so the clear and the rewrites below take
        // effect in call order even though the disk write happens later.
        clearPreferences(context);

        // A value that was never saved is written back as an empty string, so after clearAll the
        // phone and password keys always exist.
        setStringPrefrence("password", Password);
        setStringPrefrence("phone", Phone);
        setBooleanPrefrence("cs_remember_user", rememberMe);
    }

    /**
     * Reads false when the flag was never written, because a missing boolean reads as false.
     */
    public boolean shouldLog()
    {
        return getBooleanPrefrence(SHOULD_LOG);
    }
}
