/*
 * Defines the status strings a job can carry, from Pending through Canceled or NoAnswer, plus
 * other job state and key strings. The values are the exact text with its mixed casing, so matches
 * should use these constants rather than retyped literals.
 */
package com.dravoria.csandroidx.utils.constants;

public class JobConstant {

    // Job status
    public static final String JOB_STATUS_PENDING = "Pending";
    public static final String JOB_STATUS_PENDING_LATE = "PendingLate";
    public static final String JOB_STATUS_ACCEPTED = "Accepted";
    public static final String JOB_STATUS_WAIT_FOR_CUSTOMER = "Waitforcustomer";
    public static final String JOB_STATUS_CUST_ON_BOARD = "Custonboard";
    public static final String JOB_STATUS_PAYMENT_PENDING = "CCPending";
    public static final String JOB_STATUS_DEST_REACHED = "DestReached";
    public static final String JOB_STATUS_CONFIRM_PENDING = "ConfirmPending";
    public static final String JOB_STATUS_CANCELED = "Canceled";
    public static final String JOB_STATUS_ACCEPT_COST = "AcceptCost";
    public static final String JOB_STATUS_NO_ANSWER = "NoAnswer";

    // other job keys and states
    public static final String JOB_BOOKING_INIT = "BookingInit";
    public static final String JOB_NUMBER = "JobNum";
    /**
     * The value is 'NowShow', which differs from the constant name, so code must use the constant
     * rather than a guessed spelling.
     */
    public static final String JOB_NOSHOW = "NowShow";
    public static final String JOB_STC = "IGNORE";
    public static final String JOB_FOJ = "FOJ";
    public static final String JOB_REJECTED = "Rejected";
    public static final String JOB_PULLED = "Pulled";

    //current job
    public static final String CURRENT_JOB = "thisJOb";

}
