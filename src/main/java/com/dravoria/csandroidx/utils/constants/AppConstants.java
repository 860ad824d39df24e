/*
 * Holds the string keys under which the app stores and passes user, ride, job, card, via-point,
 * complaint and promo data. Each constant's value is the literal key, so code that writes an entry
 * and code that reads it must use the same constant. SessionHelper reads the saved phone and
 * password through KEY_PHONE and KEY_PASSWORD to log in again when a token refresh fails.
 */
package com.dravoria.csandroidx.utils.constants;

/**
 * app level constants, keys and general values
 */
public class AppConstants {

    // user keys
    public static final String KEY_REMEMBER_ME = "cs_remember_user";
    public static final String KEY_SHOULD_LOG = "cs_should_log";
    public static final String KEY_FCM_TOKEN = "fcmToken";
    /**
     * SessionHelper reads this together with KEY_PHONE. If either stored value is null or empty,
     * the refresh-failure path clears all preferences and opens LoginActivity instead of logging
     * in again.
     */
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASS_UPDATE_REQUIRED = "KEY_PASS_UPDATE_REQUIRED";

    //reset password
    public static final String KEY_RESET_PHONE = "KEY_RESET_PHONE";
    public static final String KEY_RESET_OTP = "KEY_RESET_OTP";
    public static final String KEY_RESET_PASS = "KEY_RESET_PASS";

    /**
     * Social sign-in values use a lowercase 'social_' prefix, unlike the uppercase KEY_ style of
     * the reset-password values above.
     */
    public static final String KEY_SOCIAL_MEDIA_TYPE = "social_type";
    public static final String KEY_SOCIAL_NAME = "social_name";
    public static final String KEY_SOCIAL_EMAIL = "social_email";
    public static final String KEY_SOCIAL_PASSWORD = "social_password";
    public static final String KEY_SOCIAL_PHONE = "social_phone";
    public static final String KEY_SOCIAL_ID = "social_id";
    public static final String KEY_USER_IMAGE = "user_image";

    // ride later constants
    public static final String KEY_IS_RIDE_LATER = "is_ride_later";
    public static final String KEY_RIDE_LATER_DATE_TIME = "ride_later_date_time";
    public static final String KEY_RIDE_LATER_TIME = "ride_later_time";
    public static final String KEY_RIDE_LATER_DATE = "ride_later_date";
    // job keys
    public static final String KEY_SUB_TOTAL = "sub_total";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_FARE = "fare";

    public static final String KEY_TOTAL_DISTANCE = "total_distance";
    public static final String KEY_TIME_DROP_OFF = "time_drop_off";
    public static final String KEY_DESTINATION_LATER = "destination_later";

    public static String KEY_RIDE_FEEDBACK = "KEY_RIDE_FEEDBACK";
    public static final String KEY_RIDE_REBOOK = "ride_rebook";

    // pickup data
    public static final String KEY_PICK_UP_ADDRESS = "pick_up_address";
    public static final String KEY_PICKUP_LATITUDE = "pickup_latitude";
    public static final String KEY_PICKUP_LONGITUDE = "pickup_longitude";

    // drop off
    public static final String KEY_DROP_OFF_ADDRESS = "drop_off_address";
    /**
     * The value spells 'dropoff' without an underscore, while the address key uses 'drop_off', so
     * a lookup by literal string must match each spelling exactly.
     */
    public static final String KEY_DROP_OFF_LATITUDE = "dropoff_latitude";
    public static final String KEY_DROP_OFF_LONGITUDE = "dropoff_longitude";

    // selected card id
    public static final String KEY_SELECTED_CARD_ID = "card_id";
    public static final String KEY_SELECTED_CARD_NUMBER = "card_number";
    public static final String KEY_SELECTED_CARD_TYPE = "card_type";

    // job keys
    public static final String KEY_JOB_NUMBER = "job_number";
    /**
     * The cost keys use CamelCase values ('JobCost', 'JobCostDetails') while the other job keys
     * are snake_case, so the exact string matters when data is keyed outside this class.
     */
    public static final String KEY_JOB_COST = "JobCost";
    public static final String KEY_JOB_STATUS = "job_status";
    public static final String KEY_JOB_CAR = "KEY_JOB_CAR";

    public static final String KEY_JOB_TIME_STAMP = "job_time_stamp";
    public static final String KEY_JOB_COST_DETAILS = "JobCostDetails";
    public static final String KEY_JOB_DRIVER_NAME = "job_driver_name";
    public static final String KEY_JOB_DRIVER_ID = "job_driver_id";
    public static final String KEY_JOB_DRIVER_RATING = "job_driver_rating";
    public static final String KEY_JOB_DRIVER_PICTURE = "job_driver_picture";
    public static final String KEY_JOB_VEHICLE_MAKE = "job_vehicle_make";
    public static final String KEY_JOB_VEHICLE_REG_ID = "job_vehicle_reg_id";
    public static final String KEY_PENDING_RATE = "job_pending_rate";

    // complain keys
    public static final String KEY_COMPLAIN_TYPE = "KEY_RIDE_COMPLAIN_TYPE";
    public static final String KEY_COMPLAIN = "KEY_RIDE_COMPLAIN";
    public static final String KEY_COMPLAIN_DATE = "KEY_RIDE_COMPLAIN_DATE";

    public static final String KEY_RANDOM_NO = "random_number";

    //VIA point constants
    public static final String KEY_VIA_ONE_ADDRESS = "KEY_VIA_ONE_ADD";
    public static final String KEY_VIA_TWO_ADDRESS = "KEY_VIA_TWO_ADD";
    public static final String KEY_VIA_THREE_ADDRESS = "KEY_VIA_THREE_ADD";

    //VIA point constants LAT
    public static final String KEY_VIA_ONE_LAT = "KEY_VIA_ONE_LAT";
    public static final String KEY_VIA_TWO_LAT = "KEY_VIA_TWO_LAT";
    public static final String KEY_VIA_THREE_LAT = "KEY_VIA_THREE_LAT";

    //VIA point constants LONG
    public static final String KEY_VIA_ONE_LONG = "KEY_VIA_ONE_LNG";
    public static final String KEY_VIA_TWO_LONG = "KEY_VIA_TWO_LNG";
    public static final String KEY_VIA_THREE_LONG = "KEY_VIA_THREE_LNG";

    /**
     * Sits beside the three numbered via slots; only one, two and three have keys, so there is no
     * key for a fourth via point.
     */
    public static final String KEY_VIA_COUNT = "KEY_VIA_COUNT";

    // places api constant
    public static final String KEY_PLACES_API = "KEY_PLACES_API";

    //promo code key constants
    public static final String KEY_PROMO_CODE = "KEY_PROMO_CODE";
    public static final String KEY_PROMO_CLIENT_ID = "KEY_PROMO_CLIENT_ID";
    public static final String KEY_PROMO_TRACKING_ID = "KEY_PROMO_TRACKING_ID";
    public static final String KEY_PROMO_DISCOUNT_PERCENT = "KEY_PROMO_DISCOUNT_PERCENT";
    public static final String KEY_PROMO_DISCOUNT_AMOUNT = "KEY_PROMO_DISCOUNT_AMOUNT";
    public static final String KEY_IS_PROMO = "KEY_IS_PROMO";

}
