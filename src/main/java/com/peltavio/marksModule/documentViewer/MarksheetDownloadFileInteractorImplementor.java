/*
 * Downloads a file from a dynamic URL through the Retrofit client and streams it into the external
 * Documents folder, updating a single progress notification as bytes arrive. When the body has
 * been written, it builds an ACTION_VIEW intent with a MIME type chosen from the file name's
 * extension and opens it if some app can handle it. download stores the Context in a field before
 * enqueuing, and writeResponseBodyToDisk relies on that field for notifications, toasts and the
 * FileProvider URI. Retrofit on Android delivers enqueue callbacks on the main thread, so the
 * whole write runs there.
 */
package com.peltavio.marksModule.documentViewer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.retrofit.PeltavioRestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarksheetDownloadFileInteractorImplementor implements MarksheetDownloadFileInteractor {

    private static final String TAG = MarksheetDownloadFileInteractorImplementor.class.getName();


    /**
     * Overwritten on every download call, so one instance serves a single caller at a time.
     */
    Context context;

    @Override
    public void download(final String uri, Context context) {

        this.context = context;

        // The URL is used as given; it is not resolved against a base URL.
        Call<ResponseBody> call = PeltavioRestClient.getInstance().getApiService().downloadFileWithDynamicUrlSync(uri);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");

                    boolean writtenToDisk = false;
                    try {
                        // The name keeps its leading slash, for example "a/b/report.pdf" gives
                        // "/report.pdf", which is why the path below appends it with no separator.
                        writtenToDisk = writeResponseBodyToDisk(response.body()
                                , uri.substring(uri.lastIndexOf("/")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Reports false both for an IOException caught inside the write and for one
                    // thrown while closing the streams.
                    Log.d(TAG, "file download was a success? " + writtenToDisk);

                } else {
                    Log.d(TAG, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "error");
                Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean writeResponseBodyToDisk(ResponseBody body, String fileName) throws IOException {
        File file = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is reused for every update, so later calls only change title, info and
        // progress.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);


        builder.setContentTitle(App.getContext().getResources().getString(R.string.downloading_file))
                .setSmallIcon(R.drawable.notification_logo)
                .setContentInfo("0%");

        // Build the notification with no progress
        builder.setProgress(100, 0, false);
        // Notification id 1 is reused throughout, so each notify replaces the same entry, and any
        // concurrent downloads share it.
        notificationManager.notify(1, builder.build());


        builder.setAutoCancel(false);


        try {

            String documentFolder = Environment.getExternalStorageDirectory().getPath() + "/Peltavio/Media" + "/Documents";
            File documentFile = new File(documentFolder);
            documentFile.mkdirs();

            String filePath = Environment.getExternalStorageDirectory().getPath() + "/Peltavio/Media" + "/Documents" + fileName;
            file = new File(filePath);
            file.setWritable(true);
            file.setReadable(true);


            byte[] buffer = new byte[4096];

            // contentLength is -1 when the server sends no length, which the progress formula
            // below handles.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);

            // Copies in 4096-byte chunks until read returns -1 at end of stream, posting a
            // notification update for every chunk.
            while (true) {
                int read = inputStream.read(buffer);

                if (read == -1) {
                    break;
                }

                outputStream.write(buffer, 0, read);

                fileSizeDownloaded += read;


                // A body of unknown length (-1) stays at 0%.
                int progress = fileSize > 0 ? (int) (100L * fileSizeDownloaded / fileSize) : 0;
                // Multiplies before dividing, so integer division keeps the percentage. Example:
                // 2048 of 8192 bytes gives 100*2048/8192 = 25.
                builder.setProgress(100, progress, false)
                        .setContentInfo(progress + "%");

                notificationManager.notify(1, builder.build());

                Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            // A progress of (0, 0) removes the bar, leaving only the completion title.
            builder.setContentTitle(App.getContext().getResources().getString(R.string.download_complete))
                    .setProgress(0, 0, false);

            notificationManager.notify(1, builder.build());
            Toast.makeText(context, App.getContext().getResources().getString(R.string.download_successful), Toast.LENGTH_SHORT).show();
            Intent target = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(this.context,
                    BuildConfig.APPLICATION_ID + ".fileprovider", file));


            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Checks run in order with contains, so ".doc" also matches ".docx", ".xls" also
            // matches ".xlsx", and a name matching none keeps the URI with no MIME type.
            if (fileName.contains(".docx")
                    || fileName.contains(".doc")) {
                target.setDataAndType(FileProvider.getUriForFile(this.context,
                        BuildConfig.APPLICATION_ID + ".fileprovider", file), "application/msword");
            } else if (fileName.contains(".xls")
                    || fileName.contains(".xlsx")) {
                target.setDataAndType(FileProvider.getUriForFile(this.context,
                        BuildConfig.APPLICATION_ID + ".fileprovider", file), "application/vnd.ms-excel");
            } else if (fileName.contains(".pdf")) {
                target.setDataAndType(FileProvider.getUriForFile(this.context,
                        BuildConfig.APPLICATION_ID + ".fileprovider", file), "application/pdf");
            } else if (fileName.contains(".ppt")
                    || fileName.contains(".pptx")) {
                target.setDataAndType(FileProvider.getUriForFile(this.context,
                        BuildConfig.APPLICATION_ID + ".fileprovider", file), "application/vnd.ms-powerpoint");
            } else if (fileName.contains(".txt")) {
                target.setDataAndType(FileProvider.getUriForFile(this.context,
                        BuildConfig.APPLICATION_ID + ".fileprovider", file), "text/plain");
            } else if (fileName.contains(".mp3") || fileName.contains("m4a")) {
                target.setDataAndType(FileProvider.getUriForFile(this.context,
                        BuildConfig.APPLICATION_ID + ".fileprovider", file), "audio/*");
            } else if (fileName.contains(".mp4")) {
                target.setDataAndType(FileProvider.getUriForFile(this.context,
                        BuildConfig.APPLICATION_ID + ".fileprovider", file), "video/*");
            }

            PackageManager packageManager = this.context.getPackageManager();
            // Querying first avoids starting an intent that no installed app can handle; in that
            // case the user only sees a toast.
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);

            if (resolveInfoList.size() == 0)
                Toast.makeText(this.context, App.getContext().getResources().getString(R.string.no_app_found_for_this_type_of_file), Toast.LENGTH_SHORT).show();
            else
                this.context.startActivity(target);

            outputStream.flush();

            return true;
        } catch (IOException e) {
            // On a write failure the notification switches to an error title with no progress bar,
            // and false is returned instead of rethrowing.
            builder.setContentTitle(App.getContext().getResources().getString(R.string.something_went_wrong))
                    .setProgress(0, 0, false);
            notificationManager.notify(1, builder.build());
            Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            return false;
        } finally {
            // Both streams are closed on every path; an IOException from close propagates to the
            // caller's catch in onResponse.
            if (inputStream != null) {
                inputStream.close();
            }

            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
