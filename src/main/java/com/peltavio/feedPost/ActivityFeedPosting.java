package com.peltavio.feedPost;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityFeedPosting extends AppCompatActivity {
}
