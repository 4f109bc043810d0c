/*
 * Holds an isOk flag and a list of FeedListResponse.UserDetails, both read only through getters;
 * nothing in the class sets them.
 */
package com.peltavio.feedHome.models;

import com.peltavio.feedHome.FeedListResponse;

import java.util.List;

/** The users who liked a feed. */
public class FeedLikesResponse {
    private boolean isOk;
    private List<FeedListResponse.UserDetails> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public List<FeedListResponse.UserDetails> getResponseObject() {
        return responseObject;
    }
}
