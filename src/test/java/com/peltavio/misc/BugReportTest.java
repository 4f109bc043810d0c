/*
 * Checks the bug-report screen, logged in as "student". Each test runs against a fresh TestSupport
 * reset and a newly built BugReportActivity. attachScreenshot drives the attach flow: the
 * attachment dialog, then the gallery pick, then the crop, whose result starts the upload. type
 * fills both text fields and presses submit. The tests read the JSON body that reached
 * "/api/registerBug" through TestSupport.lastRequest, and the toasts, dialogs and notifications
 * the screen left behind.
 */
package com.peltavio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;


import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.bugReport.BugReportActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

    /**
     * Rebuilt in setUp for every test, so no state from a previous test carries over.
     */
    private BugReportActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The login has to happen before the activity is built, since the screen starts up as that
        // user.
        TestSupport.loginAs("student");
        screen = Robolectric.buildActivity(BugReportActivity.class).setup().get();
    }

    /**
     * Submits at once, so one call checks both the refusal rules and the happy path.
     */
    private void type(String summary, String description) {
        ((EditText) screen.findViewById(R.id.etSummery)).setText(summary);
        ((EditText) screen.findViewById(R.id.etDescription)).setText(description);
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    /** Picks the stand-in's screenshot from the gallery and crops it, which starts its upload. */
    private void attachScreenshot() throws Exception {
        // The image is copied into the app's cache dir so the gallery result can hand back a real
        // local path.
        File shot = new File(screen.getCacheDir(), "shot.png");
        try (InputStream in = new URL(WebServiceURLS.photoLibraryUrl + "shot.png").openStream()) {
            Files.write(shot.toPath(), in.readAllBytes());
        }
        screen.findViewById(R.id.ivAttachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectFromGallery).performClick();
        // The gallery pick is expected to go out as a startActivityForResult with request code
        // 233; the crop step only follows a result for that code.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(233, pick.requestCode);
        // The pick result carries the chosen path in the "SELECTED_PHOTOS" list extra, one entry
        // here.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(shot.getPath()))));
        // A successful pick must immediately start the cropper with CropImage's own request code.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The crop result points back at the same file, and this is the step that starts the
        // upload.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", Uri.fromFile(shot)));
    }

    @Test
    public void reportWithScreenshotReachesServer() throws Exception {
        attachScreenshot();
        // The upload runs asynchronously; the preview drawable appears only once the attachment
        // has been handled.
        TestSupport.waitFor(() -> ((ImageView) screen.findViewById(R.id.ivAttachedPic)).getDrawable() != null);

        type("Crash", "Steps to reproduce");
        // Submitting finishes the activity once the report has been accepted, so waiting for
        // isFinishing orders the request check after it.
        TestSupport.waitFor(screen::isFinishing);

        JsonObject body = TestSupport.lastRequest("/api/registerBug").getAsJsonObject("body");
        assertEquals("Crash", body.get("summary").getAsString());
        JsonObject file = body.getAsJsonArray("fileDetails").get(0).getAsJsonObject();
        // The attachment is reported as "jpg" even though the picked file is a .png.
        assertEquals("jpg", file.get("format").getAsString());
        // The uploaded file's URL must point under the server's "/cloudinary/" path.
        assertTrue(file.get("url").getAsString().startsWith(TestSupport.baseUrl() + "/cloudinary/"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("reported"));
    }

    @Test
    public void failedUploadAttachesNothingAndClosesItsNotices() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline; the original value
        // is kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        attachScreenshot();
        TestSupport.waitFor(() -> screen.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the progress notice, which must be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No upload notification with id 101 may remain posted.
        assertNull(shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Connectivity is back, but the unreachable base URL makes the upload itself fail.
        WebServiceURLS.BASE_URL = "http://127.0.0.1:1"; // the upload server cannot be reached
        attachScreenshot();
        TestSupport.waitFor(() -> screen.getString(R.string.there_was_an_error).equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.baseUrl();
        type("Crash", "Steps to reproduce");
        TestSupport.waitFor(screen::isFinishing);
        // A failed upload must leave nothing in "fileDetails", so the report is still sent, with
        // an empty list.
        assertEquals(0, TestSupport.lastRequest("/api/registerBug").getAsJsonObject("body").getAsJsonArray("fileDetails").size());
    }

    @Test
    public void cancelledCameraStartsNoCropAndDropsItsEntry() {
        screen.findViewById(R.id.ivAttachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTakePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled camera returns a null data intent.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        // Cancelling may start nothing or something else, but never the cropper.
        assertTrue(next == null || next.requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        // The file the camera was told to write to (EXTRA_OUTPUT) must be the first URI deleted
        // through the content resolver.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(screen.getContentResolver()).getDeletedUris().get(0));
    }

    @Test
    public void emptySummaryOrDescriptionIsRefused() {
        // A summary of only a space counts as empty.
        type(" ", "Steps");
        assertEquals(screen.getString(R.string.summary_cant_be_empty), ShadowToast.getTextOfLatestToast());
        type("Crash", "");
        assertEquals(screen.getString(R.string.description_cant_be_empty), ShadowToast.getTextOfLatestToast());
        // Neither refused submit may send any request.
        assertNull(TestSupport.lastRequest("/api/registerBug"));
    }
}
