/*
 * Shrinks an image file in two decoding passes and writes the result as a JPEG at quality 80 under
 * the app's external files directory. The first pass reads only the bounds to pick a power-of-two
 * sample size. The second decodes, then scales so the longer side is at most MAX_SIDE. An
 * unreadable image or a failed write returns the input path unchanged.
 */
package com.peltavio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shrinks a photo to at most 1280 px on its longer side as an 80% JPEG in the app's
 * PeltavioCRM/Images folder.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final AtomicInteger counter = new AtomicInteger();
    private final Context context;

    public ImageCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Path of the compressed copy; the original path when the image cannot be read or written. */
    public String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles sample while halving again still leaves the longer side at or above MAX_SIDE, so
        // it never decodes below the target. For example, 5000 px gives sample 2 (2500 px),
        // because 5000 / 4 = 1250 is under 1280.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(context.getExternalFilesDir(""), "PeltavioCRM/Images");
        dir.mkdirs();
        // The counter keeps two names apart when two calls fall in the same millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + counter.incrementAndGet() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e, "ImageCompressor");
            return path;
        }
        return file.getPath();
    }
}
