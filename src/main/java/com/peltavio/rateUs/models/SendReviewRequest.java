/*
 * Body of api/submitReview, built empty and filled through setters. With Gson's defaults, String
 * fields left unset are omitted, while the int and float fields still appear, as 0.
 */
package com.peltavio.rateUs.models;

public class SendReviewRequest {
    private String schoolId;
    private String academicYearId;
    /**
     * This is a primitive int, so it is never omitted and goes out as 0 when not set.
     */
    private int reviewMasterTypeId;
    private String userId;
    /**
     * Being a float, a rating such as 4.5 keeps its half star in the JSON.
     */
    private float stars;
    private String comments;
    private String deviceId;
    private String deviceType;
    private String appVersion;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setReviewMasterTypeId(int reviewMasterTypeId) {
        this.reviewMasterTypeId = reviewMasterTypeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
