/*
 * Request body for fetchCheckedFiles, filled by setters; fields left unset go out as 0 or null.
 */
package com.peltavio.assessments.viewCheckedFile.models.request;

public class ViewCheckedFileInput {
    private long feedId;
    private long userId;
    private String fileName;

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
