package com.dravoria.csandroidx.utils.constants;

public class WebServiceConstants {

    /**
     * Base URLs end in '/' because Retrofit rejects a base URL without a trailing slash.
     */
    public static final String SERVICE_URL = "https://booking-api.example/api/";

    //set it true to enable payment through web
    public static final boolean WebPayments = false;
    public static final String URL_PAY = "https://pay.example/";

    public static final String SERVICE_URL_PAY = "https://pay.example/api/";

    /**
     * Java system property that points every server URL at other servers, e.g.
     * "http://127.0.0.1:8765". Unset, the URLs stand as written.
     */
    public static final String SERVERS_PROPERTY = "csandroidx.servers";

    /**
     * Returns url with its scheme://host[:port] replaced by the SERVERS_PROPERTY value (path and
     * query kept), or url unchanged when the property is unset.
     */
    public static String serverUrl(String url) {
        String servers = System.getProperty(SERVERS_PROPERTY);
        if (servers == null || servers.isEmpty() || url == null) {
            return url;
        }
        while (servers.endsWith("/")) {
            servers = servers.substring(0, servers.length() - 1);
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = hostStart + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return servers + url.substring(pathStart);
    }

    /**
     * These strings are passed as the apiTag of each call and handed back to the listener, which
     * tells responses apart with equals. Two calls sharing one value would be handled as the same
     * response.
     */
    public static final String FUTURE_JOB = "FUTURE_JOB";
    public static final String ADD_CARD = "ADD_CARD";
    public static final String ADD_PG_CARD = "ADD_PG_CARD";
    public static final String REMOVE_CARDS = "REMOVE_CARDS";
    public static final String GET_CARDS = "GET_CARDS";
    public static final String VALIDATE_PROMO = "VALIDATE_PROMO";

    public static final String RIDE_ETA = "RIDE_ETA";
    public static final String LOGIN = "LOGIN";
    public static final String REGISTER = "REGISTER";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String CALCULATE_CAR_FARE = "CALCULATE_CAR_FARE";
    public static final String GET_ALL_VEHICLES = "GET_ALL_VEHICLES";
    public static final String GET_ALL_DRIVERS_NEAR = "GET_ALL_DRIVERS_NEAR";
    public static final String CAB_JOB_BOOK = "CAB_JOB_BOOK";
    public static final String CAB_JOB_CANCEL = "CAB_JOB_CANCEL";

    public static final String COMPANY_SETTINGS = "Company_Settings";
    public static final String COMPANY_INFO = "Company_Info";
    public static final String ADD_COMPANY_ACCOUNT = "ADD_COMPANY_ACCOUNT";
    public static final String CABS_COMPANY = "CABS_COMPANY";

    public static final String GET_JOBS_IN_QUEUE = "JOBS_IN_QUEUE";
    public static final String JOB_HISTORY = "JOB_HISTORY";
    public static final String JOB_ALIVE = "Job_Alive";
    public static final String DRIVER_FEEDBACK = "DRIVER_FEEDBACK";

    // company id
    public static final String COMPANY_ID = "104";

    // update password
    public static final String UPDATE_PASSWORD = "Update_Password";

    // refresh token
    public static final String TOKEN_REFRESH = "TokenRefresh";

    // sms send
    public static final String SMS_SEND = "SMS";

    // validate working zone
    public static final String VALIDATE_WORKING_ZONE_PICKUP = "ValidateWorkingZone_PickUp";

    public static final String W3W_KEY = "YOUR_W3W_API_KEY";
    // the what3words API's v3 endpoint, the wrapper's default
    public static final String W3W_URL = "https://api.what3words.com/v3/";

    //Card Info
    public static final String CARD_INFO = "ShowCardPayment";

    // ride complain
    public static final String CUSTOMER_COMPLAIN = "CUSTOMER_COMPLAIN";

    public static final String PHONE_AVAILABLE = "PHONE";

    public static final String EMAIL_AVAILABLE = "EMAIL";

    // success codes for response
    public static final int SUCCESS_RESPONSE_CODE = 200;
    public static final int SUCCESS_RESPONSE_CODE_201 = 201;

    // failure and error response codes
    public static final int FAILURE_429 = 429;
    public static final int FAILURE_400 = 400;
    public static final int FAILURE_401 = 401;
}
