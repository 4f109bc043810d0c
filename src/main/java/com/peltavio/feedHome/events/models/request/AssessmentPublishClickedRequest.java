/*
 * Holds a user id and a feed id, written only through setters; the class has no getters.
 */
package com.peltavio.feedHome.events.models.request;

public class AssessmentPublishClickedRequest {
    private long userId;
    private long feedId;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
