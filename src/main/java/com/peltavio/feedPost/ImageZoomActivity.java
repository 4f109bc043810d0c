/*
 * Shows one image in a plain full-screen ImageView, loaded by Picasso from the "imageUrl" extra.
 */
package com.peltavio.feedPost;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows the image of the "imageUrl" extra: a URL, or a path on the device.
 */
public class ImageZoomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // With a missing or empty extra, the view stays blank.
        if (imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        // A leading slash marks an absolute path on the device, which is loaded as a File;
        // anything else goes to Picasso as a URL.
        if (imageUrl.startsWith("/")) {
            Picasso.get().load(new File(imageUrl)).into(imageView);
        } else {
            Picasso.get().load(imageUrl).into(imageView);
        }
    }
}
