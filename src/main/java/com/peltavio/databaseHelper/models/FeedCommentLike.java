/*
 * Records a like on a comment by comment id, feed id and the liking user's id; all three are
 * read-only here.
 */
package com.peltavio.databaseHelper.models;

/** Row of table feed_comment_likes. */
public class FeedCommentLike {
    private int feed_comment_id;
    private int feed_id;
    private int user_id;

    public int getFeed_comment_id() {
        return feed_comment_id;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public int getUser_id() {
        return user_id;
    }
}
