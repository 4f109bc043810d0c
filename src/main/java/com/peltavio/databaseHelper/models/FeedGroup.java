/*
 * Links one feed id to one group id; both are read-only here.
 */
package com.peltavio.databaseHelper.models;

/** Row of table feed_groups. */
public class FeedGroup {
    private int feed_id;
    private int group_id;

    public int getFeed_id() {
        return feed_id;
    }

    public int getGroup_id() {
        return group_id;
    }
}
