/*
 * Holds a feed's poll: the question, and all of its options together in one string, read through
 * getters.
 */
package com.peltavio.databaseHelper.models;

/** Row of table feed_polls. */
public class FeedPoll {
    private int feed_id;
    private String poll_question;
    private String poll_options;

    public int getFeed_id() {
        return feed_id;
    }

    public String getPoll_question() {
        return poll_question;
    }

    public String getPoll_options() {
        return poll_options;
    }
}
