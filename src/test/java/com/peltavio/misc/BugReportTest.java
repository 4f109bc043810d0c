package com.peltavio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;


import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.bugReport.BugReportActivity;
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

    private BugReportActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.loginAs("student");
        screen = Robolectric.buildActivity(BugReportActivity.class).setup().get();
    }

    private void type(String summary, String description) {
        ((EditText) screen.findViewById(R.id.etSummery)).setText(summary);
        ((EditText) screen.findViewById(R.id.etDescription)).setText(description);
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void reportWithScreenshotReachesServer() throws Exception {
        File shot = new File(screen.getCacheDir(), "shot.png");
        try (InputStream in = new URL(TestSupport.baseUrl() + "/photolibrary/shot.png").openStream()) {
            Files.write(shot.toPath(), in.readAllBytes());
        }
        screen.findViewById(R.id.ivAttachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectFromGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(233, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(shot.getPath()))));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", Uri.fromFile(shot)));
        TestSupport.waitFor(() -> ((ImageView) screen.findViewById(R.id.ivAttachedPic)).getDrawable() != null);

        type("Crash", "Steps to reproduce");
        TestSupport.waitFor(screen::isFinishing);

        JsonObject body = TestSupport.lastRequest("/api/registerBug").getAsJsonObject("body");
        assertEquals("Crash", body.get("summary").getAsString());
        JsonObject file = body.getAsJsonArray("fileDetails").get(0).getAsJsonObject();
        assertEquals("jpg", file.get("format").getAsString());
        assertTrue(file.get("url").getAsString().startsWith(TestSupport.baseUrl() + "/cloudinary/"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("reported"));
    }

    @Test
    public void emptySummaryOrDescriptionIsRefused() {
        type(" ", "Steps");
        assertEquals(screen.getString(R.string.summary_cant_be_empty), ShadowToast.getTextOfLatestToast());
        type("Crash", "");
        assertEquals(screen.getString(R.string.description_cant_be_empty), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.lastRequest("/api/registerBug"));
    }
}
