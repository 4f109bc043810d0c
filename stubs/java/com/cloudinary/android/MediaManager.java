// Stand-in for com.cloudinary.android.MediaManager: init(Context, Map) and upload(Uri), which sends the
// file through cloudinary-core's Uploader (to the config's upload_prefix) on a background thread.
package com.cloudinary.android;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class MediaManager {

    private static MediaManager instance;

    final Context context;
    final Map config;

    private MediaManager(Context context, Map config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public static synchronized void init(Context context, Map config) {
        instance = new MediaManager(context, config);
    }

    public static synchronized MediaManager get() {
        if (instance == null) {
            throw new IllegalStateException("Must call init() before accessing Cloudinary.");
        }
        return instance;
    }

    public UploadRequest upload(Uri uri) {
        return new UploadRequest(this, uri);
    }
}
