/*
 * Collects a bug report with a summary, a description and an optional screenshot, and sends it to
 * the server. The picture comes from the file picker or the camera, goes through CropImage, is
 * compressed, and is uploaded to Cloudinary by an AsyncTask. The upload leaves the compressed path
 * in selectedFilePath and the hosted URL in uploadedFileUrl. registerBugReport later reads both
 * fields to attach the file. Submitting builds a BugReportRequest from the fields, stored user
 * data and device details and posts it with Retrofit. A server reply marked ok closes the screen.
 */
package com.peltavio.bugReport;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.bugReport.models.BugReportRequest;
import com.peltavio.bugReport.models.BugReportResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.ImageCompressor;

import droidninja.filepicker.FilePickerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One click handler serves both the submit button and the attachment icon and dispatches by view
 * id.
 */
public class BugReportActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etSummery;
    private EditText etDescription;
    private ImageView ivAttachment;
    private ImageView ivAttachedPic;
    private Button btnSubmit;
    /**
     * Path of the compressed, cropped image. It is set after cropping, cleared when the upload
     * fails, and decides whether a file detail is sent.
     */
    private String selectedFilePath;
    /**
     * Hosted URL of the last upload, or null when the upload threw.
     */
    private String uploadedFileUrl;
    /**
     * MediaStore entry made for the camera shot. It is kept between cameraIntent and the result so
     * it can be cropped or deleted.
     */
    private Uri outputFileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_report);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.bug_report));
        }

        initViews();

        initActions();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, getClass().getSimpleName(), "Bug Report");
    }

    private void initActions() {
        btnSubmit.setOnClickListener(this);
        ivAttachment.setOnClickListener(this);
    }

    private void initViews() {
        etSummery = findViewById(R.id.etSummery);
        etDescription = findViewById(R.id.etDescription);
        ivAttachment = findViewById(R.id.ivAttachment);
        ivAttachedPic = findViewById(R.id.ivAttachedPic);
        btnSubmit = findViewById(R.id.btnSubmit);

        ivAttachment.setImageResource(R.drawable.ic_attached_file);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        // The up arrow finishes the activity, and the superclass result is still returned for
        // every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            registerBugReport();
        } else if (id == R.id.ivAttachment) {
            showFilesUploadDialog();
        }
    }

    private void showFilesUploadDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);

        TextView txtSelectFromGallery = dialog.findViewById(R.id.txtSelectFromGallery);
        TextView txtTakePhoto = dialog.findViewById(R.id.txtTakePhoto);
        TextView txtUploadFiles = dialog.findViewById(R.id.txtUploadFiles);
        TextView txtUploadVideos = dialog.findViewById(R.id.txtUploadVideos);
        View viewLine = dialog.findViewById(R.id.viewLine);

        // Only the gallery and take-photo choices stay visible in the shared upload-type layout.
        viewLine.setVisibility(View.GONE);
        txtUploadFiles.setVisibility(View.GONE);
        txtUploadVideos.setVisibility(View.GONE);

        txtSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A limit of one photo means the result list holds a single path, which the
                // request-code 233 branch reads at index 0.
                FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme)
                        .enableImagePicker(true)
                        .enableDocSupport(false)
                        .enableCameraSupport(false)
                        .enableVideoPicker(false)
                        .setMaxCount(1)
                        .pickPhoto(BugReportActivity.this);
                dialog.dismiss();
            }
        });

        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraIntent();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * CAMERA IMAGE
     */
    private void cameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");

        // Inserting first creates an empty image row. The camera writes the full-size picture into
        // it through EXTRA_OUTPUT.
        outputFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        // Request code 100 is matched in onActivityResult to crop or discard this entry.
        startActivityForResult(cameraIntent, 100);
    }

    /**
     * ACTION ACTIVITY RESULT
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception in the branches below, for example a null data Intent, ends in the generic
        // error toast at the bottom.
        try {
            //Selected Gallery IMAGE
            if (requestCode == 233) {
                ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                File newFile = new File(selectedPhotos.get(0));
                // The authority is the application id plus ".fileprovider", here
                // "com.bdmi.peltavio.fileprovider". getUriForFile throws IllegalArgumentException
                // when no provider is declared for that authority or the file lies outside its
                // paths.
                Uri uri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", newFile);
                //Crop a Image
                CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).start(this);
            }

            //CAMERA IMAGE
            else if (requestCode == 100) {
                if (resultCode == RESULT_OK) {
                    //Crop a Image
                    CropImage.activity(outputFileUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
                } else {
                    // No photo was taken: the empty MediaStore entry made for it is removed.
                    getContentResolver().delete(outputFileUri, null, null);
                }
            }

            // This is a separate if rather than part of the chain above. The crop started above
            // returns later under this request code in a new onActivityResult call.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        ImageCompressor imageCompressor = new ImageCompressor(this);
                        // The compressed copy's path is the one uploaded, previewed and named in
                        // the report.
                        selectedFilePath = imageCompressor.compressImage(resultUri.getPath());
                        try {
                            // The spinner shown here is closed in onPostExecute, whether the
                            // upload succeeded or not.
                            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_file), BugReportActivity.this, false);
                            new UploadToCloudinary().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the bitmap into the shared image store under the title "Title" and turns the returned
     * location string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Uploads selectedFilePath off the main thread. The upload result fills uploadedFileUrl with the
     * upload's secure_url, not its public id.
     */
    public class UploadToCloudinary extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The network is checked only after the upload attempt. If the upload threw an
            // IOException, uploadedFileUrl is null and no attachment is sent.
            if (uploadedFileUrl != null && AppUtils.isNetworkAvailable(BugReportActivity.this)) {

                // onPostExecute runs on the main thread, so the preview decoded from the
                // compressed file can be set on the view directly.
                Bitmap bitmap = BitmapFactory.decodeFile(selectedFilePath);
                ivAttachedPic.setImageBitmap(bitmap);

                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.upload_complete), BugReportActivity.this, true);
                // Reuses notification id 101, so the progress notice posted in doInBackground is
                // replaced by a completed one.
                AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.upload_complete), 100, false, false);
            } else {
                // Nothing is attached, and the spinner and the upload notice are closed.
                selectedFilePath = null;
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(101);
                // After a failed upload, the online case shows the general error and the offline
                // case shows the connection error.
                if (AppUtils.isNetworkAvailable(BugReportActivity.this)) {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), BugReportActivity.this, false);
                } else {
                    AppUtils.showLoadingIndicatorDialog(false, "", BugReportActivity.this, true);
                    AppUtils.showInternetError(BugReportActivity.this);
                }
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Posts an indeterminate progress notification with id 101. onPostExecute later
            // replaces or cancels it.
            AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.uploading_attachment), 100, true, true);
            Cloudinary cloudinary = new Cloudinary(AppUtils.getConfig());
            try {
                // Blocking upload with no options, run off the main thread. Only IOException is
                // caught here.
                Map uploadResult = cloudinary.uploader().upload(selectedFilePath, ObjectUtils.emptyMap());
                uploadedFileUrl = uploadResult.get("secure_url").toString();
            } catch (IOException e1) {
                e1.printStackTrace();
                uploadedFileUrl = null;
            }
            return null;
        }
    }

    private void registerBugReport() {
        // Whitespace-only text counts as empty. The summary is checked first, so only the first
        // empty field is reported.
        if(etSummery.getText().toString().trim().equals("")) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.summary_cant_be_empty), Toast.LENGTH_SHORT).show();
        } else if(etDescription.getText().toString().trim().equals("")) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.description_cant_be_empty), Toast.LENGTH_SHORT).show();
        } else {
            List<BugReportRequest.FileDetail> fileDetails = new ArrayList<>();
            // For a path like "/storage/Pictures/IMG_1.jpg", the file name becomes "IMG_1.jpg" and
            // the format, which is the second piece after splitting on ".", becomes "jpg".
            if (selectedFilePath != null && !selectedFilePath.equals("")) {
                String[] pathParts = selectedFilePath.split("/");
                List<String> pathPartList = Arrays.asList(pathParts);
                String fileName = pathPartList.get(pathPartList.size() - 1);
                String[] nameParts = fileName.split("\\.");
                List<String> namePartList = Arrays.asList(nameParts);
                String format = namePartList.get(1);
                // Pairs the local file name with uploadedFileUrl as it stands at submit time.
                BugReportRequest.FileDetail fileDetail = new BugReportRequest.FileDetail(fileName, format, uploadedFileUrl);
                fileDetails.add(fileDetail);
            }
            String summary = etSummery.getText().toString().trim();

            String description = etDescription.getText().toString().trim();

            // Both preferences must hold decimal integers. The empty default makes parseInt throw
            // a NumberFormatException.
            BugReportRequest bugReportRequest = new BugReportRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId","")),
                    Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId","")),
                    summary, description, AppUtils.getAppVersion(),
                    AppUtils.getAndroidVersion(), AppUtils.getDeviceIPAddress(true),
                    String.valueOf(getDeviceId()), fileDetails);
            Call<BugReportResponse> bugReportResponseCall = PeltavioRestClient.getInstance().getApiService().registerBug(bugReportRequest);
            // The call runs asynchronously, and Retrofit delivers these callbacks on the main
            // thread, so the toasts and finish are called there.
            bugReportResponseCall.enqueue(new Callback<BugReportResponse>() {
                @Override
                public void onResponse(Call<BugReportResponse> call, Response<BugReportResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().isOk()) {
                            // On success, the server's message is shown and the screen closes. A
                            // reply that is not ok only shows the message, so the user can edit
                            // and submit again.
                            Toast.makeText(BugReportActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            finish();

                        } else {
                            Toast.makeText(BugReportActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // HTTP errors and network failures both report through the loading-dialog
                        // helper with the generic error text.
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), BugReportActivity.this, false);
                    }
                }

                @Override
                public void onFailure(Call<BugReportResponse> call, Throwable t) {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), BugReportActivity.this, false);
                }
            });
        }
    }
}
