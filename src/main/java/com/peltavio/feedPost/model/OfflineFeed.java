/*
 * Holds a unique id, a FeedPost and a status string, filled by setters; it has no getters, so
 * nothing here reads them back.
 */
package com.peltavio.feedPost.model;

import com.peltavio.feedPost.models.core.FeedPost;

/** A post waiting in pending_feeds to be sent. */
public class OfflineFeed {
    private long uniqueId;
    private FeedPost feed;
    private String status;

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setFeed(FeedPost feed) {
        this.feed = feed;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
