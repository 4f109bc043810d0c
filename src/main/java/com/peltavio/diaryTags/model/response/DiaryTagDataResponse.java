/*
 * Wraps the feed tags answer: an ok flag and a nested object whose list holds tag entries, each
 * with a string id and tag name. No constructor assigns these fields, so the getters return false
 * or null until the fields are filled.
 */
package com.peltavio.diaryTags.model.response;

import java.util.List;

/** Answer of the feed tags call. */
public class DiaryTagDataResponse {
    private boolean isOk;
    private FeedTagsResponse feedTagsResponse;

    public boolean isOk() {
        return isOk;
    }

    public FeedTagsResponse getFeedTagsResponse() {
        return feedTagsResponse;
    }

    /**
     * Holds only the tag list; getFeedTags returns that list itself, so changes made to it show up
     * here.
     */
    public static class FeedTagsResponse {
        private List<DiaryTagResponseData> feedTags;

        public List<DiaryTagResponseData> getFeedTags() {
            return feedTags;
        }
    }

    /** A feed tag. */
    public static class DiaryTagResponseData {
        private String id;
        private String tag_name;

        public String getId() {
            return id;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }
    }
}
