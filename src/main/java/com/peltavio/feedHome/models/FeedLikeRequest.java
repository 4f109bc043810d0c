/*
 * Fixes the user, school, user type and academic year ids, together with the feed id, at
 * construction; the class has no accessors.
 */
package com.peltavio.feedHome.models;

public class FeedLikeRequest {
    private long userId;
    private long schoolId;
    private long userTypeId;
    private int academicYearId;
    private long feedId;

    public FeedLikeRequest(long userId, long schoolId, long userTypeId, int academicYearId, long feedId) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userTypeId = userTypeId;
        this.academicYearId = academicYearId;
        this.feedId = feedId;
    }
}
