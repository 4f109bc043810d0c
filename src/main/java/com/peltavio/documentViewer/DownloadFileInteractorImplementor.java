/*
 * download resolves the address, stores the caller's context and enqueues an asynchronous request;
 * its callback passes the body and the name from savedName to writeResponseBodyToDisk. That method
 * posts and updates one notification, copies the bytes to disk, then starts a viewer through a
 * FileProvider URI. The public assessment fields and the stored context are read only when the
 * answer arrives, so they must be set before download and left alone until it finishes.
 */
package com.peltavio.documentViewer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.retrofit.WebServiceURLS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads a feed file (a full URL, or a name in the school's photo library) into
 * Peltavio/Media/Documents with a progress notification, then opens it in an app that views its
 * type. When the assessment fields are set, the saved file is named after them.
 */
public class DownloadFileInteractorImplementor {

    private static final String TAG = DownloadFileInteractorImplementor.class.getName();
    private static final String CHANNEL_ID = "downloads";

    /**
     * Read by savedName when the response arrives, not when download is called; they also stay on
     * the instance and rename later downloads too.
     */
    public String assessmentName, assessmentCreatedTime, studentName;

    /**
     * Replaced by each download call and used in the callback for notifications, toasts and
     * starting the viewer.
     */
    private Context context;

    public void download(final String fileName, Context context) {
        this.context = context;
        // Anything starting with "http", so "https" too, is taken as a full URL; otherwise it is
        // appended to photoLibraryUrl with no separator added, e.g. "report.pdf" becomes
        // photoLibraryUrl + "report.pdf".
        final String url = fileName.startsWith("http") ? fileName : WebServiceURLS.photoLibraryUrl + fileName;
        PeltavioRestClient.getInstance().getApiService().downloadFileWithDynamicUrlSync(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error status, or a success with no body, is only logged; the user sees no
                // notification or toast.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        writeResponseBodyToDisk(response.body(), savedName(url));
                    } catch (IOException e) {
                        // A failure during the copy skips the completion notification and the
                        // viewer, leaving the progress notification at its last value.
                        Log.e(TAG, "file could not be saved", e);
                    }
                } else {
                    Log.d(TAG, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "error", t);
            }
        });
    }

    private String savedName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (assessmentName == null || studentName == null) {
            return name;
        }
        String extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
        String base = studentName + "_" + assessmentName + (assessmentCreatedTime != null ? "_" + assessmentCreatedTime : "");
        // Runs of characters outside letters, digits, underscore and hyphen become one underscore.
        // E.g. student "Ana Lee", assessment "Unit 1", time "10:30" and last segment "test.pdf"
        // give "Ana_Lee_Unit_1_10_30.pdf"; the extension is taken from the last dot, so "a.b.pdf"
        // keeps ".pdf" and a name with no dot keeps none.
        return base.replaceAll("[^A-Za-z0-9_-]+", "_") + extension;
    }

    private void writeResponseBodyToDisk(ResponseBody body, String fileName) throws IOException {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    App.getContext().getResources().getString(R.string.downloading_file), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(App.getContext().getResources().getString(R.string.downloading_file))
                .setSmallIcon(R.drawable.notification_logo)
                .setContentInfo("0%")
                .setProgress(100, 0, false);
        // Id 1 is used for every update and every download, so each notify replaces the same
        // notification.
        notificationManager.notify(1, builder.build());

        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/Peltavio/Media/Documents");
        folder.mkdirs();
        File file = new File(folder, fileName);
        // contentLength is -1 when the length is unknown; the fileSize > 0 check then skips
        // progress updates and avoids dividing by zero.
        long fileSize = body.contentLength();
        long fileSizeDownloaded = 0;
        byte[] buffer = new byte[4096];
        try (InputStream inputStream = body.byteStream(); OutputStream outputStream = new FileOutputStream(file)) {
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                fileSizeDownloaded += read;
                if (fileSize > 0) {
                    // Long arithmetic keeps 100 times the byte count from overflowing int on large
                    // files; e.g. 1,500 of 6,000 bytes gives 150,000 / 6,000 = 25.
                    int progress = (int) (100L * fileSizeDownloaded / fileSize);
                    notificationManager.notify(1, builder.setProgress(100, progress, false).setContentInfo(progress + "%").build());
                }
            }
        }
        notificationManager.notify(1, builder.setContentTitle(App.getContext().getResources().getString(R.string.download_complete))
                .setProgress(0, 0, false).build());
        Toast.makeText(context, App.getContext().getResources().getString(R.string.download_successful), Toast.LENGTH_SHORT).show();

        // The authority must match a FileProvider declared under this name and cover the Documents
        // folder, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".fileprovider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent target = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type != null ? type : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first keeps startActivity from throwing ActivityNotFoundException
        // when no app accepts the type.
        if (context.getPackageManager().queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            Toast.makeText(context, App.getContext().getResources().getString(R.string.no_app_found_for_this_type_of_file), Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(target);
        }
    }
}
