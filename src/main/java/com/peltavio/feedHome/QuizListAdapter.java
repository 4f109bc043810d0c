package com.peltavio.feedHome;

import android.content.Context;

import java.util.List;

/** The options of a quiz shown in the feed, one a row, like a poll's. */
public class QuizListAdapter extends PollListAdapter {

    public QuizListAdapter(List<String> options, Context context) {
        super(options, context);
    }
}
