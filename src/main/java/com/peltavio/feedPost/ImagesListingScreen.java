package com.peltavio.feedPost;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

public class ImagesListingScreen extends AppCompatActivity implements ImageListingAdapter.ImageClickListener {

    @Override
    public void onEditImageClicked(int imagePosition, Uri imageUri) {
    }
}
