/*
 * Empty activity whose static feed field is shared by all instances and outlives any one of them.
 */
package com.peltavio.feedHome.events;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.feedHome.FeedListResponse;

public class EventSubmissionsTabHost extends AppCompatActivity {
    public static FeedListResponse.FeedArrayList feed;
}
