package com.peltavio.feedPost.models.core;

/** A post as stored in pending_feeds (Gson JSON). */
public class FeedPost {
}
