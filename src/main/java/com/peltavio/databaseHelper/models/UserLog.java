/*
 * Holds one logged user action: who acted, where in the app, what was done, when, and the app
 * version, phone model and Android version at that moment. Every field has both a getter and a
 * setter, so entries are built and read field by field. isUploaded is an int rather than a
 * boolean, and nothing here limits it to 0 or 1.
 */
package com.peltavio.databaseHelper.models;

/** Row of table user_logs. */
public class UserLog {
    private int userId;
    private String actionPlace;
    private String action;
    /**
     * The time is kept as a string in the format the caller chose; nothing here parses or checks
     * it.
     */
    private String timeSpam;
    private String appVersion;
    private String phoneModelName;
    private String androidVersion;
    private int isUploaded;

    public int getUserId() {
        return userId;
    }

    public String getActionPlace() {
        return actionPlace;
    }

    public String getAction() {
        return action;
    }

    public String getTimeSpam() {
        return timeSpam;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPhoneModelName() {
        return phoneModelName;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setActionPlace(String actionPlace) {
        this.actionPlace = actionPlace;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTimeSpam(String timeSpam) {
        this.timeSpam = timeSpam;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPhoneModelName(String phoneModelName) {
        this.phoneModelName = phoneModelName;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }
}
