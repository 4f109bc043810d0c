// Stand-in for com.cloudinary.android.UploadRequest: copies the Uri's content to a cache file and
// uploads it with cloudinary-core; the callback runs on the main looper.
package com.cloudinary.android;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.cloudinary.Cloudinary;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UploadRequest {

    private final MediaManager manager;
    private final Uri uri;
    private final Map<String, Object> options = new HashMap<>();
    private UploadCallback callback;

    UploadRequest(MediaManager manager, Uri uri) {
        this.manager = manager;
        this.uri = uri;
    }

    public UploadRequest option(String name, Object value) {
        options.put(name, value);
        return this;
    }

    public UploadRequest callback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    public String dispatch() {
        final String requestId = UUID.randomUUID().toString();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(requestId);
                }
            }
        });
        // The upload runs once on a plain thread, and onProgress and onReschedule are never
        // called, unlike cloudinary-android, which reports progress and can reschedule a failed
        // request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable done;
                try {
                    final Map result = new Cloudinary(manager.config).uploader().upload(toFile(), options);
                    done = new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(requestId, result);
                            }
                        }
                    };
                } catch (final Exception e) {
                    done = new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(requestId, new ErrorInfo(-1, String.valueOf(e)));
                            }
                        }
                    };
                }
                main.post(done);
            }
        }).start();
        return requestId;
    }

    private File toFile() throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = uri.getLastPathSegment();
        Cursor c = manager.context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
            c.close();
        }
        File dir = new File(manager.context.getCacheDir(), "uploads");
        dir.mkdirs();
        File file = new File(dir, new File(name == null ? "upload" : name).getName());
        try (InputStream in = manager.context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }
}
