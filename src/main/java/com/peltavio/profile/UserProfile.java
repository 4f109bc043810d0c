/*
 * Shows one user's profile: name, designation, contact details, username, masked password, picture
 * and diary list. Viewers with the right privileges can edit these through dialogs that post to
 * the REST API. onCreate reads the Profile passed in the intent and the signed-in user's
 * privileges from shared preferences, binds the views, then calls setData. setData fills the
 * shared fields in populateCommonFields, then runs one populateFor* method chosen by the signed-in
 * user's type, which decides which edit controls appear from the viewed user's type and privilege
 * flags. Each edit dialog validates input, sends a request, and on success updates userDetails,
 * the local database, the visible text and a hasUpdatedProfileDetails preference. Picture changes
 * pass through a picker or the camera, a cropper and a compressor before updateProfilePic sends
 * them, and tapping the parent/child line replaces userDetails and redraws the screen.
 */
package com.peltavio.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.attendanceModule.advanceAttendance.activities.AdvanceAttendanceTabLayout;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.ParentAdvanceAttendanceReport;
import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.ParentAttendanceReport;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.competitions.CompetitionsActivity;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.login.models.core.DiaryDetails;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.profile.model.Profile;
import com.peltavio.profile.model.UpdateProfileAboutDetailsRequest;
import com.peltavio.profile.model.UpdateProfileAccountDetailsRequest;
import com.peltavio.profile.model.UpdateProfileNameRequest;
import com.peltavio.profile.model.UpdateProfilePicRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.SP;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the combined storage and camera permission request;
     * onRequestPermissionsResult matches on it and reopens the picture source dialog when every
     * permission was granted.
     */
    private static final int RequestPermissionCode = 1;
    /**
     * Request code for the phone state permission asked before dialing; onRequestPermissionsResult
     * matches on it and starts the dialer for the viewed user's number on a grant.
     */
    private static final int RequestPhonePermissionCode = 2;
    /**
     * Editor over AppUtils.sharedpreferences, created in onCreate only when that preferences
     * object exists; most success handlers check it for null before writing flags such as
     * hasUpdatedProfileDetails or the stored name.
     */
    private SharedPreferences.Editor editor;
    /**
     * Identity of the signed-in user, read once in onCreate and compared with userDetails to tell
     * the user's own profile from someone else's, for example in the edit privilege checks and the
     * picture preference update.
     */
    private long loggedInUserId;
    private int loggedInUserType;
    private RelativeLayout rlEditProfilePicture, rlEditUserAccount, rlEditAboutUser;
    private CircleImageView civProfilePicture;
    private ImageView ivEditProfileName, ivEditUserAccount, ivEditAboutUser,imgUser,imgPassword;
    private TextView tvProfileName, tvDesignation, tvMobileNumber, tvEmailAddress, tvStudentParentDetails, tvAdmissionNumber,tvMeetingLink,
            tvDateOfBirth, tvUserName, txtSchoolName, tvPassword, marksTitle,tvReportUser;
    /**
     * meetingLink holds what the meeting link row shows: the server message from the fetch
     * callback, or the literal "Not Available" when that message is empty. The about dialog treats
     * that literal as no link when it prefills its field.
     */
    private String selectedDesignation, meetingLink;
    private CountryCodePicker countryCodePicker;
    private Dialog pdProgress;
    /**
     * The profile being displayed. Every populate and dialog method reads it, the edit dialogs
     * change it on success and save it to the database, and the parent/child link replaces it with
     * another user before redrawing.
     */
    private Profile userDetails;
    private NonScrollListView listViewShowDiaries;
    private ImageView imgOpenFees, imgOpenAttendance, imgOpenMarks;
    /**
     * Content URI created in cameraIntent for the camera to write into; onActivityResult hands it
     * to the cropper on success and deletes the empty entry when no photo was taken.
     */
    private android.net.Uri outputFileUri;
    private LinearLayout linearlayoutShortcutKeys, llFees, llMarks, llAttendance, llDobContainer, llAdmissionNumber,llMeetingLink,llViewForAdmin,llReportUser;
    private FloatingActionButton fabMessage;
    private int academicYearId, userTypeId;
    private long schoolId, userId;
    /**
     * Set from the fromOthers intent extra. It hides the message button, takes the title from the
     * stored name preference, picks getClassName over getClassSectionName, and makes the account
     * dialog decode and re-encode the password as Base64.
     */
    private boolean fromOthers;
    private TextView textCancel,textSubmit;
    /**
     * publicId goes out with every picture update and is filled by the upload task with the
     * returned secure_url. profilePicRemoved is "Y" only for the single request made by the remove
     * option, because updateProfilePic resets it to "N" right after building the request.
     */
    private String publicId = "",selectedFilePath,profilePicRemoved = "N";
    /**
     * Privilege entries decoded from the userPrivileges JSON preference; every canEdit, canCompose
     * and canViewPhone check scans this list, and hasNormalAttendance replaces it with a fresh
     * parse each time it runs.
     */
    private List<UserPrivileges> userPrivileges;
    private EditText etReason;
    private ImageView imgPhone,imgEmail, imgAdmissionNumber,imgMeetingLink,imgReportUser,userDesignation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        // Assigns the shared static, so every later AppUtils.sharedpreferences read in this class,
        // such as privileges, module flags, school name and ids, uses the USER_PREFERENCES file.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        if (getIntent().getExtras() != null) {
            // The profile arrives serialized under the userDetails key; a null value ends the
            // activity with a toast before any view code reads it, and the return skips the rest
            // of setup.
            userDetails = (Profile) getIntent().getExtras().getSerializable("userDetails");
            fromOthers = getIntent().getExtras().getBoolean("fromOthers");
            if (userDetails == null) {
                Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            selectedDesignation = userDetails.getDesignation();
        }
        if (AppUtils.sharedpreferences != null) {
            // The editor is applied once right away with nothing pending; later handlers put
            // values on the same editor and apply again.
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        userPrivileges = new ArrayList<>();
        // Gson turns the stored JSON array into a list of UserPrivileges; the empty ArrayList
        // assigned just above is replaced by this result.
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""),
                new TypeToken<List<UserPrivileges>>() {
                }.getType());
        loggedInUserId = SP.USER_ID();
        loggedInUserType = SP.USER_TYPE_ID();
        // The order matters: initValues loads the session ids the fetches and requests use,
        // initViews binds every view before initActions attaches listeners and sets the marks tile
        // label, and setData then fills the views and may override that label again.
        initValues();
        initViews();
        initActions();
        if (fromOthers) {
            fabMessage.setVisibility(View.GONE);
            setData(AppUtils.sharedpreferences.getString("name", ""));
        } else {
            // The message button shows only when showHideMessageButton returns 1 for the viewed
            // user's type and the viewed user is not the signed-in user, compared after casting
            // the id to int.
            if(showHideMessageButton(String.valueOf(userDetails.getUserTypeId())) == 1 && (int) userDetails.getUserId() != SP.USER_ID()){
                fabMessage.setVisibility(View.VISIBLE);
            }else{
                fabMessage.setVisibility(View.GONE);
            }
            setData(userDetails.getName());
        }
        /*
        Call user from phone
         */
        tvMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetails != null && userDetails.getMobileNumber() != null && !userDetails.getMobileNumber().equalsIgnoreCase("")) {
                    // A number made of asterisks comes from hidePhoneNumber, meaning the viewer
                    // lacks the phone privilege; dialing is refused instead of passing the mask to
                    // the dialer.
                    if (tvMobileNumber.getText().toString().trim().contains("*")) {
                        Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.sorry_you_dont_have_privilege_for_this_feature), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialer opens directly when READ_PHONE_STATE is already granted;
                    // otherwise the permission is requested and onRequestPermissionsResult opens
                    // the dialer with the same tel: URI after a grant.
                    if (checkPhonePermission()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(android.net.Uri.parse("tel:" + userDetails.getMobileNumber()));
                        startActivity(intent);
                    } else {
                        requestPhonePermission();
                    }
                } else {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.phone_number_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
        /*
        Send Email from phone
         */
        tvEmailAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetails != null && userDetails.getEmailAddress() != null && !userDetails.getEmailAddress().equalsIgnoreCase("")) {
                    // Builds an ACTION_SEND intent with the single address in EXTRA_EMAIL and lets
                    // the user choose an app through a chooser with an empty title.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{userDetails.getEmailAddress()});
                    startActivity(Intent.createChooser(intent, ""));
                } else {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.email_address_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
    Initialise common values
     */
    private void initValues() {
        // Session ids used in the name and about update requests. userTypeId here is the signed-in
        // user's type, not the viewed profile's, and also gates the meeting link fetch and field.
        schoolId = SP.SCHOOL_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        userTypeId = SP.USER_TYPE_ID();
    }

    /*
    Show data on views
     */
    private void setData(String name) {
        // The title and up arrow are set only when an action bar exists; the up arrow's press is
        // handled in onOptionsItemSelected, which finishes the screen.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        populateCommonFields();
        // Branches on the signed-in user's type, not the viewed profile's; a type outside 3 to 7
        // leaves only the common fields filled and the edit controls at their layout visibility.
        switch (SP.USER_TYPE_ID()) {
            case 3:
                populateForAdmin();
                break;

            case 4:
                populateForTeacher();
                break;

            case 5:
                populateForStudent();
                break;

            case 6:
                populateForParent();
                break;

            case 7:
                populateForOther();
                break;
        }
    }

    /**
     * Fills the screen for the type 6 branch of setData. Shortcut tiles appear only on the user's
     * own profile, each gated by its module flag or attendance privilege, and the marks tile is
     * relabelled as marks. Edit controls then follow the viewed profile's type: a type 6 user
     * viewing themself needs the own-profile privilege, other viewed types need their per-type
     * edit privilege, and type 3 profiles get no edit controls.
     */
    private void populateForParent() {
        if (userDetails.getUserId() != SP.USER_ID()) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
                imgOpenMarks.setImageResource(R.drawable.ic_diploma);
                marksTitle.setText(App.getContext().getResources().getString(R.string.marks));
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }

            // The attendance tile shows when either the normal attendance privilege or the
            // advanced attendance flag is set; the tile's click handler checks the two in the same
            // order.
            if (hasNormalAttendance() || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                llAttendance.setVisibility(View.VISIBLE);
            } else {
                llAttendance.setVisibility(View.GONE);
            }
        }
        // Turning the int type into a string lets the switch use string cases; a viewed type
        // outside 3 to 7 matches nothing, so designation and edit controls stay as
        // populateCommonFields left them.
        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;

            case "4":
                if (canEditTeacherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;

            case "5":
                if (canEditStudentProfile()) {
                    showEditViews();
                }
                showStudentFields();
                break;

            case "6":
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else {
                    if (canEditParentProfile()) {
                        showEditViews();
                    }
                }
                showParentFields();
                break;

            case "7":
                if (canEditOtherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
        }
    }

    /**
     * Writes the designation and, for profile types 5 and 6, appends the class and an optional
     * roll number. With fromOthers the class comes from getClassName, otherwise from
     * getClassSectionName. For class 7A and roll 12 the suffix is " (<class label>: 7A - 12)";
     * with no roll the " - 12" part is left out, and a missing class shows the not-available
     * string.
     */
    private void setTextForClassSection() {
        tvDesignation.setText(AppUtils.getUserDesignation(userDetails.getUserTypeId(), userDetails.getDesignation()));
        if (userDetails.getUserTypeId() == 5 || userDetails.getUserTypeId() == 6) {
            if (fromOthers) {
                tvDesignation.append(" (" + App.getContext().getResources().getString(R.string.classs) + ": " + (AppUtils.stringNotEmpty(userDetails.getClassName()) ? userDetails.getClassName() : App.getContext().getResources().getString(R.string.not_available)) + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") + ")");
            } else {
                tvDesignation.append(" (" + App.getContext().getResources().getString(R.string.classs) + ": " + (AppUtils.stringNotEmpty(userDetails.getClassSectionName()) ? userDetails.getClassSectionName() : App.getContext().getResources().getString(R.string.not_available)) + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") + ")");
            }
        }
    }

    /**
     * Like setTextForClassSection, but the class suffix is added only when the class section is
     * non-empty, and the roll number is never shown; profile types other than 5 and 6 get the
     * designation alone.
     */
    private void setTextForDesignation() {
        tvDesignation.setText(AppUtils.getUserDesignation(userDetails.getUserTypeId(), userDetails.getDesignation()));
        if (userDetails.getUserTypeId() == 5 || userDetails.getUserTypeId() == 6) {
            if (userDetails.getClassSectionName() != null && !userDetails.getClassSectionName().equalsIgnoreCase("")) {
                tvDesignation.append(" (" + App.getContext().getResources().getString(R.string.classs) + ": " + userDetails.getClassSectionName() + ")");
            }
        }
    }

    /**
     * Type 4 branch of setData, with the same tile rules as populateForParent except that the
     * marks tile is relabelled as competitions with the competition icon. The own-profile
     * privilege applies when a type 4 user views themself; other viewed types use their per-type
     * edit privilege.
     */
    private void populateForTeacher() {
        if (userDetails.getUserId() != SP.USER_ID()) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
                imgOpenMarks.setImageResource(R.drawable.ic_competition);
                marksTitle.setText(App.getContext().getResources().getString(R.string.competitions));
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }
            if (hasNormalAttendance() || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                llAttendance.setVisibility(View.VISIBLE);
            } else {
                llAttendance.setVisibility(View.GONE);
            }
        }
        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;

            case "4":
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else {
                    if (canEditTeacherProfile()) {
                        showEditViews();
                    }
                }
                setTextForDesignation();
                break;

            case "5":
                if (canEditStudentProfile()) {
                    showEditViews();
                }
                showStudentFields();
                break;

            case "6":
                if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentFields();
                break;

            case "7":
                if (canEditOtherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
        }
    }

    /**
     * Type 5 branch of setData: the marks tile shows marks with the diploma icon. A type 5 user
     * viewing their own profile needs the own-profile privilege, and other viewed types use their
     * per-type edit privilege.
     */
    private void populateForStudent() {
        if (userDetails.getUserId() != SP.USER_ID()) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
                imgOpenMarks.setImageResource(R.drawable.ic_diploma);
                marksTitle.setText(App.getContext().getResources().getString(R.string.marks));
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }
            if (hasNormalAttendance() || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                llAttendance.setVisibility(View.VISIBLE);
            } else {
                llAttendance.setVisibility(View.GONE);
            }
        }
        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;

            case "4":
                if (canEditTeacherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;

            case "5":
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else {
                    if (canEditStudentProfile()) {
                        showEditViews();
                    }
                }
                showStudentFields();
                break;

            case "6":
                if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentFields();
                break;

            case "7":
                if (canEditOtherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
        }
    }

    /**
     * Type 7 branch of setData: the marks tile keeps whatever icon and label initViews and
     * initActions gave it. The own-profile privilege applies only when a type 7 user views
     * themself.
     */
    private void populateForOther() {
        if (userDetails.getUserId() != SP.USER_ID()) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }
            if (hasNormalAttendance() || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                llAttendance.setVisibility(View.VISIBLE);
            } else {
                llAttendance.setVisibility(View.GONE);
            }
        }
        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;

            case "4":
                if (canEditTeacherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;

            case "5":
                if (canEditStudentProfile()) {
                    showEditViews();
                }
                showStudentFields();
                break;

            case "6":
                if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentFields();
                break;

            case "7":
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else {
                    if (canEditOtherProfile()) {
                        showEditViews();
                    }
                }
                setTextForDesignation();
                break;
        }
    }

    /**
     * Type 3 branch of setData: on the own profile the attendance tile is shown without any
     * privilege check.
     */
    private void populateForAdmin() {
        if (userDetails.getUserId() != SP.USER_ID()) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }
            llAttendance.setVisibility(View.VISIBLE);
        }
        // Edit controls are shown for every viewed profile in this branch, so the switch below
        // only fills designation or the student and parent lines.
        showEditViews();
        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;

            case "4":
                setTextForDesignation();
                break;

            case "5":
                showStudentFields();
                break;

            case "6":
                showParentFields();
                break;

            case "7":
                setTextForDesignation();
                break;
        }
    }

    /*
    Views that are common for all the user types
     */
    private void populateCommonFields() {
        // setSelected(true) puts the text view into the selected state, which a marquee ellipsize
        // needs before it scrolls a long name.
        tvProfileName.setText(AppUtils.stringNotEmpty(userDetails.getName()) ? userDetails.getName() : getString(R.string.not_available));
        tvProfileName.setSelected(true);

        //Check if phone number needs to be shown
        if (showHidePhoneNumber(String.valueOf(userDetails.getUserTypeId())) == 1) {
            tvMobileNumber.setText(AppUtils.stringNotEmpty(userDetails.getMobileNumber()) ? userDetails.getMobileNumber() : App.getContext().getResources().getString(R.string.not_available));
        } else {
            // Without the phone privilege for the viewed type, the number is replaced by one
            // asterisk per character; a 12-character number shows as 12 asterisks, and the click
            // handler recognizes that mask.
            tvMobileNumber.setText(AppUtils.stringNotEmpty(userDetails.getMobileNumber()) ? hidePhoneNumber(userDetails.getMobileNumber()) : App.getContext().getResources().getString(R.string.not_available));
        }

        tvEmailAddress.setText(AppUtils.stringNotEmpty(userDetails.getEmailAddress()) ? userDetails.getEmailAddress() : App.getContext().getResources().getString(R.string.not_available));
        //Fetch and show the admission number
        PeltavioRestClient.getInstance().getApiService().fetchAdmissionNumber(userDetails.getUserId()).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // The admission row stays hidden unless the call succeeds with ok, and failures
                // are ignored. The response's message field carries the admission number itself,
                // and an empty one shows "Not Available".
                if (response.isSuccessful() && response.body().isOk()) {
                    tvAdmissionNumber.setText(AppUtils.stringNotEmpty(response.body().getMessage()) ? response.body().getMessage() : "Not Available");
                    tvAdmissionNumber.setVisibility(View.VISIBLE);
                    llAdmissionNumber.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
            }
        });
        //Meeting link is shown only when the logged-in user is an admin, teacher or other
        if(userTypeId == 3 || userTypeId == 4 || userTypeId  == 7){
            // The fetched link is also kept in meetingLink so the about dialog can prefill its
            // field; on failure the row stays hidden and meetingLink stays null.
            PeltavioRestClient.getInstance().getApiService().fetchMeetingLink(userDetails.getUserId()).enqueue(new Callback<DefaultResponse>() {
                @Override
                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                    if (response.isSuccessful() && response.body().isOk()) {
                        meetingLink = AppUtils.stringNotEmpty(response.body().getMessage()) ? response.body().getMessage() : "Not Available";
                        tvMeetingLink.setText(meetingLink);
                        tvMeetingLink.setVisibility(View.VISIBLE);
                        llMeetingLink.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                }
            });
        }

        // The username is shown in full only on the user's own profile; on anyone else's it is
        // masked one asterisk per character by hideUsernameField.
        if (userDetails.getUserId() == SP.USER_ID()) {
            tvUserName.setText(AppUtils.stringNotEmpty(userDetails.getUserName()) ? userDetails.getUserName() : getString(R.string.not_available));
        } else {
            tvUserName.setText(AppUtils.stringNotEmpty(userDetails.getUserName()) ? hideUsernameField(userDetails.getUserName()) : getString(R.string.not_available));
        }

        // Type 3 profiles show an empty school line; every other type shows the stored schoolName
        // preference, or the not-available string when it is empty.
        if (userDetails.getUserTypeId() == 3) {
            txtSchoolName.setText("");
        } else {
            txtSchoolName.setText(AppUtils.stringNotEmpty(AppUtils.sharedpreferences.getString("schoolName", "")) ? AppUtils.sharedpreferences.getString("schoolName", "") : getString(R.string.not_available));
        }

        // The password line shows one asterisk per character of the Base64-decoded value. A null
        // password, or one that decodes to an empty string, shows the not-available string
        // instead.
        if (userDetails.getPassword() != null) {
            if (AppUtils.stringNotEmpty(AppUtils.decodeBase64(userDetails.getPassword()))) {
                String password = "";
                // decodeBase64 is evaluated again on each loop test, so the loop runs as many
                // times as the decoded text is long; a value decoding to six characters gives six
                // asterisks.
                for (int i = 0; i < AppUtils.decodeBase64(userDetails.getPassword()).length(); i++) {
                    password = password + "*";
                }
                tvPassword.setText(password);
            } else {
                tvPassword.setText(App.getContext().getResources().getString(R.string.not_available));
            }
        } else {
            tvPassword.setText(App.getContext().getResources().getString(R.string.not_available));
        }

        // The picture string picks the image source. The literal "null" loads the placeholder,
        // values containing cloudinary or institution load as complete URLs, and anything else is
        // treated as a path appended to IMAGES_BASE_URL. Every case uses the placeholder while
        // loading.
        if (AppUtils.stringNotEmpty(userDetails.getProfilePicture())) {
            if (userDetails.getProfilePicture().equalsIgnoreCase("null")) {
                Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder)).into(civProfilePicture);
            } else if (userDetails.getProfilePicture().contains("cloudinary")) {
                Picasso.get().load(userDetails.getProfilePicture()).placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder)).into(civProfilePicture);
            } else if (userDetails.getProfilePicture().contains("institution")) {
                Picasso.get().load(userDetails.getProfilePicture()).placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder)).into(civProfilePicture);
            } else {
                Picasso.get().load(AppUtils.IMAGES_BASE_URL + userDetails.getProfilePicture()).placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder)).into(civProfilePicture);
            }
        } else {
            Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder)).into(civProfilePicture);
        }

        // Diary names from getDiaryNames fill a non-scrolling list, each row bound to txtDiaryName
        // inside the profile_show_diaries_list_item layout.
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.profile_show_diaries_list_item, R.id.txtDiaryName, getDiaryNames());
        listViewShowDiaries.setAdapter(listAdapter);

        // Student and parent profiles get their extra rows here; the populateFor* methods may call
        // the same methods again for the same types, and the second call writes the same values.
        if (userDetails.getUserTypeId() == 5) {
            showStudentFields();
        } else if (userDetails.getUserTypeId() == 6) {
            showParentFields();
        }
    }

    /**
     * Re-parses the privilege JSON from preferences, replacing the shared userPrivileges field,
     * then returns the view flag ("Y" ignoring case) of the first entry with feature id 23. It
     * returns false when no entry has that id.
     */
    private boolean hasNormalAttendance() {
        userPrivileges = new ArrayList<>();
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""),
                new TypeToken<List<UserPrivileges>>() {
                }.getType());
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 23) {
                return singlePrivilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Sends clicks from the edit controls, the shortcut tiles and the message button to the
     * activity's onClick. The marks tile becomes feed approval when the hasFeedApproval flag is
     * set, or competitions for a type 4 user. populateForParent, populateForTeacher and
     * populateForStudent run later and can overwrite this label.
     */
    private void initActions() {
        rlEditUserAccount.setOnClickListener(this);
        rlEditAboutUser.setOnClickListener(this);
        imgOpenFees.setOnClickListener(this);
        imgOpenAttendance.setOnClickListener(this);
        imgOpenMarks.setOnClickListener(this);
        rlEditProfilePicture.setOnClickListener(this);
        ivEditProfileName.setOnClickListener(this);
        fabMessage.setOnClickListener(this);
        if (AppUtils.sharedpreferences.getBoolean("hasFeedApproval", false)) {
            imgOpenMarks.setImageResource(R.drawable.ic_feed_approve);
            marksTitle.setText(App.getContext().getResources().getString(R.string.feed_approval));
        } else if (SP.USER_TYPE_ID() == 4) {
            imgOpenMarks.setImageResource(R.drawable.ic_competition);
            marksTitle.setText(App.getContext().getResources().getString(R.string.competitions));
        }
    }

    /**
     * Binds every view and sets icons in code, then wires the report panel: the report row toggles
     * a reason panel, submit asks for confirmation, and cancel hides the panel.
     */
    private void initViews() {
        civProfilePicture = findViewById(R.id.civProfilePicture);
        rlEditProfilePicture = findViewById(R.id.rlEditProfilePicture);
        tvProfileName = findViewById(R.id.tvProfileName);
        ivEditProfileName = findViewById(R.id.ivEditProfileName);
        tvDesignation = findViewById(R.id.tvDesignation);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        tvEmailAddress = findViewById(R.id.tvEmailAddress);
        tvAdmissionNumber = findViewById(R.id.tvAdmissionNumber);
        tvMeetingLink = findViewById(R.id.tvMeetingLink);
        tvDateOfBirth = findViewById(R.id.tvDateOfBirth);
        tvUserName = findViewById(R.id.tvUserName);
        tvPassword = findViewById(R.id.tvPassword);
        tvReportUser = findViewById(R.id.tvReportUser);
        tvStudentParentDetails = findViewById(R.id.tvStudentParentDetails);
        textSubmit = findViewById(R.id.textSubmit);
        textCancel = findViewById(R.id.textCancel);
        etReason = findViewById(R.id.etReason);
        llDobContainer = findViewById(R.id.llDobContainer);
        llAdmissionNumber = findViewById(R.id.llAdmissionNumber);
        llMeetingLink = findViewById(R.id.llMeetingLink);
        llViewForAdmin = findViewById(R.id.llViewForAdmin);
        llReportUser = findViewById(R.id.llReportUser);
        imgOpenFees = findViewById(R.id.imgOpenFees);
        imgOpenAttendance = findViewById(R.id.imgOpenAttendance);
        imgOpenMarks = findViewById(R.id.imgOpenMarks);
        ivEditAboutUser = findViewById(R.id.ivEditAboutUser);
        ivEditUserAccount = findViewById(R.id.ivEditUserAccount);
        linearlayoutShortcutKeys = findViewById(R.id.linearlayoutShortcutKeys);
        llFees = findViewById(R.id.llFees);
        llMarks = findViewById(R.id.llMarks);
        llAttendance = findViewById(R.id.llAttendance);
        rlEditAboutUser = findViewById(R.id.rlEditAboutUser);
        rlEditUserAccount = findViewById(R.id.rlEditUserAccount);
        listViewShowDiaries = findViewById(R.id.listViewShowDiaries);
        txtSchoolName = findViewById(R.id.txtSchoolName);
        fabMessage = findViewById(R.id.fabMessage);
        marksTitle = findViewById(R.id.marksTitle);
        userDesignation = findViewById(R.id.userDesignation);
        imgPhone = findViewById(R.id.imgPhone);
        imgEmail = findViewById(R.id.imgEmail);
        imgAdmissionNumber = findViewById(R.id.imgAdmissionNumber);
        imgMeetingLink = findViewById(R.id.imgMeetingLink);
        imgReportUser = findViewById(R.id.imgReportUser);
        imgUser = findViewById(R.id.imgUser);
        imgPassword = findViewById(R.id.imgPassword);

        fabMessage.setImageResource(R.drawable.ic_floating);
        imgOpenFees.setImageResource(R.drawable.ic_wallet_new);
        imgOpenMarks.setImageResource(R.drawable.ic_diploma);
        userDesignation.setImageResource(R.drawable.ic_designation);
        imgPhone.setImageResource(R.drawable.ic_phone_profile);
        imgEmail.setImageResource(R.drawable.ic_e_mail);
        imgAdmissionNumber.setImageResource(R.drawable.ic_certificate);
        imgMeetingLink.setImageResource(R.drawable.ic_meeting_link);
        imgUser.setImageResource(R.drawable.ic_user_id);
        imgPassword.setImageResource(R.drawable.ic_password_profile);

        imgOpenAttendance.setImageResource(R.drawable.ic_attendance);
        imgReportUser.setImageResource(R.drawable.ic_report_icon);

        // The report row is made visible only for the signed-in user with this exact id; for
        // everyone else it keeps its layout visibility.
        if(SP.USER_ID() == 1851550){
            llReportUser.setVisibility(View.VISIBLE);
        }
        // Each tap clears the reason text, then flips the panel between visible and gone.
        llReportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etReason.setText("");
                if (llViewForAdmin.getVisibility() == View.VISIBLE) {
                    llViewForAdmin.setVisibility(View.GONE);
                } else {
                    llViewForAdmin.setVisibility(View.VISIBLE);
                }
            }
        });
        // Submit opens a confirmation dialog. On confirm, a Handler waits 500 ms, then shows a
        // thank-you toast, hides the panel and clears the reason; the negative button only
        // dismisses.
        textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserProfile.this);
                builder.setTitle(App.getContext().getResources().getString(R.string.confirmation_message));
                builder.setMessage("Are you sure you want to report the user?");
                builder.setPositiveButton(App.getContext().getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UserProfile.this, "Thank you for reporting the user", Toast.LENGTH_SHORT).show();
                                llViewForAdmin.setVisibility(View.GONE);
                                etReason.setText("");
                            }
                        },500);
                    }
                }).setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llViewForAdmin.setVisibility(View.GONE);
            }
        });
    }

    /*
    Dialog to edit username and password
     */
    private void showChangeAccountDialog() {
        // The layout is inflated into a plain LinearLayout used as the dialog's view. Both buttons
        // get null listeners so the positive one can be given its own listener after show.
        LinearLayout linearLayout = new LinearLayout(this);
        LayoutInflater.from(this).inflate(R.layout.edit_profile_account_custom_dialog, linearLayout);
        final EditText etUsername = linearLayout.findViewById(R.id.etUsername);
        final EditText etPassword = linearLayout.findViewById(R.id.etPassword);
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null).setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null).setView(linearLayout).create();
        // A type 3 signed-in user may edit both fields. Everyone else gets each field enabled by
        // its own privilege, feature ids 50 and 51, so a user with only the username privilege
        // sees the password field disabled.
        if(SP.USER_TYPE_ID() == 3) {
            etPassword.setEnabled(true);
            etUsername.setEnabled(true);
        } else {
            if(canEditUsername() && canEditPassword()){
                etPassword.setEnabled(true);
                etUsername.setEnabled(true);
            }else if(canEditUsername() && !canEditPassword()){
                etPassword.setEnabled(false);
                etUsername.setEnabled(true);
            }else if(canEditPassword() && !canEditUsername()){
                etPassword.setEnabled(true);
                etUsername.setEnabled(false);
            }else{
                etPassword.setEnabled(false);
                etUsername.setEnabled(false);
            }
        }
        etUsername.setText(AppUtils.stringNotEmpty(userDetails.getUserName()) ? userDetails.getUserName() : "");
        // fromOthers profiles hold the password Base64 encoded, so it is decoded for editing;
        // otherwise the stored value is shown as is. An empty value leaves the field blank.
        etPassword.setText(AppUtils.stringNotEmpty(userDetails.getPassword()) ? fromOthers ? AppUtils.decodeBase64(userDetails.getPassword()) : userDetails.getPassword() : "");
        if (userDetails.getUserName() != null && !userDetails.getUserName().equalsIgnoreCase("")) {
            etUsername.setSelection(userDetails.getUserName().length());
        }
        // Removing the transformation method shows the password in clear text, and this happens
        // only on the user's own profile.
        if (userDetails.getUserId() == SP.USER_ID()) {
            etPassword.setTransformationMethod(null);
        }
        alertDialog.show();
        // getButton returns the button only after show. Replacing its listener keeps the dialog
        // open when validation fails, and it is dismissed only after a successful response.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Checks run in this order: username equal to password ignoring case, then empty
                // username, then empty password. Two empty fields count as equal, so that message
                // is the one shown.
                if(userName.equalsIgnoreCase(password)){
                    Toast.makeText(UserProfile.this,"Username and Password cannot be same",Toast.LENGTH_SHORT).show();
                }else{
                    if (userName.equalsIgnoreCase("")) {
                        Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.username_field_cannot_be_left_empty), Toast.LENGTH_SHORT).show();
                    } else if (password.equalsIgnoreCase("")) {
                        Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.password_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        if (AppUtils.isNetworkAvailable(UserProfile.this)) {
                            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_your_personal_info), UserProfile.this, false);
                            // The request combines the viewed user's id with school, user type and
                            // academic year read as strings from preferences, plus the trimmed
                            // field values.
                            UpdateProfileAccountDetailsRequest request = new UpdateProfileAccountDetailsRequest(
                                    String.valueOf(userDetails.getUserId()),
                                    AppUtils.sharedpreferences.getString("schoolId", ""),
                                    AppUtils.sharedpreferences.getString("userTypeId", ""),
                                    AppUtils.sharedpreferences.getString("academicYearId", ""),
                                    etUsername.getText().toString().trim(), etPassword.getText().toString().trim()
                            );
                            PeltavioRestClient.getInstance().getApiService().updateProfileAccountDetails(request).enqueue(new Callback<RegisterUserDeviceResponse>() {
                                @Override
                                public void onResponse(@NonNull Call<RegisterUserDeviceResponse> call, @NonNull Response<RegisterUserDeviceResponse> response) {
                                    if (response.isSuccessful()) {
                                        if (response.body().isOk()) {
                                            if (editor != null) {
                                                editor.putBoolean("hasUpdatedProfileDetails", true);
                                                editor.apply();
                                            }
                                            AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, true);
                                            alertDialog.dismiss();
                                            userDetails.setUserName(etUsername.getText().toString().trim());
                                            // The password is saved back in the form it was read:
                                            // Base64 encoded for fromOthers profiles, plain
                                            // otherwise. The database copy is then updated to
                                            // match.
                                            userDetails.setPassword(fromOthers ? AppUtils.encodeBase64(etPassword.getText().toString().trim()) : etPassword.getText().toString().trim());
                                            // A char array of length n starts as n null
                                            // characters, and replacing each with an asterisk
                                            // gives n asterisks; a 5-character password becomes
                                            // five asterisks.
                                            tvPassword.setText(new String(new char[etPassword.getText().toString().trim().length()]).replace("\0", "*"));
                                            AppUtils.databaseHandler.updateUserProfile(userDetails);
                                            // The new username is shown in full on the user's own
                                            // profile and masked on anyone else's, matching
                                            // populateCommonFields.
                                            if (userDetails.getUserId() == SP.USER_ID()) {
                                                tvUserName.setText(etUsername.getText().toString().trim());
                                            } else {
                                                tvUserName.setText(hideUsernameField(etUsername.getText().toString().trim()));
                                            }
                                        } else {
                                            AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, false);
                                        }
                                    } else {
                                        // An unsuccessful HTTP response and a failed call both
                                        // show the generic error, and the dialog stays open for
                                        // another try.
                                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<RegisterUserDeviceResponse> call, @NonNull Throwable t) {
                                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                                }
                            });
                        } else {
                            AppUtils.showInternetError(UserProfile.this);
                        }
                    }
                }
            }
        });
    }

    /*
    Dialog to change profile name
     */
    private void showChangeProfileNameDialog() {
        LinearLayout linearLayout = new LinearLayout(this);
        LayoutInflater.from(this).inflate(R.layout.edit_profile_name_custom_dialog, linearLayout);
        final EditText etProfileName = linearLayout.findViewById(R.id.etProfileName);
        // Buttons are created with null listeners so the positive button can be given its own
        // listener after show; that keeps the dialog open while the name is empty or the request
        // fails.
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null).setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null).setView(linearLayout).create();
        etProfileName.setText(AppUtils.stringNotEmpty(userDetails.getName()) ? userDetails.getName() : "");
        if (userDetails.getName() != null && !userDetails.getName().equalsIgnoreCase("")) {
            etProfileName.setSelection(userDetails.getName().length());
        }
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etProfileName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.name_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isNetworkAvailable(UserProfile.this)) {
                        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_your_personal_info), UserProfile.this, false);
                        final String name = etProfileName.getText().toString().trim();
                        // The request sends the viewed user's id and type, cast to int, together
                        // with the session school and academic year ids loaded in initValues.
                        final int userId = (int) userDetails.getUserId();
                        final int userTypeId = userDetails.getUserTypeId();
                        UpdateProfileNameRequest request = new UpdateProfileNameRequest(userId, schoolId, userTypeId, academicYearId, name);
                        PeltavioRestClient.getInstance().getApiService().updateProfileName(request).enqueue(new Callback<RegisterUserDeviceResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<RegisterUserDeviceResponse> call, @NonNull Response<RegisterUserDeviceResponse> response) {
                                // On success the name is written to the header, userDetails, the
                                // database and, for the user's own profile, the name preference.
                                // The static isProfileDetailsChanged flag is set as well.
                                if (response.isSuccessful() && response.body().isOk()) {
                                    if (editor != null) {
                                        editor.putBoolean("hasUpdatedProfileDetails", true);
                                    }
                                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, true);
                                    alertDialog.dismiss();
                                    tvProfileName.setText(etProfileName.getText().toString().trim());
                                    // When a type 3 user renames their own profile, the name is
                                    // also stored as schoolName and the school line is hidden.
                                    if (SP.USER_TYPE_ID() == 3 && userDetails.getUserId() == SP.USER_ID()) {
                                        txtSchoolName.setVisibility(View.GONE);
                                        editor.putString("schoolName", etProfileName.getText().toString().trim());
                                    }
                                    userDetails.setName(etProfileName.getText().toString().trim());
                                    AppUtils.isProfileDetailsChanged = true;
                                    AppUtils.databaseHandler.updateUserProfile(userDetails);
                                    if (userDetails.getUserId() == SP.USER_ID()) {
                                        if (editor != null) {
                                            editor.putString("name", etProfileName.getText().toString().trim());
                                        }
                                    }
                                    if (getSupportActionBar() != null) {
                                        getSupportActionBar().setTitle(etProfileName.getText().toString().trim());
                                    }
                                    // A single apply here commits every put made above in this
                                    // handler: the updated flag, the name and schoolName.
                                    editor.apply();
                                } else {
                                    // On failure the server message is shown when there is one,
                                    // else a generic error; the dialog remains open.
                                    if (response.body() != null && response.body().getMessage() != null) {
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, false);
                                    } else {
                                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<RegisterUserDeviceResponse> call, @NonNull Throwable t) {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                            }
                        });
                    } else {
                        AppUtils.showInternetError(UserProfile.this);
                    }
                }
            }
        });
    }

    /*
    Dialog to change about information
     */
    private void showChangeAboutDialog() {
        LinearLayout linearLayout = new LinearLayout(this);
        LayoutInflater.from(this).inflate(R.layout.edit_profile_about_custom_dialog, linearLayout);
        final EditText etProfilePhoneNumber = linearLayout.findViewById(R.id.editProfilePhoneNumber);
        final LinearLayout llBirthday = linearLayout.findViewById(R.id.llBirthdayContainer);
        final EditText etProfileEmail = linearLayout.findViewById(R.id.editProfileEmail);
        final EditText editMeetingLink = linearLayout.findViewById(R.id.editMeetingLink);
        final TextInputLayout layoutMeetingLink = linearLayout.findViewById(R.id.layoutMeetingLink);
        // This local tvDateOfBirth belongs to the dialog and hides the field with the same name;
        // the screen's date view is reached through UserProfile.this further down.
        final TextView tvDateOfBirth = linearLayout.findViewById(R.id.tvDateOfBirth);
        // The picker is kept in the field so the success callback can read the selected country
        // code when it builds the stored number.
        countryCodePicker = linearLayout.findViewById(R.id.countryCodePicker);
        // The birthday row is visible only for type 5 profiles, but the date text is always filled
        // and always sent with the request.
        if (userDetails.getUserTypeId() == 5) {
            llBirthday.setVisibility(View.VISIBLE);
        }
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null).setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null).setView(linearLayout).create();
        tvDateOfBirth.setText(userDetails.getDateOfBirth());
        // DatePicker months start at zero: year 2010, month 2, day 5 is formatted with the English
        // pattern as "05 Mar, 2010" and written to the dialog's date text.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
                tvDateOfBirth.setText(sdf.format(myCalendar.getTime()));
            }
        };
        tvDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An existing date is parsed with the same English pattern so the picker opens
                    // on it; an empty field opens on today. A parse failure is caught and printed,
                    // and the picker is not shown.
                    Date d = AppUtils.stringNotEmpty(tvDateOfBirth.getText().toString()) ? new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).parse(tvDateOfBirth.getText().toString()) : new Date();
                    Calendar myCalendar = new GregorianCalendar();
                    myCalendar.setTime(d);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(UserProfile.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    // The picker's maximum is the current time, so no future date can be chosen.
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /*
        User's phone, email-id and meeting link details
         */
        etProfilePhoneNumber.setText(AppUtils.stringNotEmpty(userDetails.getMobileNumber()) ? getPhoneNumberWithCountryCodeRemoved(userDetails.getMobileNumber()) : "");
        // The edit field holds only the last ten characters of the stored number, which drops a
        // leading country code, and the cursor is placed at the end of that text.
        if (userDetails.getMobileNumber() != null && !userDetails.getMobileNumber().equalsIgnoreCase("")) {
            etProfilePhoneNumber.setSelection(getPhoneNumberWithCountryCodeRemoved(userDetails.getMobileNumber()).length());
        }
        etProfileEmail.setText(AppUtils.stringNotEmpty(userDetails.getEmailAddress()) ? userDetails.getEmailAddress() : "");

        // Meeting link editing appears for signed-in types 3, 4 and 7; the "Not Available" text
        // set by the fetch counts as no link and leaves the field empty.
        if(userTypeId == 3 || userTypeId == 4 || userTypeId  == 7){
            layoutMeetingLink.setVisibility(View.VISIBLE);
            editMeetingLink.setText(meetingLink != null && !meetingLink.equals("Not Available") ? meetingLink : "");
        }
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order: all three fields empty; then a non-empty phone that fails
                // isValidMobile or isValidPhoneNumber; then a non-empty email that fails
                // isValidEmail. An empty phone or email is allowed as long as one field has
                // content.
                if (etProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") && etProfileEmail.getText().toString().trim().equalsIgnoreCase("") && editMeetingLink.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.all_fields_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else if (!etProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") && !AppUtils.isValidMobile(etProfilePhoneNumber.getText().toString().trim())) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.please_enter_valid_phone_number), Toast.LENGTH_LONG).show();
                } else if (!etProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") && !AppUtils.isValidPhoneNumber(etProfilePhoneNumber.getText().toString().trim())) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.please_enter_valid_phone_number), Toast.LENGTH_LONG).show();
                } else if (!etProfileEmail.getText().toString().trim().equalsIgnoreCase("") && !AppUtils.isValidEmail(etProfileEmail.getText().toString().trim())) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                } else {
                    if (AppUtils.isNetworkAvailable(UserProfile.this)) {
                        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_your_personal_info), UserProfile.this, false);
                        // The date is converted from the display pattern to yyyy-MM-dd, so "05
                        // Mar, 2010" is sent as "2010-03-05". The number goes without its code,
                        // and the selected code with a plus sign goes separately.
                        UpdateProfileAboutDetailsRequest request = new UpdateProfileAboutDetailsRequest(userDetails.getUserId(), schoolId, userTypeId, academicYearId, countryCodePicker.getSelectedCountryCodeWithPlus(), etProfilePhoneNumber.getText().toString().trim(), etProfileEmail.getText().toString().trim(), AppUtils.getFormattedDate("dd MMM, yyyy", "yyyy-MM-dd", tvDateOfBirth.getText().toString()), editMeetingLink.getText().toString().trim());
                        PeltavioRestClient.getInstance().getApiService().updateProfileAboutDetails(request).enqueue(new Callback<RegisterUserDeviceResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<RegisterUserDeviceResponse> call, @NonNull Response<RegisterUserDeviceResponse> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().isOk()) {
                                        if (editor != null) {
                                            editor.putBoolean("hasUpdatedProfileDetails", true);
                                            editor.apply();
                                        }
                                        // The stored number gets the selected code as a prefix, so
                                        // "+1" and "0123456789" become "+10123456789". An empty
                                        // entry stays empty instead of becoming the bare code.
                                        userDetails.setMobileNumber(etProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") ? etProfilePhoneNumber.getText().toString().trim() : countryCodePicker.getSelectedCountryCodeWithPlus() + etProfilePhoneNumber.getText().toString().trim());
                                        if (etProfileEmail.getText().toString().trim().equalsIgnoreCase("")) {
                                            userDetails.setEmailAddress("");
                                        } else {
                                            userDetails.setEmailAddress(etProfileEmail.getText().toString().trim());
                                        }
                                        userDetails.setDateOfBirth(tvDateOfBirth.getText().toString());
                                        // UserProfile.this reaches the screen's date view rather
                                        // than the dialog's local one, so the profile shows the
                                        // newly chosen date.
                                        UserProfile.this.tvDateOfBirth.setText(userDetails.getDateOfBirth());
                                        AppUtils.databaseHandler.updateUserProfile(userDetails);
                                        tvMobileNumber.setText(etProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") ? App.getContext().getResources().getString(R.string.not_available) : countryCodePicker.getSelectedCountryCodeWithPlus() + etProfilePhoneNumber.getText().toString().trim());
                                        if (etProfileEmail.getText().toString().trim().equalsIgnoreCase("")) {
                                            tvEmailAddress.setText(App.getContext().getResources().getString(R.string.not_available));
                                        } else {
                                            tvEmailAddress.setText(etProfileEmail.getText().toString().trim());
                                        }
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, true);
                                        alertDialog.dismiss();
                                    } else {
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, false);
                                    }
                                } else {
                                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<RegisterUserDeviceResponse> call, @NonNull Throwable t) {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                            }
                        });
                    } else {
                        AppUtils.showInternetError(UserProfile.this);
                    }
                }
            }
        });
    }

    /**
     * The action bar's up arrow closes the screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles every view registered in initActions, matched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabMessage:
                openComposeMessage();
                break;

            case R.id.imgOpenFees:
                startActivity(new Intent(UserProfile.this, TabHostActivity.class));
                break;

            case R.id.imgOpenAttendance:
                // Normal attendance is chosen first when both kinds are possible, and a type 3
                // user always takes it. Types 3 and 4 open the marking tabs and all other types a
                // report screen. When neither kind applies, nothing opens.
                if (SP.USER_TYPE_ID() == 3 || hasNormalAttendance()) {
                    if (SP.USER_TYPE_ID() == 3 || SP.USER_TYPE_ID() == 4) {
                        startActivity(new Intent(UserProfile.this, AttendanceTabLayout.class));
                    } else {
                        startActivity(new Intent(UserProfile.this, ParentAttendanceReport.class));
                    }
                } else if (AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                    if (SP.USER_TYPE_ID() == 3 || SP.USER_TYPE_ID() == 4) {
                        startActivity(new Intent(UserProfile.this, AdvanceAttendanceTabLayout.class));
                    } else {
                        startActivity(new Intent(UserProfile.this, ParentAdvanceAttendanceReport.class));
                    }
                }
                break;

            case R.id.imgOpenMarks:
                // The same tile opens feed approval for type 3, competitions for type 4 and marks
                // sheets for every other type, matching the labels set in initActions and the
                // populate methods.
                if (SP.USER_TYPE_ID() == 3) {
                    startActivity(new Intent(UserProfile.this, UnapprovedFeedList.class));
                } else if (SP.USER_TYPE_ID() == 4) {
                    startActivity(new Intent(UserProfile.this, CompetitionsActivity.class));
                } else {
                    startActivity(new Intent(UserProfile.this, MarksSheetListingActivity.class));
                }
                break;

            case R.id.ivEditProfileName:
                showChangeProfileNameDialog();
                break;

            case R.id.rlEditAboutUser:
                showChangeAboutDialog();
                break;

            case R.id.rlEditProfilePicture:
                // Changing the picture needs network plus the storage and camera permissions.
                // Missing permissions are requested, and the source dialog then opens from the
                // permission result.
                if (AppUtils.isNetworkAvailable(this)) {
                    if (checkPermission()) {
                        showFilesUploadDialog();
                    } else {
                        requestPermission();
                    }
                } else {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rlEditUserAccount:
                // The account dialog opens for type 3 or when either field privilege exists; the
                // dialog itself then enables only the permitted fields.
                if(SP.USER_TYPE_ID() == 3 || canEditUsername() || canEditPassword()) {
                    showChangeAccountDialog();
                } else{
                    Toast.makeText(this,App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Opens the compose screen with this profile as the only recipient: the id goes as a string
     * and the name in a one-item list, along with a fromUserProfile flag.
     */
    private void openComposeMessage() {
        Intent intent = new Intent(UserProfile.this, ComposeNewMessage.class);
        List<String> recipientNames = new ArrayList<>();
        recipientNames.add(userDetails.getName());
        intent.putExtra("fromUserProfile", true);
        intent.putExtra("recipientId", String.valueOf(userDetails.getUserId()));
        intent.putStringArrayListExtra("recipientNames", (ArrayList<String>) recipientNames);
        startActivity(intent);
    }

    /**
     * Sets each non-null view to GONE; a null or empty argument list changes nothing.
     */
    private void hideViews(View... views) {
        if (views == null) return;
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) view.setVisibility(View.GONE);
        }
    }

    /**
     * Sets each non-null view to VISIBLE; a null or empty argument list changes nothing.
     */
    private void showViews(View... views) {
        if (views == null) return;
        if (views.length == 0) return;
        for (View view : views) {
            if (view != null) view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the diaries stored in the local database for the viewed user first. Only when that
     * gives nothing are the diary entries carried on the profile used, and the list is empty if
     * neither has any.
     */
    private List<String> getDiaryNames() {
        List<String> diaryNames = new ArrayList<>();
        List<Group> groupArrayList = AppUtils.databaseHandler.getDiaryLists((int) userDetails.getUserId());
        if (groupArrayList != null && groupArrayList.size() > 0) {
            for (Group group : groupArrayList) {
                diaryNames.add(group.getGroupName());
            }
        } else if (userDetails.getDiaryList() != null && userDetails.getDiaryList().size() > 0) {
            for (DiaryDetails details : userDetails.getDiaryList()) {
                diaryNames.add(details.getDiaryName());
            }
        }
        return diaryNames;
    }

    /**
     * Shows the picture, about and account edit controls; the name edit icon is added for every
     * type except 3, so type 3 profiles keep their name uneditable from here.
     */
    private void showEditViews() {
        if (userDetails.getUserTypeId() == 3) {
            showViews(rlEditProfilePicture, rlEditAboutUser, rlEditUserAccount);
        } else {
            showViews(rlEditProfilePicture, rlEditAboutUser, rlEditUserAccount, ivEditProfileName);
        }
    }

    /**
     * Hides the picture control and the about, account and name edit icons.
     */
    private void hideEditViews() {
        hideViews(rlEditProfilePicture, ivEditAboutUser, ivEditUserAccount, ivEditProfileName);
    }

    /**
     * Returns the edit flag of the first privilege entry with feature id 46, comparing with "Y"
     * ignoring case; an absent entry gives false. The other canEdit methods below follow the same
     * first-match rule with their own ids.
     */
    private boolean canEditTeacherProfile() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 46) {
                return singlePrivilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * First-match edit flag for feature id 47, false when no entry has it.
     */
    private boolean canEditParentProfile() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 47) {
                return singlePrivilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * First-match edit flag for feature id 48, false when no entry has it.
     */
    private boolean canEditStudentProfile() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 48) {
                return singlePrivilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * First-match edit flag for feature id 49, false when no entry has it.
     */
    private boolean canEditOtherProfile() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 49) {
                return singlePrivilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * First-match edit flag for feature id 9, used whenever a user views their own profile in the
     * populate methods.
     */
    private boolean canEditOwnProfile() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 9) {
                return singlePrivilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * For a parent profile, looks up the child's name by studentId and writes a "parent of" line
     * with the name in colour, plus the roll number when present. With fromOthers the line is
     * always shown; otherwise it is hidden for signed-in types 5 and 6. Tapping it swaps
     * userDetails for the linked user and redraws through setData, and the designation is
     * rewritten afterwards with the class suffix.
     */
    private void showParentFields() {
        String studentName = AppUtils.databaseHandler.getParentChildName(String.valueOf(userDetails.getStudentId()));
        Log.e("name", studentName);
        if (fromOthers) {
            tvStudentParentDetails.setVisibility(View.VISIBLE);
            tvStudentParentDetails.setText(
                    Html.fromHtml(App.getContext().getResources().getString(R.string.parent_of)+ " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(studentName) ? studentName + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") : App.getContext().getResources().getString(R.string.child_name_not_available))+"</font>"));

        } else {
            if (SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6) {
                tvStudentParentDetails.setVisibility(View.GONE);
            } else {
                tvStudentParentDetails.setVisibility(View.VISIBLE);
                tvStudentParentDetails.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.parent_of)+ " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(studentName) ? studentName + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") : (App.getContext().getResources().getString(R.string.not_available)))+"</font>"));
            }
        }
        tvStudentParentDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetails.getUserTypeId() == 5) {
                    // getSingleSearchUser gets the linked id and a type string and returns the
                    // user from the local database; the result replaces the shared profile that
                    // every later call reads.
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getParentId()), "5");
                } else {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getStudentId()), "6");
                }
                setData(userDetails.getName());
            }
        });
        setTextForClassSection();
    }

    /**
     * Student counterpart of showParentFields: shows the date of birth row and a "child of" line
     * with the parent's name found by parentId, under the same visibility rules. Tapping the line
     * swaps to the linked user and redraws the screen.
     */
    private void showStudentFields() {
        String parentName = AppUtils.databaseHandler.getParentChildName(String.valueOf(userDetails.getParentId()));
        llDobContainer.setVisibility(View.VISIBLE);
        tvDateOfBirth.setText(userDetails.getDateOfBirth());
        if (fromOthers) {
            tvStudentParentDetails.setVisibility(View.VISIBLE);
            tvStudentParentDetails.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.child_of)+ " <font color='#3166b0'>" + (!AppUtils.stringNotEmpty(parentName) ? App.getContext().getResources().getString(R.string.parent_name_not_available) : parentName)+"</font>"));
        } else {
            if (SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6) {
                tvStudentParentDetails.setVisibility(View.GONE);
            } else {
                tvStudentParentDetails.setVisibility(View.VISIBLE);
                tvStudentParentDetails.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.child_of)+ " <font color='#3166b0'>" + (!AppUtils.stringNotEmpty(parentName) ? App.getContext().getResources().getString(R.string.parent_name_not_available) : parentName)+"</font>"));
            }
        }
        tvStudentParentDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetails.getUserTypeId() == 5) {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getParentId()), "5");
                } else {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getStudentId()), "6");
                }
                // Hidden before the redraw because setData only ever turns this row on, so the
                // next profile would otherwise keep showing it.
                llDobContainer.setVisibility(View.GONE);
                setData(userDetails.getName());
            }
        });
        setTextForClassSection();
    }

    /*
    Dialog to show camera and select from gallery options for changing profile picture
     */
    private void showFilesUploadDialog() {
        // Reuses the generic upload chooser layout, hiding the file, video and divider rows so
        // only gallery, camera and, when a picture exists, remove are offered.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);
        final TextView txtSelectFromGallery = dialog.findViewById(R.id.txtSelectFromGallery);
        final TextView txtCamera = dialog.findViewById(R.id.txtTakePhoto);
        final TextView txtFiles = dialog.findViewById(R.id.txtUploadFiles);
        final TextView txtVideo = dialog.findViewById(R.id.txtUploadVideos);
        final TextView txtRemove = dialog.findViewById(R.id.txtRemovePhoto);
        if(AppUtils.stringNotEmpty(userDetails.getProfilePicture())){
            txtRemove.setVisibility(View.VISIBLE);
        }
        dialog.findViewById(R.id.viewLine).setVisibility(View.GONE);
        txtFiles.setVisibility(View.GONE);
        txtVideo.setVisibility(View.GONE);
        txtSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to one image with its own camera option turned off, and
                // its result comes back to onActivityResult.
                FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme).enableImagePicker(true).enableDocSupport(false).enableCameraSupport(false).enableVideoPicker(false).setMaxCount(1).pickPhoto(UserProfile.this);
                dialog.dismiss();
            }
        });
        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });
        txtRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal skips the picker and cropper: it clears the uploaded URL and file path,
                // marks the request as a removal and calls updateProfilePic directly.
                publicId = "";
                profilePicRemoved = "Y";
                selectedFilePath = null;
                updateProfilePic();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*
    Capture Camera photos
     */
    private void cameraIntent() {
        // Creates an empty MediaStore image entry titled "image" and asks the camera to write into
        // it; request code 100 brings the result back to onActivityResult.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        outputFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(takePictureIntent, 100);
    }

    /**
     * Handles the picture flow in two steps: a gallery pick (request 233) or a camera shot
     * (request 100) is passed to the cropper, and a successful crop result is compressed and sent.
     * Any exception in these steps shows the something-went-wrong message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // The first picked path is turned into a content URI through the app's
                // FileProvider authority before the cropper receives it.
                CropImage.activity(FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", new File(images.get(0)))).setGuidelines(CropImageView.Guidelines.ON).start(this);
            } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                CropImage.activity(outputFileUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
            } else if (requestCode == 100 && outputFileUri != null) {
                // No photo taken: drop the empty entry made for it
                getContentResolver().delete(outputFileUri, null, null);
            }
            // Crop results are checked on their own, outside the else chain above, because the
            // cropper returns under its own request code.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    android.net.Uri uri = result.getUri();
                    if (uri != null) {
                        // The compressed file's path becomes selectedFilePath, which
                        // updateProfilePic attaches; the loading dialog shown next is closed by
                        // that method's response handlers.
                        selectedFilePath = new ImageCompressor(UserProfile.this).compressImage(uri.getPath());
                        try {
                            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_profile_picture), UserProfile.this, false);
                            updateProfilePic();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading a result or starting the cropper ends in this message
            // through the loading dialog helper.
            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), UserProfile.this, false);
        }
    }

    /*
    Task to upload picture to cloudinary
     */
    public class UploadToCloudinary extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after the upload: the profile update is sent only with network,
         * otherwise the internet error is shown.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (AppUtils.isNetworkAvailable(UserProfile.this)) {
                updateProfilePic();
            } else {
                AppUtils.showInternetError(UserProfile.this);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs off the main thread: posts notification 101 as in progress, uploads
         * selectedFilePath with default options, and stores the secure_url value in publicId. An
         * upload error is printed, and publicId keeps its earlier value.
         */
        @Override
        protected Void doInBackground(Void... params) {
            AppUtils.showUploadProgressInNotificationBar(App.getContext(),101,
                    App.getContext().getResources().getString(R.string.updating_profile_picture),100,true,true);
            Cloudinary cloudinary = new Cloudinary(AppUtils.getConfig());
            try {
                final Map uploadResult = cloudinary.uploader().upload(selectedFilePath, ObjectUtils.emptyMap());
                publicId = uploadResult.get("secure_url").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends the viewed user's id and type, the school and academic year from preferences, publicId
     * and the removal flag, plus the signed-in user's id and type, with selectedFilePath as a
     * multipart part named photo. On success the picture view shows the local file or the
     * placeholder, and the server's picture value is saved to userDetails, the database and, for
     * the own profile, the userProfilePhoto preference.
     */
    private void updateProfilePic() {
        UpdateProfilePicRequest request = new UpdateProfilePicRequest(String.valueOf(userDetails.getUserId()), String.valueOf(userDetails.getUserTypeId()), AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("academicYearId", ""), publicId,profilePicRemoved);
        request.loggedInUserId = SP.USER_ID();
        request.loggedInUserTypeId = SP.USER_TYPE_ID();
        // The removal flag is reset as soon as the request holds it, so any later upload is sent
        // as "N".
        profilePicRemoved = "N";
        MultipartBody.Part filePart = AppUtils.prepareFilePart("photo", selectedFilePath);
        PeltavioRestClient.getInstance().getApiService().updateProfilePic(request,filePart).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(@NonNull Call<FeedDefaultResponse> call, @NonNull Response<FeedDefaultResponse> response) {
                // Uses notification id 101, the same one the upload task posts, so this message
                // takes the place of the progress notification.
                AppUtils.showUploadProgressInNotificationBar(App.getContext(),101,
                        App.getContext().getResources().getString(R.string.profile_picure_update_success),100,false,false);
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    if (editor != null) {
                        editor.putBoolean("hasUpdatedProfileDetails", true);
                        editor.apply();
                    }
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.profile_picure_update_success), UserProfile.this, true);
                    // A non-empty selectedFilePath means a new file was sent and is shown through
                    // the FileProvider; after a removal the path is null and the placeholder is
                    // shown.
                    if (AppUtils.stringNotEmpty(selectedFilePath)) {
                        civProfilePicture.setImageURI(FileProvider.getUriForFile(UserProfile.this, BuildConfig.APPLICATION_ID + ".fileprovider", new File(selectedFilePath)));
                    } else {
                        civProfilePicture.setImageDrawable(AppCompatResources.getDrawable(UserProfile.this, R.drawable.profile_placeholder));
                    }
                    userDetails.setProfilePicture(response.body().getProfilePic());
                    AppUtils.databaseHandler.updateUserProfile(userDetails);
                    AppUtils.isProfileDetailsChanged = true;
                    // The userProfilePhoto preference changes only when the viewed profile belongs
                    // to the signed-in user.
                    if (userDetails.getUserId() == loggedInUserId) {
                        if (editor != null) {
                            editor.putString("userProfilePhoto", response.body().getProfilePic());
                            editor.apply();
                        }
                    }
                } else {
                    if (response.body() != null && AppUtils.stringNotEmpty(response.body().getMessage())) {
                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, false);
                    } else {
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.update_profile_failed_message), UserProfile.this, false);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FeedDefaultResponse> call, @NonNull Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.update_profile_failed_message), UserProfile.this, false);
            }
        });
    }

    /**
     * Creates the cancelable progress dialog on first use and reuses it on later calls.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(UserProfile.this, UserProfile.this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only a dialog that exists, is showing, and belongs to an activity that is not
     * finishing.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing() && !UserProfile.this.isFinishing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * First-match edit flag for feature id 50; together with canEditPassword it decides which
     * account fields are enabled.
     */
    private boolean canEditUsername() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 50) {
                return singlePrivilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * First-match edit flag for feature id 51, false when no entry has it.
     */
    private boolean canEditPassword() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 51) {
                return singlePrivilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Returns 1 when the signed-in user may message someone of the given type: always for a
     * signed-in type 3, otherwise by the compose flag for that type. Unknown types and missing
     * privileges return 0.
     */
    private int showHideMessageButton(String userTypeId) {
        switch (userTypeId) {
            case "3":
                if(SP.USER_TYPE_ID() == 3 || canComposeMessageAdmin()) return 1;
                break;
            case "4":
                if(SP.USER_TYPE_ID() == 3 || canComposeMessageTeacher()) return 1;
                break;
            case "5":
                if(SP.USER_TYPE_ID() == 3 || canComposeMessageStudent()) return 1;
                break;
            case "6":
                if(SP.USER_TYPE_ID() == 3 || canComposeMessageParent()) return 1;
                break;
            case "7":
                if(SP.USER_TYPE_ID() == 3 || canComposeMessageOthers()) return 1;
                break;
        }
        return 0;
    }

    /**
     * Compose flag of the first entry with feature id 36. canViewPhoneTeacher reads the phone flag
     * of the same entry, and ids 37, 38, 39 and 35 likewise each serve both a compose check and a
     * phone check.
     */
    private boolean canComposeMessageTeacher() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 36) {
                return singlePrivilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    private boolean canComposeMessageStudent() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 37) {
                return singlePrivilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    private boolean canComposeMessageParent() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 38) {
                return singlePrivilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    private boolean canComposeMessageOthers() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 39) {
                return singlePrivilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Phone flag of the first entry with feature id 36, false when no entry has it.
     */
    private boolean canViewPhoneTeacher() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 36) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    private boolean canViewPhoneStudent() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 37) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    private boolean canViewPhoneParent() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 38) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    private boolean canViewPhoneOthers() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 39) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Same shape as showHideMessageButton but uses the phone flags; a 0 makes populateCommonFields
     * mask the number.
     */
    private int showHidePhoneNumber(String userTypeId) {
        switch (userTypeId) {
            case "3":
                if(SP.USER_TYPE_ID() == 3 || canViewPhoneAdmin()) return 1;
                break;
            case "4":
                if(SP.USER_TYPE_ID() == 3 || canViewPhoneTeacher()) return 1;
                break;
            case "5":
                if(SP.USER_TYPE_ID() == 3 || canViewPhoneStudent()) return 1;
                break;
            case "6":
                if(SP.USER_TYPE_ID() == 3 || canViewPhoneParent()) return 1;
                break;
            case "7":
                if(SP.USER_TYPE_ID() == 3 || canViewPhoneOthers()) return 1;
                break;
        }
        return 0;
    }

    /**
     * Returns one asterisk per character, so "+10123456789" becomes 12 asterisks;
     * populateCommonFields calls it only with non-empty numbers.
     */
    private String hidePhoneNumber(String number){
        String stars = "";
        for (int i = 0; i < number.length(); i++) {
            stars = stars + "*";
        }
        return stars;
    }

    /**
     * Keeps the last ten characters of a longer string, so "+10123456789" gives "0123456789";
     * strings of ten characters or fewer are returned unchanged.
     */
    private String getPhoneNumberWithCountryCodeRemoved(String phoneNumber){
        if(phoneNumber.length() > 10){
            return phoneNumber.substring(phoneNumber.length() - 10);
        }
        return phoneNumber;
    }

    /**
     * Masks every character, so a 7-letter username is shown as seven asterisks.
     */
    private String hideUsernameField(String username){
        String stars = "";
        for (int i = 0; i < username.length(); i++) {
            stars = stars + "*";
        }
        return stars;
    }

    /**
     * Compose flag of the first entry with feature id 35, false when no entry has it.
     */
    private boolean canComposeMessageAdmin() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 35) {
                return singlePrivilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Phone flag of the first entry with feature id 35, false when no entry has it.
     */
    private boolean canViewPhoneAdmin() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 35) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /*
    Request permissions to access storage and camera
     */
    private void requestPermission() {
        // Requests read storage, camera and write storage together, in that order;
        // onRequestPermissionsResult reads the grant results by these positions.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    /**
     * Requests phone state before dialing; a grant leads onRequestPermissionsResult to open the
     * dialer.
     */
    private void requestPhonePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, RequestPhonePermissionCode);
    }

    /**
     * An empty results array is ignored. When every permission is granted, the picture dialog
     * reopens or the dialer starts; any denial shows the settings prompt from showDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean ExternalStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean CameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteStoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (ExternalStoragePermission && CameraPermission && WriteStoragePermission) {
                        showFilesUploadDialog();
                    } else {
                        showDialog();
                    }
                }
                break;
            case RequestPhonePermissionCode:
                if (grantResults.length > 0) {
                    boolean PhonePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (PhonePermission) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(android.net.Uri.parse("tel:" + userDetails.getMobileNumber()));
                        startActivity(intent);
                    } else {
                        showDialog();
                    }
                }
                break;
        }
    }

    /*
    Check if permissions are given or not
     */
    private boolean checkPermission() {
        // True only when all three picture permissions are already granted, checked against the
        // application context.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when phone state is already granted; checked before each dial attempt.
     */
    private boolean checkPhonePermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a non-cancelable prompt whose OK button opens this app's details page in system
     * settings, using request code 10.
     */
    private void showDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(UserProfile.this);
        builder.setMessage(App.getContext().getResources().getString(R.string.please_grant_all_the_requested_permissions));
        builder.setCancelable(false);
        builder.setPositiveButton(
                App.getContext().getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, 10);
                    }
                });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
