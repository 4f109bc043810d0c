/*
 * Checks the own-profile screen after opening it the way a user would: MainActivity, then the last
 * tab, then the menu row. Every test first calls openOwnProfile, which stores the built
 * UserNewProfile in p. The helpers then drive its edit dialogs and read its TextViews. Each change
 * is checked in three places: on screen, in the local database through stored(), and on the server
 * through standIn, which fetches the user record by user name. Role-specific tests cover teacher,
 * student and parent layouts, call, email and shortcut links, and the picture flow from camera,
 * gallery and cropper.
 */
package com.peltavio.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;
import com.peltavio.competitions.CompetitionsActivity;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.profile.model.Profile;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.TokenManager;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** UserNewProfile opened from the Others menu's own-account row, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserNewProfileTest {

    /**
     * Set by openOwnProfile; every helper reads from it, so that call must come first.
     */
    private UserNewProfile p;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Logs in, opens the Others tab and taps the own-account row. */
    private void openOwnProfile(String user) {
        // loginAs returns the home-screen intent used to build MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.loginAs(user)).setup().get();
        // The menu lives on the last pager page.
        main.viewPager.setCurrentItem(main.viewPager.getAdapter().getCount() - 1);
        // The tab's fragment and its list are created lazily, so the test waits for the list view
        // to appear.
        TestSupport.waitFor(() -> main.findViewById(R.id.expListviewOthersFragment) != null);
        ExpandableListView menu = main.findViewById(R.id.expListviewOthersFragment);
        menu.expandGroup(0);
        // With group 0 expanded, flat position 2 is the group's second child row: position 0 is
        // the header and 1 the first child.
        menu.performItemClick(null, 2, 0);
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            // Only a start of UserNewProfile is kept; other started intents are skipped, and an
            // earlier match is never overwritten by null.
            started[0] = i != null && i.getComponent() != null && i.getComponent().getClassName().equals(UserNewProfile.class.getName()) ? i : started[0];
            return started[0] != null;
        });
        p = Robolectric.buildActivity(UserNewProfile.class, started[0]).setup().get();
    }

    private String text(int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /** Taps the edit view, fills the dialog's fields (id, text, ...) and submits. */
    private void edit(int editView, Object... fields) {
        // fields alternates an Integer view id with the String to put in it; each id must name a
        // TextView in the dialog.
        p.findViewById(editView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // The positive button runs the dialog's own checks; on a refusal the dialog may stay open,
        // which is why the tests dismiss it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Profile stored() {
        // The local row the teacher tests check, looked up with the same arguments each time.
        return AppUtils.databaseHandler.getSingleSearchUser("102", "4");
    }

    private static JsonObject standIn(String userName) throws Exception {
        // Reads the server's current record for a user name, to check what the server actually
        // saved.
        try (InputStream in = new URL(TestSupport.baseUrl() + "/__user?userName=" + userName).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void teacherSeesOwnDetails() {
        openOwnProfile("teacher");
        // Profile details arrive asynchronously; the meeting-link row is shown only once they are
        // loaded.
        TestSupport.waitFor(() -> p.findViewById(R.id.llMeetingLink).isShown());
        assertEquals("Tarun Teacher", p.getSupportActionBar().getTitle());
        assertEquals("Tarun Teacher", text(R.id.tvProfileName));
        assertEquals("Maths Teacher", text(R.id.tvDesignation));
        assertEquals("9000000102", text(R.id.tvMobileNumber));
        assertEquals("teacher@greenfield.example", text(R.id.tvEmailAddress));
        assertEquals("Greenfield Public School", text(R.id.txtSchoolName));
        assertEquals("teacher", text(R.id.tvUserName));
        // The password is shown masked, never in plain text.
        assertEquals("**********", text(R.id.tvPassword));
        assertEquals("https://meet.example.org/tarun-maths", text(R.id.tvMeetingLink));
        assertTrue(p.findViewById(R.id.ivEditProfileName).isShown());
    }

    @Test
    public void studentSeesClassRollAndBirthDate() {
        openOwnProfile("student");
        TestSupport.waitFor(() -> p.findViewById(R.id.llAdmissionNumber).isShown());
        // A student's designation adds the class and roll number in brackets.
        assertEquals("Student (Class: Class 5 A - 12)", text(R.id.tvDesignation));
        assertEquals("GPS/2019/103", text(R.id.tvAdmissionNumber));
        assertTrue(p.findViewById(R.id.llDobContainer).isShown());
        // Students get no about-edit row.
        assertEquals(View.GONE, p.findViewById(R.id.rlEditAboutUser).getVisibility());
    }

    @Test
    public void parentSeesMaskedPhoneAndChildDetailsPanel() {
        openOwnProfile("parent");
        // The parent's own number is masked and cannot be tapped; a tap only gives the privilege
        // toast.
        assertEquals("**********", text(R.id.tvMobileNumber));
        p.findViewById(R.id.tvMobileNumber).performClick();
        assertEquals(p.getString(R.string.sorry_you_dont_have_privilege_for_this_feature), ShadowToast.getTextOfLatestToast());
        assertEquals("Parent of Sara Student - 12", text(R.id.tvStudentParentDetailsNew));

        // The local record for the child must be stored before its details panel can be opened.
        TestSupport.waitFor(() -> AppUtils.databaseHandler.getSingleSearchUser("103", "6").getUserTypeId() == 5);
        p.findViewById(R.id.tvStudentParentDetailsNew).performClick();
        RecyclerView panel = p.findViewById(R.id.rvStudentDetails);
        TestSupport.waitFor(() -> panel.getAdapter() != null);
        // Opening the child's panel switches the header to the child's name.
        assertEquals("Sara Student", text(R.id.tvProfileName));
        assertTrue(panel.isShown());
        String[] titles = {"Basic Details", "Demographic Details", "Contact Details", "Parent Details", "Diaries Details"};
        // An explicit measure and layout make the RecyclerView create its rows; with a 1000px
        // width and unlimited height, all five sections fit.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        panel.layout(0, 0, 1000, panel.getMeasuredHeight());
        assertEquals(titles.length, panel.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) panel.getChildAt(i).findViewById(R.id.tvSectionTitle)).getText().toString());
        }
        // Section index 2 is "Contact Details", whose first item is the address.
        ViewGroup contact = panel.getChildAt(2).findViewById(R.id.llSectionItems);
        assertEquals("Address", ((TextView) contact.getChildAt(0).findViewById(R.id.tvLabel)).getText().toString());
    }

    @Test
    public void callEmailAndShortcutsOpenTheirScreens() {
        openOwnProfile("teacher");
        ShadowActivity screen = shadowOf(p);
        p.findViewById(R.id.tvMobileNumber).performClick();
        Intent dial = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000102", dial.getDataString());
        p.findViewById(R.id.tvEmailAddress).performClick();
        // The email action is wrapped in a chooser, so the real intent sits in EXTRA_INTENT.
        Intent mail = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("teacher@greenfield.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Each pair holds a shortcut icon id and the screen its tap must start.
        Object[][] shortcuts = {{R.id.imgOpenFees, TabHostActivity.class}, {R.id.imgOpenAttendance, AttendanceTabLayout.class},
                {R.id.imgOpenMarks, CompetitionsActivity.class}};
        for (Object[] s : shortcuts) {
            assertTrue(p.findViewById((Integer) s[0]).isShown());
            p.findViewById((Integer) s[0]).performClick();
            assertEquals(((Class<?>) s[1]).getName(), screen.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nameEditIsStoredAndShown() throws Exception {
        openOwnProfile("teacher");
        // A name of only a space is refused as empty.
        edit(R.id.ivEditProfileName, R.id.etProfileName, " ");
        assertEquals(p.getString(R.string.name_field_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        // The refused dialog stays open and is closed by hand before the next edit.
        ShadowDialog.getLatestDialog().dismiss();
        edit(R.id.ivEditProfileName, R.id.etProfileName, "Tarun Kumar");
        waitForToast("Name updated successfully");
        assertEquals("Tarun Kumar", text(R.id.tvProfileName));
        assertEquals("Tarun Kumar", p.getSupportActionBar().getTitle());
        // The new name must reach shared preferences, the local row and the server.
        assertEquals("Tarun Kumar", AppUtils.sharedpreferences.getString("name", ""));
        assertEquals("Tarun Kumar", stored().getName());
        assertEquals("Tarun Kumar", standIn("teacher").get("profileName").getAsString());
    }

    @Test
    public void aboutEditIsStoredAndShown() throws Exception {
        openOwnProfile("teacher");
        // An address without a domain is refused before any request is sent.
        edit(R.id.rlEditAboutUser, R.id.editProfileEmail, "tarun@");
        assertEquals(p.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.lastRequest("/api/updateProfileAboutDetails"));

        ShadowDialog.getLatestDialog().dismiss();
        // The country code is joined to the number with no separator: "+44" + "9876543210" gives
        // "+449876543210".
        edit(R.id.rlEditAboutUser, R.id.countryCodePicker, "+44", R.id.editProfilePhoneNumber, "9876543210", R.id.editProfileEmail, "tarun@school.example");
        waitForToast("Details updated successfully");
        assertEquals("+449876543210", text(R.id.tvMobileNumber));
        assertEquals("tarun@school.example", text(R.id.tvEmailAddress));
        assertEquals("+449876543210", stored().getMobileNumber());
        assertEquals("tarun@school.example", stored().getEmailAddress());
        JsonObject user = standIn("teacher");
        assertEquals("+449876543210", user.get("mobileNumber").getAsString());
        assertEquals("tarun@school.example", user.get("userEmailId").getAsString());

        // An empty email is accepted; the dialog closes once the update is done.
        edit(R.id.rlEditAboutUser, R.id.editProfileEmail, "");
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", standIn("teacher").get("userEmailId").getAsString());
        // An empty email is stored as "" but shown as the not-available text.
        assertEquals(p.getString(R.string.not_available), text(R.id.tvEmailAddress));
        assertEquals("", stored().getEmailAddress());
    }

    @Test
    public void accountEditIsStoredAndShown() throws Exception {
        openOwnProfile("teacher");
        // "tarun" and "Tarun" differ only in case, yet they are refused as the same value.
        edit(R.id.rlEditUserAccount, R.id.etUsername, "tarun", R.id.etPassword, "Tarun");
        assertEquals("Username and Password cannot be same", ShadowToast.getTextOfLatestToast());

        ShadowDialog.getLatestDialog().dismiss();
        edit(R.id.rlEditUserAccount, R.id.etUsername, "tarun", R.id.etPassword, "secret99");
        waitForToast("Account details updated successfully");
        assertEquals("tarun", text(R.id.tvUserName));
        // The mask has one star per character, eight for "secret99".
        assertEquals("********", text(R.id.tvPassword));
        assertEquals("tarun", stored().getUserName());
        // The password is stored Base64-encoded locally, both in the user row and in the saved
        // accounts list.
        assertEquals("secret99", AppUtils.decodeBase64(stored().getPassword()));
        assertEquals("secret99", AppUtils.decodeBase64(AppUtils.databaseHandler.getAllAccountList().get(0).getPassword()));
        // The server record is now found under the new user name.
        assertEquals("secret99", standIn("tarun").get("password").getAsString());

        // The session has ended on the server: the update is refused with 401.
        TestSupport.http("POST", "/__expireTokens");
        // The server's tokens are expired, and the stored refresh token is replaced with
        // "revoked", so the session cannot be renewed.
        TokenManager.getInstance(p).saveTokens(TokenManager.getInstance(p).getAccessToken(), "revoked", 3600);
        edit(R.id.rlEditUserAccount, R.id.etUsername, "tarun2", R.id.etPassword, "secret99");
        waitForToast(p.getString(R.string.there_was_an_error));
        // After the 401 the error toast is shown, the dialog is closed and the old user name stays
        // on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("tarun", text(R.id.tvUserName));
    }

    @Test
    public void photoUploadReachesStandInAndRemoveClearsIt() throws Exception {
        openOwnProfile("teacher");
        // Granting CAMERA lets "take photo" start the camera directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File picked = new File(p.getCacheDir(), "picked.jpg");
        // Decodes the Base64 literal and writes the bytes to picked.jpg, which the gallery result
        // then points at.
        Files.write(picked.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));

        p.findViewById(R.id.rlEditProfilePicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTakePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
        // Clears earlier starts so the null check below covers only what the cancel started.
        shadowOf(p).clearNextStartedActivities();
        shadowOf(p).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(p).getNextStartedActivity());
        // Cancelling the camera deletes the file URI it had been given in EXTRA_OUTPUT.
        assertTrue(shadowOf(p.getContentResolver()).getDeletedUris().contains(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));

        p.findViewById(R.id.rlEditProfilePicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectFromGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(p).getNextStartedActivityForResult();
        // The gallery result gives the picked file in the intent's data.
        shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked image goes straight to the cropper, built here from the intent it was started
        // with.
        Intent crop = shadowOf(p).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The cropper's result code and intent are passed back to p as its activity result.
        shadowOf(p).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        waitForToast(p.getString(R.string.profile_picure_update_success));
        // The upload is a multipart request with a "photo" part.
        assertTrue(TestSupport.lastRequest("/api/updateProfilePic").get("files").toString().contains("photo:"));
        String photo = standIn("teacher").get("userProfilePicture").getAsString();
        // The server names the stored picture with the user id and "_" in front.
        assertTrue(photo.startsWith("102_"));
        assertEquals(photo, stored().getProfilePicture());
        assertEquals(photo, AppUtils.sharedpreferences.getString("userProfilePhoto", ""));
        // Splitting the request log on the path and subtracting one counts the picture uploads;
        // exactly one is allowed.
        assertEquals(1, TestSupport.requests().toString().split("/api/updateProfilePic").length - 1);

        p.findViewById(R.id.rlEditProfilePicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtRemovePhoto).performClick();
        // A null default makes sure the wait ends only when the key has been written as "", not
        // while it is missing.
        TestSupport.waitFor(() -> "".equals(AppUtils.sharedpreferences.getString("userProfilePhoto", null)));
        assertEquals("", standIn("teacher").get("userProfilePicture").getAsString());
        assertEquals("", stored().getProfilePicture());
    }
}
