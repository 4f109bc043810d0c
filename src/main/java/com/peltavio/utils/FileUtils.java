/*
 * Turns a Uri into a readable local path. A file Uri yields its own path. Any other Uri is
 * streamed into a copy under the app's external Peltavio/Documents folder, and the copy's path is
 * returned. A null Uri or a failed copy gives null.
 */
package com.peltavio.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Readable file path of a shared Uri: a content Uri is copied into the app's Documents folder
 * (Android 11 and later give no direct path).
 */
public class FileUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String name = Filepath.getFileName(context, uri);
        // Keeping only the last segment holds the copy inside dir, so "a/b.pdf" becomes "b.pdf".
        // With no name, the current millis is used.
        name = AppUtils.stringNotEmpty(name) ? new File(name).getName() : "file_" + System.currentTimeMillis();
        File dir = new File(context.getExternalFilesDir(""), "Peltavio/Documents");
        dir.mkdirs();
        File file = new File(dir, name);
        // The output stream truncates any earlier copy with the same name.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e, "FileUtils.getPath");
            return null;
        }
        return file.getPath();
    }
}
