package com.peltavio.databaseHelper.models;

/** Row of tables feed_links, feed_videos and feed_images. */
public class FeedLink {
    private int feed_id;
    private String link_url;

    public int getFeed_id() {
        return feed_id;
    }

    public String getLink_url() {
        return link_url;
    }
}
