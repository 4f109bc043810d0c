/*
 * Holds one comment on a feed: the feed and its type, the commenting user, the comment text, its
 * like count and the comment's own id. Every field is read through a getter; none has a setter.
 */
package com.peltavio.databaseHelper.models;

/** Row of table feed_comments. */
public class FeedComment {
    private int feed_id;
    private int user_id;
    private int feed_type_id;
    private String comment;
    private int comment_likes_count;
    private int feed_comment_id;

    public int getFeed_id() {
        return feed_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getFeed_type_id() {
        return feed_type_id;
    }

    public String getComment() {
        return comment;
    }

    public int getComment_likes_count() {
        return comment_likes_count;
    }

    public int getFeed_comment_id() {
        return feed_comment_id;
    }
}
