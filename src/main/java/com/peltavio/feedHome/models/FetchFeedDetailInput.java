/*
 * Holder for the school, academic year, feed, user and user type ids, filled by setters. Any id
 * never set stays 0, the Java default for long and int fields.
 */
package com.peltavio.feedHome.models;

public class FetchFeedDetailInput {
    private long schoolId;
    private int academicYearId;
    private long feedId;
    private long userId;
    private long userTypeId;

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserTypeId(long userTypeId) {
        this.userTypeId = userTypeId;
    }
}
