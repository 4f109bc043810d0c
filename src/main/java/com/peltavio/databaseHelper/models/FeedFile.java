/*
 * Holds one file attached to a feed: the feed id, the feed type id and the file path, all
 * read-only.
 */
package com.peltavio.databaseHelper.models;

/** Row of table feed_files. */
public class FeedFile {
    private int feed_id;
    private int feed_type_id;
    private String file_path;

    public int getFeed_id() {
        return feed_id;
    }

    public int getFeed_type_id() {
        return feed_type_id;
    }

    public String getFile_path() {
        return file_path;
    }
}
