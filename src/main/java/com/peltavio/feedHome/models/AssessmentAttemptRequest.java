/*
 * Holds the feed, user and school ids, the academic year and the app version, all set only by the
 * constructor; it has no accessors, so the values stay fixed.
 */
package com.peltavio.feedHome.models;

public class AssessmentAttemptRequest {
    private long feedId;
    private long userId;
    private long schoolId;
    private int academicYearId;
    private String appVersion;

    public AssessmentAttemptRequest(long feedId, long userId, long schoolId, int academicYearId, String appVersion) {
        this.feedId = feedId;
        this.userId = userId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.appVersion = appVersion;
    }
}
