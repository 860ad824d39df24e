/*
 * Holds a job number, a job status and a notification name. These start at 0 and "IGNORE", so an
 * instance made with the no-argument constructor keeps those values until the setters replace
 * them.
 */
package com.dravoria.csandroidx.models;

public class FCM_PayLoad {

    /**
     * Package-private rather than private, so classes in this package can read and write the
     * fields without going through the setters.
     */
    int JobNumber = 0;
    String JobStatus = "IGNORE";
    String NotificationName = "IGNORE";

    public FCM_PayLoad() {
    }

    public FCM_PayLoad( int jobNumber, String jobStatus, String notificationName) {

        JobNumber = jobNumber;
        JobStatus = jobStatus;
        NotificationName = notificationName;
    }



    public int getJobNumber() {
        return JobNumber;
    }

    public void setJobNumber(int jobNumber) {
        JobNumber = jobNumber;
    }

    public String getJobStatus() {
        return JobStatus;
    }

    public void setJobStatus(String jobStatus) {
        JobStatus = jobStatus;
    }

    public String getNotificationName() {
        return NotificationName;
    }

    public void setNotificationName(String notificationName) {
        NotificationName = notificationName;
    }
}
