package com.peltavio.databaseHelper.models;

/** Row of tables feed_favourites, feed_likes and feed_share. */
public class FeedFavourite {
    private int feed_id;
    private int user_id;

    public int getFeed_id() {
        return feed_id;
    }

    public int getUser_id() {
        return user_id;
    }
}
