/*
 * Holds the user, school and feed ids, written through setters; the class has no getters, so
 * nothing here reads them back.
 */
package com.peltavio.feedHome.events.models.request;

public class MeetingLinkClickedRequest {
    private long userId;
    private long schoolId;
    private long feedId;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
