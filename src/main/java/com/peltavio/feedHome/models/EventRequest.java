/*
 * Mutable reply body that callers fill through setters: the ids, the feed type, a numeric
 * response, a comment, an assignment mode and attached files. Only the file list has a getter, so
 * it is the one value callers can read back.
 */
package com.peltavio.feedHome.models;

import java.util.List;

/** Reply to an event, assignment or job. */
public class EventRequest {
    private long feedId;
    private long eventId;
    private String feedType;
    private long userId;
    private long schoolId;
    private int eventResponse;
    private String comment;
    private int assignmentMode;
    /**
     * Stays null until setFile is called, and getFile then returns null.
     */
    private List<FilesList> file;

    public List<FilesList> getFile() {
        return file;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setEventResponse(int eventResponse) {
        this.eventResponse = eventResponse;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAssignmentMode(int assignmentMode) {
        this.assignmentMode = assignmentMode;
    }

    public void setFile(List<FilesList> file) {
        this.file = file;
    }
}
