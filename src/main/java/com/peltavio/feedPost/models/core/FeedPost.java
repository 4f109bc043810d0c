package com.peltavio.feedPost.models.core;

import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.models.FilesList;

import java.util.List;

/**
 * A new post (also stored as Gson JSON in pending_feeds): feedType is post, link, photo, file or
 * video; photos and files hold uploaded URLs; a video post's video is its first file.
 */
public class FeedPost {
    private String feedType;
    private String feedMessage;
    private List<String> diaryIds;
    private List<FeedListResponse.PhotosUploaded> photos;
    private List<FilesList> files;
    private String linkUrl;

    public FeedPost(String feedType, String feedMessage, List<String> diaryIds, List<FeedListResponse.PhotosUploaded> photos, List<FilesList> files, String linkUrl) {
        this.feedType = feedType;
        this.feedMessage = feedMessage;
        this.diaryIds = diaryIds;
        this.photos = photos;
        this.files = files;
        this.linkUrl = linkUrl;
    }
}
