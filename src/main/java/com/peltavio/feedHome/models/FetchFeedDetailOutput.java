/*
 * Wraps one FeedListResponse.FeedArrayList under responseObject, exposed only through a getter.
 */
package com.peltavio.feedHome.models;

import com.peltavio.feedHome.FeedListResponse;

public class FetchFeedDetailOutput {
    private FeedListResponse.FeedArrayList responseObject;

    public FeedListResponse.FeedArrayList getResponseObject() {
        return responseObject;
    }
}
