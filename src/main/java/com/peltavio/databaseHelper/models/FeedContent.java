/*
 * Holds the content of one feed: a time window kept as separate date and time strings, title,
 * description, location, feed type and four has_ flags. Dates and times are plain strings with no
 * parsing here, so their format is whatever the filling code wrote. The has_ fields are ints
 * rather than booleans, and nothing here limits them to 0 or 1. Every field is read through a
 * getter; none has a setter.
 */
package com.peltavio.databaseHelper.models;

/** Row of table feed_contents. */
public class FeedContent {
    private int feed_id;
    private String from_date;
    private String to_date;
    private String from_time;
    private String to_time;
    private String title;
    private String description;
    private int has_files;
    private int has_images;
    private int has_links;
    private int has_video;
    private int feed_type_id;
    private String location;

    public int getFeed_id() {
        return feed_id;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getHas_files() {
        return has_files;
    }

    public int getHas_images() {
        return has_images;
    }

    public int getHas_links() {
        return has_links;
    }

    public int getHas_video() {
        return has_video;
    }

    public int getFeed_type_id() {
        return feed_type_id;
    }

    public String getLocation() {
        return location;
    }
}
