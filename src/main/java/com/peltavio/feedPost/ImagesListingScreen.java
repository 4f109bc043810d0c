package com.peltavio.feedPost;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.feedHome.FeedListResponse;

import java.util.List;

/**
 * The photos of a post or message with their captions ("mFilePathList"), read-only when
 * "fromFeedList" is set.
 */
public class ImagesListingScreen extends AppCompatActivity implements ImageListingAdapter.ImageClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        listView.setAdapter(new ImageListingAdapter(this, (List<FeedListResponse.PhotosUploaded>) getIntent().getSerializableExtra("mFilePathList"), getIntent().getBooleanExtra("fromFeedList", false)));
    }

    /** Read-only photos have no edit control. */
    @Override
    public void onEditImageClicked(int imagePosition, Uri imageUri) {
    }
}
