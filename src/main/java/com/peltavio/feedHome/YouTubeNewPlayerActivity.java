/*
 * Returns from url() the YouTube embed address ending in the "videoId" extra.
 */
package com.peltavio.feedHome;

import com.peltavio.fragments.GenericWebView;

public class YouTubeNewPlayerActivity extends GenericWebView {

    @Override
    protected String url() {
        return "https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId");
    }
}
