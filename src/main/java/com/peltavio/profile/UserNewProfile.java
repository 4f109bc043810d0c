/*
 * Shows one user's profile: the Profile from the "userDetails" extra is rendered with phone,
 * username and password masked according to privilege flags parsed from the "userPrivileges" JSON
 * in shared preferences, and permitted viewers can change name, contact details, login details or
 * picture through dialogs that post to the REST client and then write the result back into
 * userDetails, the local database and preferences. onCreate reads the extras and privileges, binds
 * views, wires clicks (which also starts the student-details request), then setData fills the
 * common fields and runs one populateFor* method chosen by the logged-in user's type. Diary names
 * are read off the UI thread and revealed 30 at a time as the scroll view reaches its bottom.
 * userDetails is shared mutable state: tapping the linked student or parent line replaces it and
 * reruns setData. Picture changes flow from a picker or the camera through cropping and
 * compression into updateProfilePic.
 */
package com.peltavio.profile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.peltavio.activities.MainActivity;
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
import com.peltavio.profile.adapter.ProfileViewAdapter;
import com.peltavio.profile.model.FetchProfileData;
import com.peltavio.profile.model.Profile;
import com.peltavio.profile.model.ProfileDataModel;
import com.peltavio.profile.model.ProfileItemDataModel;
import com.peltavio.profile.model.UpdateProfileAboutDetailsRequest;
import com.peltavio.profile.model.UpdateProfileAccountDetailsRequest;
import com.peltavio.profile.model.UpdateProfileNameRequest;
import com.peltavio.profile.model.UpdateProfilePicRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.RequestCodes;
import com.peltavio.utils.SP;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserNewProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Editor on AppUtils.sharedpreferences, created once in onCreate and left null when those
     * preferences are null; the edit callbacks share it, so puts made in one callback are
     * committed by whichever apply() runs next.
     */
    private SharedPreferences.Editor editor;
    /**
     * Read from the "fromOthers" extra; when true the message button is hidden, the action bar
     * title comes from the stored "name" preference, the class label uses getClassName, and the
     * account dialog treats the stored password as Base64 (decoding to show it, encoding to save
     * it).
     */
    private boolean fromOthers;
    /**
     * The profile being shown, not necessarily the logged-in user; every populate and edit method
     * reads it, the edit callbacks mutate it, and tapping the linked student or parent line swaps
     * it for another record from the local database.
     */
    private Profile userDetails;
    /**
     * Snapshot of the logged-in user's ids taken in initValues; userTypeId here is the viewer's
     * type, not the profile's, and it decides whether the meeting link is fetched and shown and is
     * sent in the about-details request.
     */
    private int userTypeId, academicYearId, loggedInUserType;
    private long loggedInUserId, schoolId, userId;
    /**
     * Parsed from the "userPrivileges" JSON in onCreate; each can* method scans it and returns the
     * flag of the first entry whose feature id matches, so a later duplicate entry for the same
     * feature is never consulted.
     */
    private List<UserPrivileges> userPrivileges;
    private ImageView ivEditUserAccount, ivEditAboutUser;
    private LinearLayout llAttendance, llFees, llMarks, linearlayoutShortcutKeys;
    private RelativeLayout rlEditUserAccount, rlEditAboutUser, rlEditProfilePicture;
    private ImageView imgOpenFees, imgOpenAttendance, imgOpenMarks, ivEditProfileName;
    private TextView marksTitle, txtSchoolName, tvPassword, tvUserName, tvStudentParentDetails, tvStudentParentDetailsNew;
    private TextView tvProfileName, tvDesignation, tvMobileNumber, tvDateOfBirth, tvEmailAddress, tvAdmissionNumber, tvMeetingLink;
    private ImageView imgPhone, imgEmail, imgAdmissionNumber, userDesignation, imgMeetingLink, imgUser, imgPassword;
    private LinearLayout llDobContainer, llAdmissionNumber, llMeetingLink;
    private LinearLayout llViewForAdmin, llViewForAdminContent;
    private LinearLayout llReportUser, llReportContent;
    private TextView textSubmit, textCancel, textSubmitContent, textCancelContent;
    private EditText etReason, etReasonContent;
    private LinearLayout llStudentData, llParentData;
    private RecyclerView rvStudentDetails;
    private CircleImageView civProfilePicture;
    /**
     * Adapter over mList, rebuilt on each successful student-details response; mList holds up to
     * five sections and is cleared at the start of every fetch so reruns do not stack sections.
     */
    private ProfileViewAdapter adapter;
    private List<ProfileDataModel> mList;
    /**
     * Created lazily by showProgress on first use and reused afterwards.
     */
    private Dialog pdProgress;
    private FloatingActionButton fabMessage;
    /**
     * Reassigned each time the about dialog inflates its layout, so the submit handler and its
     * callback read the picker of the dialog that is currently open.
     */
    private CountryCodePicker countryCodePicker;

    //diary listing
    private boolean isLoadingMore = false;
    /**
     * List inside the nested scroll view; it shows only displayedDiaryNames, which grows batch by
     * batch.
     */
    private NonScrollListView listViewShowDiaries;
    private ProgressBar pbDiaryLoading;
    /**
     * Built over displayedDiaryNames itself, so appending to that list plus notifyDataSetChanged
     * is how new rows appear; replacing the list object would detach it from the adapter.
     */
    private ArrayAdapter<String> diaryAdapter;
    private NestedScrollView nestedScrollView;

    // Data storage for diary batches
    private List<String> allDiaryNames = new ArrayList<>();
    /**
     * allDiaryNames holds every name returned by getDiaryNames; displayedDiaryNames is always a
     * prefix of it, filled by loadNextDiaryBatch, and their sizes being equal is the signal that
     * nothing is left to load.
     */
    private List<String> displayedDiaryNames = new ArrayList<>();


    /**
     * Number of diary names appended per batch; 75 names load as 30, 30 and 15.
     */
    private final int DIARY_BATCH_SIZE = 30;

    /**
     * selectedFilePath is the compressed image file sent as the "photo" part of the upload; it is
     * set to null when the picture is removed so the success handler falls back to the
     * placeholder.
     */
    private String selectedFilePath, selectedDesignation;
    /**
     * MediaStore entry created before the camera is launched; the camera writes into it, and the
     * result handler either crops it or deletes it when no photo came back.
     */
    private Uri outputFileUri;
    /**
     * Request code passed with both permission sets in requestPermission.
     */
    private static final int RequestPermissionCode = 1;
    /**
     * Sent as part of the picture request; cleared on removal and overwritten with the upload's
     * "secure_url" by UploadToCloudinary.
     */
    private String publicId = "";
    /**
     * "Y" only for the one request that removes the picture; updateProfilePic resets it to "N"
     * right after building the request so a following upload is not sent as a removal.
     */
    private String profilePicRemoved = "N";
    /**
     * Last meeting link fetched from the server, or "Not Available" when the server returned a
     * blank one; the about dialog maps that text back to an empty field.
     */
    private String meetingLink = "";

    /**
     * Order matters here: extras and privileges must be loaded before initViews/initActions,
     * because initActions already calls fetchStudentDetailsData, which reads userDetails, and
     * setData must run last because it fills views bound in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_profile);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, MODE_PRIVATE);
        mList = new ArrayList<>();
        // userDetails and fromOthers are taken from the extras only when extras exist; the rest of
        // onCreate dereferences userDetails, so the activity depends on being started with the
        // "userDetails" extra.
        if (getIntent().getExtras() != null) {
            userDetails = (Profile) getIntent().getExtras().getSerializable("userDetails");
            fromOthers = getIntent().getExtras().getBoolean("fromOthers");
            selectedDesignation = userDetails.getDesignation();
        }
        // apply() right after edit() commits nothing yet; it only leaves a shared editor ready for
        // the callbacks.
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        userPrivileges = new ArrayList<>();
        Gson gson = new Gson();
        // Same key and type token as hasNormalAttendance; every privilege check in this class
        // iterates the resulting list.
        userPrivileges = gson.fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());
        loggedInUserId = SP.USER_ID();
        loggedInUserType = SP.USER_TYPE_ID();
        // initValues must precede initActions, because the fetch it triggers and the later edit
        // requests read schoolId and academicYearId.
        initValues();
        initViews();
        initActions();
        // From another screen the FAB is never offered and the title is the logged-in user's
        // stored name rather than the profile's.
        if (fromOthers) {
            fabMessage.setVisibility(View.GONE);
            setData(AppUtils.sharedpreferences.getString("name", ""));
        } else {
            // The message button appears only when showHideMessageButton returns 1 for the
            // profile's type and the profile is not the viewer; the user id is narrowed to int
            // before the comparison with SP.USER_ID().
            if (showHideMessageButton(String.valueOf(userDetails.getUserTypeId())) == 1 && ((int) userDetails.getUserId() != SP.USER_ID()))
                fabMessage.setVisibility(View.VISIBLE);
            else
                fabMessage.setVisibility(View.GONE);

            setData(userDetails.getName());
        }


        // A tap dials only when the profile has a number and the label is unmasked;
        // populateCommonFields writes stars via hidePhoneNumber when the viewer lacks the phone
        // privilege, so a "*" in the text means no privilege and a toast is shown instead.
        tvMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetails != null && userDetails.getMobileNumber() != null && !userDetails.getMobileNumber().equalsIgnoreCase("")) {
                    if (tvMobileNumber.getText().toString().trim().contains("*")) {
                        Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.sorry_you_dont_have_privilege_for_this_feature), Toast.LENGTH_SHORT).show();
                    } else {
                        // ACTION_DIAL opens the dialer with the number filled in, so no call
                        // starts without the user confirming it.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + userDetails.getMobileNumber()));
                        startActivity(callIntent);
                    }
                } else {
                    Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.phone_number_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens a send chooser addressed to the profile's email; EXTRA_EMAIL takes an array, so
        // the single address is wrapped in one.
        tvEmailAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetails != null && userDetails.getEmailAddress() != null && !userDetails.getEmailAddress().equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{userDetails.getEmailAddress()});
                    startActivity(Intent.createChooser(intent, ""));
                } else {
                    Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.email_address_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the logged-in user's school, id, academic year and type from SP into fields used by
     * the edit requests and the meeting-link check.
     */
    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        userTypeId = SP.USER_TYPE_ID();
    }

    /**
     * Shared by onCreate and the linked-profile taps: it retitles the action bar, redraws the
     * common fields, then picks the populate method by the viewer's type (SP.USER_TYPE_ID()), not
     * by the profile's; types outside 3 to 7 get only the common fields.
     */
    private void setData(String name) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        populateCommonFields();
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
     * Used when the viewer's type is 6. The shortcut row (marks, fees, attendance) appears only on
     * the viewer's own profile; the second switch, keyed on the profile's type, decides whether
     * edit controls are shown and which extra fields are drawn.
     */
    private void populateForParent() {
        if (userDetails.getUserId() != SP.USER_ID()) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            // Each shortcut is shown only when its module flag is set in preferences; the marks
            // slot gets the diploma icon and marks title here, overriding what initActions set
            // earlier because setData runs after it.
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
                imgOpenMarks.setImageResource(R.drawable.ic_diploma);
                marksTitle.setText(App.getContext().getResources().getString(R.string.marks));
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                // For one hard-coded user id the fees shortcut stays hidden even when the fees
                // module is enabled; the same check appears in every populate method.
                if (SP.USER_ID() != 1851550) {
                    llFees.setVisibility(View.VISIBLE);
                } else {
                    llFees.setVisibility(View.GONE);
                }
            } else {
                llFees.setVisibility(View.GONE);
            }
            // Attendance appears when either the normal-attendance privilege (via
            // hasNormalAttendance) or the "hasAdvancedAttendance" flag allows it; onClick makes
            // the same choice between the two screens.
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
                showStudentNewFields();
                break;
            case "6":
                // For a type-6 profile the viewer looking at themselves needs the own-profile
                // privilege, while looking at another parent needs the parent-profile privilege;
                // the other cases each use their single type's check.
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else {
                    if (canEditParentProfile()) {
                        showEditViews();
                    }
                }
                showParentNewFields();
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
     * Resets tvDesignation with setText before appending, so repeated calls (populateCommonFields
     * and the populate switch both reach it) never accumulate text. For profile types 5 and 6 it
     * appends the class and roll, for example class "8-A" and roll "12" give " (<classs label>:
     * 8-A - 12)", and a missing class shows the not-available text while a missing roll drops " -
     * 12".
     */
    private void setTextForClassSection() {
        tvDesignation.setText(AppUtils.getUserDesignation(userDetails.getUserTypeId(), userDetails.getDesignation()));
        if (userDetails.getUserTypeId() == 5 || (userDetails.getUserTypeId() == 6))
            if (fromOthers) {
                // Opened from another screen, the class comes from getClassName; otherwise it
                // comes from getClassSectionName.
                tvDesignation.append(" (" + App.getContext().getResources().getString(R.string.classs) + ": " + (AppUtils.stringNotEmpty(userDetails.getClassName()) ? userDetails.getClassName() : App.getContext().getResources().getString(R.string.not_available)) + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") + ")");

            } else {
                tvDesignation.append(" (" + App.getContext().getResources().getString(R.string.classs) + ": " + (AppUtils.stringNotEmpty(userDetails.getClassSectionName()) ? userDetails.getClassSectionName() : App.getContext().getResources().getString(R.string.not_available)) + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") + ")");
            }

    }

    /**
     * Like setTextForClassSection but without the roll number, and it appends the class only when
     * the class-section name is non-empty, leaving the bare designation otherwise.
     */
    private void setTextForDesignation() {
        tvDesignation.setText(AppUtils.getUserDesignation(userDetails.getUserTypeId(), userDetails.getDesignation()));
        if (userDetails.getUserTypeId() == 5 || (userDetails.getUserTypeId() == 6))
            if (userDetails.getClassSectionName() != null && !userDetails.getClassSectionName().equalsIgnoreCase("")) {
                tvDesignation.append(" (" + App.getContext().getResources().getString(R.string.classs) + ": " + userDetails.getClassSectionName() + ")");
            }
    }

    /**
     * Used when the viewer's type is 4. Same layout as populateForParent, except the marks slot
     * shows the competitions icon and title (matching onClick, which opens CompetitionsActivity
     * for type 4) and the own-profile privilege applies to type-4 profiles.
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
                if (SP.USER_ID() != 1851550) {
                    llFees.setVisibility(View.VISIBLE);
                } else {
                    llFees.setVisibility(View.GONE);
                }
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
                // A viewer editing their own type-4 profile is gated by the own-profile privilege;
                // a different type-4 profile is gated by the teacher-profile privilege.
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
                showStudentNewFields();
                break;
            case "6":
                if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentNewFields();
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
     * Used when the viewer's type is 5; mirrors populateForParent with the marks slot set to the
     * diploma icon and marks title, and the own-profile privilege applied to type-5 profiles.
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
                if (SP.USER_ID() != 1851550) {
                    llFees.setVisibility(View.VISIBLE);
                } else {
                    llFees.setVisibility(View.GONE);
                }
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
                // The viewer's own student profile uses the own-profile privilege; any other
                // student profile uses the student-profile privilege.
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else {
                    if (canEditStudentProfile()) {
                        showEditViews();
                    }
                }
                showStudentNewFields();
                break;
            case "6":
                if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentNewFields();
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
     * Used when the viewer's type is 7; the marks slot keeps the icon and title chosen in
     * initActions, and the own-profile privilege applies to type-7 profiles.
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
                if (SP.USER_ID() != 1851550) {
                    llFees.setVisibility(View.VISIBLE);
                } else {
                    llFees.setVisibility(View.GONE);
                }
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
                showStudentNewFields();
                break;
            case "6":
                if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentNewFields();
                break;
            case "7":
                // Own type-7 profile needs the own-profile privilege; other type-7 profiles need
                // the other-profile privilege.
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
     * Used when the viewer's type is 3. Attendance is shown on the own profile without any
     * privilege check, and the edit controls are shown for every profile without consulting the
     * can* methods; only the field drawing still depends on the profile's type.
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
                if (SP.USER_ID() != 1851550) {
                    llFees.setVisibility(View.VISIBLE);
                } else {
                    llFees.setVisibility(View.GONE);
                }
            } else {
                llFees.setVisibility(View.GONE);
            }
            llAttendance.setVisibility(View.VISIBLE);

        }
        // Unconditional for this viewer type; showEditViews itself leaves out the name edit icon
        // when the profile is type 3.
        showEditViews();
        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;
            case "4":
                setTextForDesignation();
                break;
            case "5":
                showStudentNewFields();
                break;
            case "6":
                showParentNewFields();
                break;
            case "7":
                setTextForDesignation();
                break;
        }
    }

    /**
     * Fills the fields every viewer type shares, starts two independent network lookups whose
     * results arrive later, and finishes by loading diary names and drawing the student or parent
     * extras; it is rerun on every setData, so the lookups repeat each time the profile is
     * swapped.
     */
    private void populateCommonFields() {
        tvProfileName.setText(AppUtils.stringNotEmpty(userDetails.getName()) ? userDetails.getName() : getString(R.string.not_available));
        tvProfileName.setSelected(true);
        // showHidePhoneNumber returns 1 when the viewer may see this profile type's phone;
        // otherwise each character becomes a star, so "+911234567890" (13 characters) is shown as
        // 13 stars.
        if (showHidePhoneNumber(String.valueOf(userDetails.getUserTypeId())) == 1) {
            tvMobileNumber.setText(AppUtils.stringNotEmpty(userDetails.getMobileNumber()) ? userDetails.getMobileNumber() : App.getContext().getResources().getString(R.string.not_available));
        } else {
            tvMobileNumber.setText(AppUtils.stringNotEmpty(userDetails.getMobileNumber()) ? hidePhoneNumber(userDetails.getMobileNumber()) : App.getContext().getResources().getString(R.string.not_available));
        }
        tvEmailAddress.setText(AppUtils.stringNotEmpty(userDetails.getEmailAddress()) ? userDetails.getEmailAddress() : App.getContext().getResources().getString(R.string.not_available));

        // The admission-number row stays hidden unless the response is successful and isOk; a
        // blank message is shown as "Not Available", and failures are ignored without any message.
        PeltavioRestClient.getInstance().getApiService().fetchAdmissionNumber(userDetails.getUserId()).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response.isSuccessful() && response.body().isOk()) {
                    tvAdmissionNumber.setText(AppUtils.stringNotEmpty(response.body().getMessage()) ? (response.body().getMessage()) : "Not Available");
                    tvAdmissionNumber.setVisibility(View.VISIBLE);
                    llAdmissionNumber.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
            }
        });

        // Gated on the viewer's type, not the profile's, so these viewers see the row for any
        // profile whose lookup succeeds.
        if (userTypeId == 4 || userTypeId == 3 ||
                userTypeId == 7) {
            PeltavioRestClient.getInstance().getApiService().fetchMeetingLink(userDetails.getUserId()).enqueue(new Callback<DefaultResponse>() {
                @Override
                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                    if (response.isSuccessful() && response.body().isOk()) {
                        // Stored in the field as well as shown, so showChangeAboutDialog can
                        // prefill its meeting-link box.
                        meetingLink = response.body().getMessage() != null && !response.body().getMessage().isEmpty()
                                ? (response.body().getMessage())
                                : "Not Available";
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
        String userNameStar = "";
        // Username display: a type-6 viewer sees stars for every profile, one per character of the
        // Base64-decoded username (decoded "abc" gives "***"); other viewers see their own
        // username in plain text and other users' masked by hideUsernameField on the stored
        // string.
        if (userDetails.getUserId() != SP.USER_ID()) {
            if (SP.USER_TYPE_ID() == 6) {
                // A null username leaves the label untouched for type-6 viewers, while other
                // viewers get the not-available text.
                if (userDetails.getUserName() != null) {
                    if (AppUtils.stringNotEmpty(AppUtils.decodeBase64(userDetails.getUserName()))) {
                        for (int i = 0; i < AppUtils.decodeBase64(userDetails.getUserName()).length(); i++) {
                            userNameStar = userNameStar + "*";
                        }
                        tvUserName.setText(userNameStar);
                    } else {
                        tvUserName.setText(App.getContext().getResources().getString(R.string.not_available));
                    }
                }

            } else {
                tvUserName.setText(AppUtils.stringNotEmpty(userDetails.getUserName()) ? hideUsernameField(userDetails.getUserName()) : getString(R.string.not_available));
            }

        } else {
            if (SP.USER_TYPE_ID() == 6) {
                if (userDetails.getUserName() != null) {
                    if (AppUtils.stringNotEmpty(AppUtils.decodeBase64(userDetails.getUserName()))) {
                        for (int i = 0; i < AppUtils.decodeBase64(userDetails.getUserName()).length(); i++) {
                            userNameStar = userNameStar + "*";
                        }
                        tvUserName.setText(userNameStar);
                    } else {
                        tvUserName.setText(App.getContext().getResources().getString(R.string.not_available));
                    }
                }
            } else {
                tvUserName.setText(AppUtils.stringNotEmpty(userDetails.getUserName()) ? userDetails.getUserName() : getString(R.string.not_available));
            }

        }
        // Profile type 3 shows no school name; all others show the stored "schoolName" or the
        // not-available text.
        if (userDetails.getUserTypeId() == 3) {
            txtSchoolName.setText("");
        } else {
            txtSchoolName.setText(AppUtils.stringNotEmpty(AppUtils.sharedpreferences.getString("schoolName", "")) ? AppUtils.sharedpreferences.getString("schoolName", "") : getString(R.string.not_available));
        }
        String passStar = "";
        // The password is never shown, only one star per character of its Base64-decoded form; a
        // null or decodes-to-empty password shows the not-available text.
        if (userDetails.getPassword() != null) {
            if (AppUtils.stringNotEmpty(AppUtils.decodeBase64(userDetails.getPassword()))) {
                for (int i = 0; i < AppUtils.decodeBase64(userDetails.getPassword()).length(); i++) {
                    passStar = passStar + "*";
                }
                tvPassword.setText(passStar);
            } else {
                tvPassword.setText(App.getContext().getResources().getString(R.string.not_available));
            }
        } else {
            tvPassword.setText(App.getContext().getResources().getString(R.string.not_available));
        }


        // Picture source: the literal text "null" or an empty value loads the placeholder, values
        // containing "cloudinary" or "institution" are used as full URLs, and anything else is
        // treated as a relative path, so "abc.jpg" loads IMAGES_BASE_URL + "abc.jpg".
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

        // Diary names are reloaded on every call; loadDiaryNamesAsync clears both lists first so
        // swapping profiles does not mix their diaries.
        loadDiaryNamesAsync();

        // Draws the date of birth or the linked student/parent line and installs its tap handler;
        // the populate switch calls the same method again, which rewrites the same views.
        if (userDetails.getUserTypeId() == 5) {
            showStudentNewFields();
        } else if (userDetails.getUserTypeId() == 6) {
            showParentNewFields();
        }
    }

    /**
     * Re-parses "userPrivileges" on every call and overwrites the field with the fresh list, then
     * returns the view flag of the first entry with feature id 23; false when no entry has that
     * id.
     */
    private boolean hasNormalAttendance() {
        userPrivileges = new ArrayList<>();
        Gson gson = new Gson();
        userPrivileges = gson.fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 23) {
                return singlePrivilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }
        return false;
    }


    /**
     * Every shortcut, edit control and the message button route to this class's onClick. The marks
     * slot is labelled here by priority: the "hasFeedApproval" flag first, then viewer type 4,
     * then viewer type 3; the populate methods may relabel it again on the own profile.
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
        } else if (SP.USER_TYPE_ID() == 3) {
            imgOpenMarks.setImageResource(R.drawable.ic_feed_approve);
            marksTitle.setText(App.getContext().getResources().getString(R.string.unapproved_feed));
        }

        // Runs before setData, so the student-details request is already in flight while the
        // common fields are being drawn.
        fetchStudentDetailsData();

    }

    /**
     * Binds every view used later, installs the endless-scroll listener for diaries, and wires the
     * two report panels.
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
        textSubmit = findViewById(R.id.textSubmit);
        textSubmitContent = findViewById(R.id.textSubmitContent);
        textCancel = findViewById(R.id.textCancel);
        textCancelContent = findViewById(R.id.textCancelContent);
        etReason = findViewById(R.id.etReason);
        etReasonContent = findViewById(R.id.etReasonContent);
        tvUserName = findViewById(R.id.tvUserName);
        tvPassword = findViewById(R.id.tvPassword);
        tvStudentParentDetails = findViewById(R.id.tvStudentParentDetails);
        tvStudentParentDetailsNew = findViewById(R.id.tvStudentParentDetailsNew);
        llDobContainer = findViewById(R.id.llDobContainer);
        llAdmissionNumber = findViewById(R.id.llAdmissionNumber);
        llMeetingLink = findViewById(R.id.llMeetingLink);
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
        pbDiaryLoading = findViewById(R.id.pbDiaryLoading);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        if (nestedScrollView != null) {
            // Loads the next diary batch only when scrolling down lands exactly on the bottom,
            // i.e. scrollY equals the child height minus the viewport height (a 3000 px child in a
            // 1200 px view triggers at 1800), and only when no batch is pending and names remain.
            nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY > oldScrollY) {
                    int heightOfChild = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
                    if (scrollY == heightOfChild && !isLoadingMore && displayedDiaryNames.size() < allDiaryNames.size()) {
                        loadNextDiaryBatch();
                    }
                }
            });
        }
        txtSchoolName = findViewById(R.id.txtSchoolName);
        fabMessage = findViewById(R.id.fabMessage);
        marksTitle = findViewById(R.id.marksTitle);
        userDesignation = findViewById(R.id.userDesignation);
        imgPhone = findViewById(R.id.imgPhone);
        imgEmail = findViewById(R.id.imgEmail);
        imgAdmissionNumber = findViewById(R.id.imgAdmissionNumber);
        imgMeetingLink = findViewById(R.id.imgMeetingLink);
        imgUser = findViewById(R.id.imgUser);
        imgPassword = findViewById(R.id.imgPassword);

        //student-parent-data
        llStudentData = findViewById(R.id.llStudentData);
        llParentData = findViewById(R.id.llParentData);
        llViewForAdmin = findViewById(R.id.llViewForAdmin);
        llViewForAdminContent = findViewById(R.id.llViewForAdminContent);
        llReportUser = findViewById(R.id.llReportUser);
        rvStudentDetails = findViewById(R.id.rvStudentDetails);
        llReportContent = findViewById(R.id.llReportContent);

        // Set icons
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
        // The report rows are shown for one hard-coded logged-in user id only.
        if (SP.USER_ID() == 1851550){
            llReportUser.setVisibility(View.VISIBLE);
            llReportContent.setVisibility(View.VISIBLE);
        }

        // Toggles the user-report panel; the content-report panel is closed and this reason box
        // cleared first, so at most one panel is open and it opens empty.
        llReportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llViewForAdminContent.setVisibility(View.GONE);
                etReason.setText("");
                if (llViewForAdmin.getVisibility() == View.VISIBLE) {
                    llViewForAdmin.setVisibility(View.GONE);
                } else {
                    llViewForAdmin.setVisibility(View.VISIBLE);
                }
            }
        });

        // Mirror of the user-report toggle for the content-report panel.
        llReportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llViewForAdmin.setVisibility(View.GONE);
                etReasonContent.setText("");
                if (llViewForAdminContent.getVisibility() == View.VISIBLE) {
                    llViewForAdminContent.setVisibility(View.GONE);
                } else {
                    llViewForAdminContent.setVisibility(View.VISIBLE);
                }
            }
        });

        textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserNewProfile.this);
                builder.setTitle(App.getContext().getResources().getString(R.string.confirmation_message));
                builder.setMessage("Are you sure you want to report the user?");
                builder
                        .setPositiveButton(App.getContext().getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new Handler().postDelayed(() -> {
                                    Toast.makeText(UserNewProfile.this, "Thank you for reporting the user", Toast.LENGTH_SHORT).show();
                                    llViewForAdmin.setVisibility(View.GONE);
                                    etReason.setText("");
                                }, 500);

                            }
                        })
                        .setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llViewForAdmin.setVisibility(View.GONE);
            }
        });

        textSubmitContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserNewProfile.this);
                builder.setTitle(App.getContext().getResources().getString(R.string.confirmation_message));
                builder.setMessage("Are you sure you want to report the content?");
                builder
                        .setPositiveButton(App.getContext().getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new Handler().postDelayed(() -> {
                                    Toast.makeText(UserNewProfile.this, "Thank you for reporting the content", Toast.LENGTH_SHORT).show();
                                    llViewForAdminContent.setVisibility(View.GONE);
                                    etReasonContent.setText("");
                                }, 500);

                            }
                        })
                        .setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        textCancelContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llViewForAdminContent.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds the sectioned detail list only when the viewer's type is 3 or 6 and the profile is
     * type 5; in every other case the parent-data block is shown instead of the student one. mList
     * is cleared first because the linked-profile tap calls this again.
     */
    private void fetchStudentDetailsData() {
        mList.clear();
        if (SP.USER_TYPE_ID() == 3 || SP.USER_TYPE_ID() == 6) {
            if (userDetails.getUserTypeId() == 5) {
                tvStudentParentDetailsNew.setVisibility(View.VISIBLE);
                llParentData.setVisibility(View.GONE);
                llStudentData.setVisibility(View.VISIBLE);
                // schoolId and academicYearId are read here as strings from preferences and
                // parsed, unlike the SP-backed fields used elsewhere; the local schoolId shadows
                // the field.
                long schoolId = Long.parseLong(AppUtils.sharedpreferences.getString("schoolId", ""));
                int academicYr = Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", ""));
                int studentId = Integer.parseInt(String.valueOf(userDetails.getStudentId()));

                try {
                    FetchProfileData fetchProfileData = new FetchProfileData(schoolId, academicYr, studentId);

                    // The response body is read as raw JSON rather than a model, because the
                    // student object is keyed by the student id itself:
                    // responseObject.studentDetails.<studentId>.
                    PeltavioRestClient.getInstance().getApiService().fetchStudentDetailsForEdit(fetchProfileData).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    String responsedata = response.body().string();
                                    JSONObject jsonObject = new JSONObject(responsedata);
                                    if (jsonObject.getBoolean("isOk")) {

                                        Log.e("name", jsonObject.getJSONObject("responseObject").getJSONObject("studentDetails").getJSONObject(String.valueOf(studentId)).getString("Student Name"));

                                        JSONObject responseObjectStudentDetails = jsonObject.getJSONObject("responseObject").getJSONObject("studentDetails").getJSONObject(String.valueOf(studentId));

                                        List<ProfileItemDataModel> mListChaild = new ArrayList<>();
                                        List<ProfileItemDataModel> mListChildAddress = new ArrayList<>();
                                        List<ProfileItemDataModel> mListParent = new ArrayList<>();

                                        Iterator<String> keysFetchStudentItr = responseObjectStudentDetails.keys();

                                        // Each key of the student object is routed by its exact
                                        // text: contact keys go to the contact section, the listed
                                        // parent keys to the parent section, and everything except
                                        // "Demographic Details" and "Status" to the basic section;
                                        // a key with a different spelling falls into the basic
                                        // section.
                                        while (keysFetchStudentItr.hasNext()) {
                                            String key = keysFetchStudentItr.next();
                                            Log.e("value", key);
                                            if (key.equals("Address") || key.equals("City") || key.equals("State") || key.equals("Pin Code") || key.equals("Country") || key.equals("Email") || key.equals("Mobile No")) {
                                                String value = responseObjectStudentDetails.getString(key);
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(value, key);
                                                mListChildAddress.add(profileItemDataModel);
                                            } else if (key.equals("Father's Name") || key.equals("Father's Mobile No") || key.equals("Father's DOB") || key.equals("Father's Password") || key.equals("Father's Profession") ||
                                                    key.equals("Father's Qualification") || key.equals("Father's Username") || key.equals("Mother's Name") || key.equals("Father's Email")) {
                                                String value = responseObjectStudentDetails.getString(key);
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(value, key);
                                                mListParent.add(profileItemDataModel);
                                            } else if (!key.equals("Demographic Details") && !key.equals("Status")) {
                                                String value = responseObjectStudentDetails.getString(key);
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(value, key);
                                                mListChaild.add(profileItemDataModel);
                                            } else {
                                                continue;
                                            }
                                        }

                                        Log.e("basicData", String.valueOf(mListChaild.size()));

                                        JSONObject responseObjectDemographicDetails = jsonObject.getJSONObject("responseObject").getJSONObject("studentDetails").getJSONObject(String.valueOf(studentId));
                                        // optJSONObject returns null when the demographic object
                                        // is absent, which skips the whole block below instead of
                                        // throwing.
                                        JSONObject responseObjectDemographicDetailsValue = responseObjectDemographicDetails.optJSONObject("Demographic Details");

                                        JSONArray responseObjectFetchDiaryDetails = jsonObject.getJSONObject("responseObject").optJSONArray("diaryDetails");

                                        List<ProfileItemDataModel> mListDiaries = new ArrayList<>();
                                        List<ProfileItemDataModel> mListDemographics = new ArrayList<>();


                                        // Only the demographic entries under these fixed keys are
                                        // read, in this order; each has its own try so a missing
                                        // or malformed entry drops only itself and the rest still
                                        // appear.
                                        if (responseObjectDemographicDetailsValue != null) {
                                            try {
                                                JSONObject myJsonObject1 = responseObjectDemographicDetailsValue.getJSONObject("1");
                                                String demographicName = myJsonObject1.getString("Demographic Name");
                                                String demographicValue = myJsonObject1.getString("Demographic Value");
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(demographicValue, demographicName);
                                                mListDemographics.add(profileItemDataModel);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject myJsonObject2 = responseObjectDemographicDetailsValue.getJSONObject("2");
                                                String demographicName = myJsonObject2.getString("Demographic Name");
                                                String demographicValue = myJsonObject2.getString("Demographic Value");
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(demographicValue, demographicName);
                                                mListDemographics.add(profileItemDataModel);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject myJsonObject10 = responseObjectDemographicDetailsValue.getJSONObject("10");
                                                String demographicName = myJsonObject10.getString("Demographic Name");
                                                String demographicValue = myJsonObject10.getString("Demographic Value");
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(demographicValue, demographicName);
                                                mListDemographics.add(profileItemDataModel);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject myJsonObject12 = responseObjectDemographicDetailsValue.getJSONObject("12");
                                                String demographicName = myJsonObject12.getString("Demographic Name");
                                                String demographicValue = myJsonObject12.getString("Demographic Value");
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(demographicValue, demographicName);
                                                mListDemographics.add(profileItemDataModel);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject myJsonObject120 = responseObjectDemographicDetailsValue.getJSONObject("120");
                                                String demographicName = myJsonObject120.getString("Demographic Name");
                                                String demographicValue = myJsonObject120.getString("Demographic Value");
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(demographicValue, demographicName);
                                                mListDemographics.add(profileItemDataModel);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject myJsonObject151 = responseObjectDemographicDetailsValue.getJSONObject("151");
                                                String demographicName = myJsonObject151.getString("Demographic Name");
                                                String demographicValue = myJsonObject151.getString("Demographic Value");
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(demographicValue, demographicName);
                                                mListDemographics.add(profileItemDataModel);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject myJsonObject152 = responseObjectDemographicDetailsValue.getJSONObject("152");
                                                String demographicName = myJsonObject152.getString("Demographic Name");
                                                String demographicValue = myJsonObject152.getString("Demographic Value");
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(demographicValue, demographicName);
                                                mListDemographics.add(profileItemDataModel);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject myJsonObject153 = responseObjectDemographicDetailsValue.getJSONObject("153");
                                                String demographicName = myJsonObject153.getString("Demographic Name");
                                                String demographicValue = myJsonObject153.getString("Demographic Value");
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(demographicValue, demographicName);
                                                mListDemographics.add(profileItemDataModel);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject myJsonObject154 = responseObjectDemographicDetailsValue.getJSONObject("154");
                                                String demographicName = myJsonObject154.getString("Demographic Name");
                                                String demographicValue = myJsonObject154.getString("Demographic Value");
                                                ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(demographicValue, demographicName);
                                                mListDemographics.add(profileItemDataModel);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                        // Each diary element contributes its nested "g".name under
                                        // the "Diary Name" label; a malformed element is skipped
                                        // and the loop continues.
                                        if (responseObjectFetchDiaryDetails != null) {
                                            for (int i = 0; i < responseObjectFetchDiaryDetails.length(); i++) {
                                                try {
                                                    JSONObject innerObj = responseObjectFetchDiaryDetails.getJSONObject(i);
                                                    String name = innerObj.getJSONObject("g").getString("name");
                                                    ProfileItemDataModel profileItemDataModel = new ProfileItemDataModel(name, "Diary Name");
                                                    mListDiaries.add(profileItemDataModel);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }


                                            }
                                        }


                                        // Sections are always added in this fixed order, even when
                                        // a section's list is empty.
                                        mList.add(new ProfileDataModel(mListChaild, "Basic Details"));
                                        mList.add(new ProfileDataModel(mListDemographics, "Demographic Details"));
                                        mList.add(new ProfileDataModel(mListChildAddress, "Contact Details"));
                                        mList.add(new ProfileDataModel(mListParent, "Parent Details"));
                                        mList.add(new ProfileDataModel(mListDiaries, "Diaries Details"));

                                        adapter = new ProfileViewAdapter(mList);
                                        rvStudentDetails.setAdapter(adapter);
                                        rvStudentDetails.setLayoutManager(new LinearLayoutManager(UserNewProfile.this));
                                    }
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Network failures show the error dialog, while JSON or IO problems in
                        // onResponse are only logged and leave the list empty.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserNewProfile.this, false);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            } else {
                llStudentData.setVisibility(View.GONE);
                llParentData.setVisibility(View.VISIBLE);
            }
        } else {
            llStudentData.setVisibility(View.GONE);
            llParentData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Edits username and password. Viewer type 3 gets both fields enabled; other viewers get each
     * field enabled only by its own privilege (feature ids 50 and 51), so either, both or neither
     * may be editable.
     */
    private void showChangeAccountDialog() {

        LinearLayout linearLayout = new LinearLayout(this);

        LayoutInflater.from(this).inflate(R.layout.edit_profile_account_custom_dialog, linearLayout);
        EditText etUsername = linearLayout.findViewById(R.id.etUsername);
        EditText etPassword = linearLayout.findViewById(R.id.etPassword);
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(linearLayout)
                .create();
        if (SP.USER_TYPE_ID() == 3) {
            etPassword.setEnabled(true);
            etUsername.setEnabled(true);
        } else {
            if (canEditUsername() && canEditPassword()) {
                etPassword.setEnabled(true);
                etUsername.setEnabled(true);
            } else if (canEditUsername() && !canEditPassword()) {
                etPassword.setEnabled(false);
                etUsername.setEnabled(true);
            } else if (canEditPassword() && !canEditUsername()) {
                etPassword.setEnabled(true);
                etUsername.setEnabled(false);
            } else {
                etPassword.setEnabled(false);
                etUsername.setEnabled(false);
            }
        }

        etUsername.setText(AppUtils.stringNotEmpty(userDetails.getUserName()) ? userDetails.getUserName() : "");
        // From another screen the stored password is Base64 and is decoded for display; otherwise
        // it is shown as stored. On the viewer's own profile the masking transformation is removed
        // so the password is readable.
        etPassword.setText(AppUtils.stringNotEmpty(userDetails.getPassword()) ? (fromOthers ? AppUtils.decodeBase64(userDetails.getPassword()) : userDetails.getPassword()) : "");
        if (userDetails.getUserName() != null && (!userDetails.getUserName().equalsIgnoreCase(""))) {
            etUsername.setSelection(userDetails.getUserName().length());
        }
        if (userDetails.getUserId() == SP.USER_ID()) {
            etPassword.setTransformationMethod(null);
        }
        dialog.show();
        // The positive button's listener is replaced after show() so that failed validation keeps
        // the dialog open; only a successful response dismisses it.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Compared before the empty checks and ignoring case, so "Admin" with "admin" is
                // rejected, and two empty fields also produce this message rather than the
                // empty-field one.
                if (username.equalsIgnoreCase(password)) {
                    Toast.makeText(UserNewProfile.this, "Username and Password cannot be same", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (username.equalsIgnoreCase("")) {
                    Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.username_field_cannot_be_left_empty), Toast.LENGTH_SHORT).show();
                } else if (password.equalsIgnoreCase("")) {
                    Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.password_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isNetworkAvailable(UserNewProfile.this)) {
                        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_your_personal_info), UserNewProfile.this, false);
                        // The request mixes the profile's user id with the school, user type and
                        // academic year read as strings from preferences.
                        UpdateProfileAccountDetailsRequest updateProfileAccountDetailsRequest = new UpdateProfileAccountDetailsRequest(String.valueOf(userDetails.getUserId()), AppUtils.sharedpreferences.getString("schoolId", ""),
                                AppUtils.sharedpreferences.getString("userTypeId", ""), AppUtils.sharedpreferences.getString("academicYearId", ""),
                                etUsername.getText().toString().trim(),
                                etPassword.getText().toString().trim());
                        PeltavioRestClient.getInstance().getApiService().updateProfileAccountDetails(updateProfileAccountDetailsRequest).enqueue(new Callback<RegisterUserDeviceResponse>() {
                            @Override
                            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().isOk()) {
                                        if (editor != null) {
                                            editor.putBoolean("hasUpdatedProfileDetails", true);
                                            editor.apply();
                                        }
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserNewProfile.this, true);
                                        dialog.dismiss();
                                        userDetails.setUserName(etUsername.getText().toString().trim());
                                        // The password is written back in the same form it was
                                        // read: Base64-encoded when fromOthers, plain otherwise,
                                        // so the next dialog decodes it consistently.
                                        userDetails.setPassword(fromOthers ? AppUtils.encodeBase64(etPassword.getText().toString().trim()) : etPassword.getText().toString().trim());
                                        // Shows one star per character of the new password,
                                        // matching what populateCommonFields renders.
                                        StringBuilder builder = new StringBuilder(etPassword.getText().toString().trim().length());
                                        for (int i = 0; i < etPassword.getText().toString().trim().length(); i++) {
                                            builder.append("*");
                                        }
                                        tvPassword.setText(builder.toString());
                                        AppUtils.databaseHandler.updateUserProfile(userDetails);
                                        // Own username is shown plainly; another user's is masked,
                                        // as in populateCommonFields for non-type-6 viewers.
                                        if (userDetails.getUserId() == SP.USER_ID())
                                            tvUserName.setText(etUsername.getText().toString().trim());
                                        else
                                            tvUserName.setText(hideUsernameField(etUsername.getText().toString().trim()));


                                    } else {
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserNewProfile.this, false);
                                    }
                                } else {
                                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserNewProfile.this, false);
                                }
                            }

                            @Override
                            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserNewProfile.this, false);
                            }
                        });
                    } else {
                        AppUtils.showInternetError(UserNewProfile.this);
                    }
                }
            }
        });
    }

    /**
     * Edits the display name, with the same keep-open positive button as the account dialog.
     */
    private void showChangeProfileNameDialog() {
        LinearLayout linearLayout = new LinearLayout(this);

        LayoutInflater.from(this).inflate(R.layout.edit_profile_name_custom_dialog, linearLayout);
        EditText etProfileName = linearLayout.findViewById(R.id.etProfileName);
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(linearLayout)
                .create();
        etProfileName.setText(AppUtils.stringNotEmpty(userDetails.getName()) ? userDetails.getName() : "");
        if (userDetails.getName() != null && (!userDetails.getName().equalsIgnoreCase("")))
            etProfileName.setSelection(userDetails.getName().length());
        dialog.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etProfileName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.name_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isNetworkAvailable(UserNewProfile.this)) {
                        long userId;
                        int userType;
                        // Viewer type 3 renames the profile being shown; any other viewer's
                        // request carries their own id and type, whichever profile is open.
                        if (SP.USER_TYPE_ID() == 3) {
                            userId = userDetails.getUserId();
                            userType = userDetails.getUserTypeId();
                        } else {
                            userId = SP.USER_ID();
                            userType = SP.USER_TYPE_ID();
                        }
                        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_your_personal_info), UserNewProfile.this, false);
                        UpdateProfileNameRequest updateProfileNameRequest = new UpdateProfileNameRequest(userId, schoolId, userType, academicYearId,
                                etProfileName.getText().toString().trim());
                        PeltavioRestClient.getInstance().getApiService().updateProfileName(updateProfileNameRequest).enqueue(new Callback<RegisterUserDeviceResponse>() {
                            @Override
                            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                                // The puts below are all committed by the single apply() at the
                                // end of this branch.
                                if (response.isSuccessful() && response.body().isOk()) {
                                    if (editor != null) {
                                        editor.putBoolean("hasUpdatedProfileDetails", true);
                                    }
                                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserNewProfile.this, true);
                                    dialog.dismiss();
                                    tvProfileName.setText(etProfileName.getText().toString().trim());
                                    // When a type-3 viewer renames their own profile the new name
                                    // is also saved as "schoolName" and the school line is hidden.
                                    if (SP.USER_TYPE_ID() == 3 && userDetails.getUserId() == SP.USER_ID()) {
                                        txtSchoolName.setVisibility(View.GONE);
                                        editor.putString("schoolName", etProfileName.getText().toString().trim());
                                    }
                                    userDetails.setName(etProfileName.getText().toString().trim());
                                    AppUtils.isProfileDetailsChanged = true;
                                    AppUtils.databaseHandler.updateUserProfile(userDetails);
                                    // Only the viewer's own rename updates the stored "name"
                                    // preference, which onCreate uses as the title when
                                    // fromOthers.
                                    if (userDetails.getUserId() == SP.USER_ID() && editor != null)
                                        editor.putString("name", etProfileName.getText().toString().trim());
                                    if (getSupportActionBar() != null)
                                        getSupportActionBar().setTitle(etProfileName.getText().toString().trim());
                                    editor.apply();
                                } else {
                                    // A failed response shows the server's message when there is
                                    // one, otherwise the generic error.
                                    if (response.body() != null && response.body().getMessage() != null) {
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserNewProfile.this, false);
                                    } else {
                                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserNewProfile.this, false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserNewProfile.this, false);
                            }
                        });
                    } else {
                        AppUtils.showInternetError(UserNewProfile.this);
                    }
                }
            }
        });
    }

    /**
     * Edits phone, email, date of birth and meeting link; the date row is shown only for type-5
     * profiles and the meeting-link box only for viewer types 3, 4 and 7, but all four values are
     * sent in every request.
     */
    private void showChangeAboutDialog() {
        LinearLayout linearLayout = new LinearLayout(this);

        LayoutInflater.from(this).inflate(R.layout.edit_profile_about_custom_dialog, linearLayout);
        TextInputLayout txtInputLayoutMeetingLink = linearLayout.findViewById(R.id.layoutMeetingLink);
        LinearLayout llBirthdayContainer = linearLayout.findViewById(R.id.llBirthdayContainer);
        EditText editProfilePhoneNumber = linearLayout.findViewById(R.id.editProfilePhoneNumber);
        EditText editProfileEmail = linearLayout.findViewById(R.id.editProfileEmail);
        EditText editMeetingLink = linearLayout.findViewById(R.id.editMeetingLink);
        // This local tvDateOfBirth shadows the field; the success callback reaches the screen's
        // label through UserNewProfile.this.
        TextView tvDateOfBirth = linearLayout.findViewById(R.id.tvDateOfBirth);
        countryCodePicker = linearLayout.findViewById(R.id.countryCodePicker);
        if (userDetails.getUserTypeId() == 5) {
            llBirthdayContainer.setVisibility(View.VISIBLE);
        }
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(linearLayout)
                .create();

        tvDateOfBirth.setText(userDetails.getDateOfBirth());

        // Writes the picked date back as "dd MMM, yyyy" in English, the same pattern the click
        // handler parses, so reopening the picker starts on the chosen date.
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
            tvDateOfBirth.setText(sdf.format(calendar.getTime()));
        };
        tvDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
                    // An empty label opens the picker on today; the maximum date is now, so future
                    // birthdays cannot be picked.
                    Date d = AppUtils.stringNotEmpty(tvDateOfBirth.getText().toString()) ? sdf.parse(tvDateOfBirth.getText().toString()) : new Date();
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(d);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(UserNewProfile.this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the last 10 characters of the stored number are put in the box, since the country
        // code comes from the picker; "+919876543210" is prefilled as "9876543210".
        editProfilePhoneNumber.setText(AppUtils.stringNotEmpty(userDetails.getMobileNumber()) ? getPhoneNumberWithCountryCodeRemoved(userDetails.getMobileNumber()) : "");
        if (userDetails.getMobileNumber() != null && (!userDetails.getMobileNumber().equalsIgnoreCase("")))
            editProfilePhoneNumber.setSelection(getPhoneNumberWithCountryCodeRemoved(userDetails.getMobileNumber()).length());
        editProfileEmail.setText(AppUtils.stringNotEmpty(userDetails.getEmailAddress()) ? userDetails.getEmailAddress() : "");
        if (userTypeId == 3 || userTypeId == 4 || userTypeId == 7) {
            txtInputLayoutMeetingLink.setVisibility(View.VISIBLE);
            try {
                // "Not Available" is the placeholder stored in meetingLink, so it is turned back
                // into an empty box rather than offered as a link.
                editMeetingLink.setText(!meetingLink.equals("Not Available") ? meetingLink : "");
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.sendExceptionToServer(e, "Issue is Meeting Link show null");
            }
        }
        dialog.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation order: all three boxes empty is rejected; a non-empty phone must pass
                // both isValidMobile and isValidPhoneNumber; a non-empty email must pass
                // isValidEmail. Any single empty box is allowed.
                if (editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") &&
                        editProfileEmail.getText().toString().trim().equalsIgnoreCase("") && editMeetingLink.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.all_fields_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else if (!editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") && !AppUtils.isValidMobile(editProfilePhoneNumber.getText().toString().trim())) {
                    Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.please_enter_valid_phone_number), Toast.LENGTH_LONG).show();
                } else if (!editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") && !AppUtils.isValidPhoneNumber(editProfilePhoneNumber.getText().toString().trim())) {
                    Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.please_enter_valid_phone_number), Toast.LENGTH_LONG).show();
                } else if (!editProfileEmail.getText().toString().trim().equalsIgnoreCase("") && !AppUtils.isValidEmail(editProfileEmail.getText().toString().trim())) {
                    Toast.makeText(UserNewProfile.this, App.getContext().getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                } else {
                    if (AppUtils.isNetworkAvailable(UserNewProfile.this)) {
                        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_your_personal_info), UserNewProfile.this, false);
                        // The date is converted from "dd MMM, yyyy" to "yyyy-MM-dd" for the
                        // server, so "05 Mar, 2010" is sent as "2010-03-05".
                        UpdateProfileAboutDetailsRequest updateProfileAboutDetailsRequest = new UpdateProfileAboutDetailsRequest(userDetails.getUserId(), schoolId, userTypeId, academicYearId,
                                countryCodePicker.getSelectedCountryCodeWithPlus(),
                                editProfilePhoneNumber.getText().toString().trim(),
                                editProfileEmail.getText().toString().trim(),
                                AppUtils.getFormattedDate("dd MMM, yyyy", "yyyy-MM-dd", tvDateOfBirth.getText().toString()),
                                editMeetingLink.getText().toString().trim());
                        PeltavioRestClient.getInstance().getApiService().updateProfileAboutDetails(updateProfileAboutDetailsRequest).enqueue(new Callback<RegisterUserDeviceResponse>() {
                            @Override
                            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().isOk()) {
                                        if (editor != null) {
                                            editor.putBoolean("hasUpdatedProfileDetails", true);
                                            editor.apply();
                                        }

                                        // The stored number is the picker's code followed by the
                                        // digits, for example "+91" and "9876543210" give
                                        // "+919876543210"; an empty box is stored as empty,
                                        // without the code.
                                        userDetails.setMobileNumber(editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") ? editProfilePhoneNumber.getText().toString().trim() : (countryCodePicker.getSelectedCountryCodeWithPlus() + editProfilePhoneNumber.getText().toString().trim()));
                                        if (editProfileEmail.getText().toString().trim().equalsIgnoreCase("")) {
                                            userDetails.setEmailAddress("");
                                        } else {
                                            userDetails.setEmailAddress(editProfileEmail.getText().toString().trim());
                                        }
                                        // The dialog's label text is stored as is, in display
                                        // format, and copied into the screen's own date label.
                                        userDetails.setDateOfBirth(tvDateOfBirth.getText().toString());
                                        UserNewProfile.this.tvDateOfBirth.setText(userDetails.getDateOfBirth());
                                        AppUtils.databaseHandler.updateUserProfile(userDetails);
                                        tvMobileNumber.setText(editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") ? App.getContext().getResources().getString(R.string.not_available) : (countryCodePicker.getSelectedCountryCodeWithPlus() + editProfilePhoneNumber.getText().toString().trim()));
                                        if (editProfileEmail.getText().toString().trim().equalsIgnoreCase("")) {
                                            tvEmailAddress.setText(App.getContext().getResources().getString(R.string.not_available));
                                        } else {
                                            tvEmailAddress.setText(editProfileEmail.getText().toString().trim());
                                        }
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserNewProfile.this, true);
                                        dialog.dismiss();
                                    } else {
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserNewProfile.this, false);
                                    }
                                } else {
                                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserNewProfile.this, false);
                                }
                            }

                            @Override
                            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserNewProfile.this, false);
                            }
                        });
                    } else {
                        AppUtils.showInternetError(UserNewProfile.this);
                    }
                }
            }
        });
    }

    /**
     * Home returns to MainActivity with "open_tab" set to 3 and finishes this screen, the same
     * route as onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("open_tab", 3);
                startActivity(i);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Single click handler for every view registered in initActions; each case maps a view id to a
     * screen or dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgOpenFees:
                startActivity(new Intent(this, TabHostActivity.class));
                break;
            case R.id.imgOpenAttendance:
                // Normal attendance is chosen when the viewer is type 3 or holds the
                // normal-attendance privilege, the advanced screens only otherwise when
                // "hasAdvancedAttendance" is set; within each, types 3 and 4 get the tab layout
                // and other viewers the report.
                if (SP.USER_TYPE_ID() == 3 || hasNormalAttendance()) {
                    if (SP.USER_TYPE_ID() == 3 || SP.USER_TYPE_ID() == 4) {
                        startActivity(new Intent(this, AttendanceTabLayout.class));
                    } else {
                        startActivity(new Intent(this, ParentAttendanceReport.class));
                    }
                } else if (AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                    if (SP.USER_TYPE_ID() == 3 || SP.USER_TYPE_ID() == 4) {
                        startActivity(new Intent(this, AdvanceAttendanceTabLayout.class));
                    } else {
                        startActivity(new Intent(this, ParentAdvanceAttendanceReport.class));
                    }
                }
                break;
            case R.id.imgOpenMarks:
                // The marks slot opens a different screen per viewer type: type 3 the
                // unapproved-feed list, type 4 competitions, every other type the marks sheets.
                Intent intent = null;
                if (SP.USER_TYPE_ID() == 3) {
                    intent = new Intent(this, UnapprovedFeedList.class);
                } else {
                    if (SP.USER_TYPE_ID() == 4) {
                        intent = new Intent(this, CompetitionsActivity.class);
                    } else {
                        intent = new Intent(this, MarksSheetListingActivity.class);
                    }
                }
                startActivity(intent);
                break;
            case R.id.ivEditProfileName:
                showChangeProfileNameDialog();
                break;
            case R.id.rlEditAboutUser:
                showChangeAboutDialog();
                break;
            case R.id.rlEditProfilePicture:
                // The picture dialog needs both a network connection and the permissions from
                // checkPermission; without permission this tap only requests it, and the user must
                // tap again after granting.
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
                // Viewer type 3, or either the username or password privilege, opens the account
                // dialog; the dialog then enables only the permitted fields.
                if (SP.USER_TYPE_ID() == 3 || (canEditUsername() || canEditPassword())) {
                    showChangeAccountDialog();
                } else {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fabMessage:
                openComposeMessage();
                break;
        }
    }

    /**
     * On Android 13 and above only the camera permission is checked; below that, camera plus read
     * and write external storage must all be granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33+)
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        } else {
            int result1 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int result2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
            int result3 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result1 == PackageManager.PERMISSION_GRANTED &&
                    result2 == PackageManager.PERMISSION_GRANTED &&
                    result3 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Requests the same permission sets that checkPermission tests for each Android version.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            requestPermissions(new String[]{
                    android.Manifest.permission.CAMERA
            }, RequestPermissionCode);
        } else {
            requestPermissions(new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, RequestPermissionCode);
        }
    }


    /**
     * Opens the composer addressed to this profile's user id, with the profile's name as the
     * single recipient name.
     */
    private void openComposeMessage() {
        Intent intent = new Intent(this, ComposeNewMessage.class);
        List<String> studentNames = new ArrayList<>();
        studentNames.add(userDetails.getName());
        intent.putExtra("fromUserNewProfile", true);
        intent.putExtra("recipientId", String.valueOf(userDetails.getUserId()));
        intent.putStringArrayListExtra("recipientNames", (ArrayList<String>) studentNames);
        startActivity(intent);
    }

    /**
     * Both helpers ignore a null or empty argument list and skip null views, so optional views can
     * be passed without checks.
     */
    private void hideViews(View... views) {
        if (views == null)
            return;
        if (views.length == 0)
            return;

        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    private void showViews(View... views) {
        if (views == null)
            return;
        if (views.length == 0)
            return;

        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * getDiaryNames reads the local database, so it runs on a plain background thread; the list
     * updates and adapter creation are posted back with runOnUiThread because views and adapter
     * lists may only be touched on the UI thread.
     */
    private void loadDiaryNamesAsync() {
        // Show progress indicator
        if (pbDiaryLoading != null) {
            pbDiaryLoading.setVisibility(View.VISIBLE);
        }

        // Each call starts a new thread; whichever finishes last writes the lists, since every run
        // clears them first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> diaryNames = getDiaryNames();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clear existing data
                        allDiaryNames.clear();
                        displayedDiaryNames.clear();

                        // Store all diary names
                        if (diaryNames != null) {
                            allDiaryNames.addAll(diaryNames);
                        }

                        // Initialize adapter with empty list
                        diaryAdapter = new ArrayAdapter<>(UserNewProfile.this,
                                R.layout.profile_show_diaries_list_item,
                                R.id.txtDiaryName, displayedDiaryNames);
                        listViewShowDiaries.setAdapter(diaryAdapter);

                        // Load first batch of 30
                        loadNextDiaryBatch();

                        if (pbDiaryLoading != null) {
                            pbDiaryLoading.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Appends the next slice of allDiaryNames after a 500 ms delay; the sizes are captured when
     * the batch is scheduled, which is why isLoadingMore must block a second scheduling before the
     * first append runs. Returns early when nothing is loaded or everything is shown.
     */
    private void loadNextDiaryBatch() {
        if (allDiaryNames == null || allDiaryNames.isEmpty()) {
            return;
        }

        int currentSize = displayedDiaryNames.size();
        int totalSize = allDiaryNames.size();

        if (currentSize >= totalSize) {
            return; // All items loaded
        }

        // Cleared only inside the delayed task, so the scroll listener cannot schedule an
        // overlapping batch during the delay.
        isLoadingMore = true;

        if (pbDiaryLoading != null) {
            pbDiaryLoading.setVisibility(View.VISIBLE);
        }


        // Append the next batch after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // At most one batch: with 75 names and 60 shown, min(30, 75 - 60) appends the last
                // 15.
                int itemsToLoad = Math.min(DIARY_BATCH_SIZE, totalSize - currentSize);

                // Add next batch of 30 items
                for (int i = currentSize; i < currentSize + itemsToLoad; i++) {
                    displayedDiaryNames.add(allDiaryNames.get(i));
                }

                // Notify adapter of data changes
                if (diaryAdapter != null) {
                    diaryAdapter.notifyDataSetChanged();
                }

                isLoadingMore = false;

                if (pbDiaryLoading != null) {
                    pbDiaryLoading.setVisibility(View.GONE);
                }
            }
        }, 500);
    }


    /**
     * Prefers the diary groups stored in the local database for this profile's user id; only when
     * none exist does it fall back to the diary list carried by the profile. Returns an empty
     * list, not null, when both are empty.
     */
    private List<String> getDiaryNames() {
        List<String> diaryNames = new ArrayList<>();
        List<Group> groups = AppUtils.databaseHandler.getDiaryLists((int) userDetails.getUserId());
        if (groups != null && groups.size() > 0) {
            for (Group group : groups) {
                diaryNames.add(group.getGroupName());
            }
        } else {
            if (userDetails.getDiaryList() != null && userDetails.getDiaryList().size() > 0) {
                for (DiaryDetails details : userDetails.getDiaryList()) {
                    diaryNames.add(details.getDiaryName());
                }
            }
        }

        return diaryNames;
    }

    /**
     * Shows the picture, about and account edit controls; the name edit icon is added for every
     * profile type except 3.
     */
    private void showEditViews() {
        if (userDetails.getUserTypeId() == 3) {
            showViews(rlEditProfilePicture, rlEditAboutUser, rlEditUserAccount);
        } else {
            showViews(rlEditProfilePicture, rlEditAboutUser, rlEditUserAccount, ivEditProfileName);
        }
    }

    private void hideEditViews() {
        hideViews(rlEditProfilePicture, ivEditAboutUser, ivEditUserAccount, ivEditProfileName);
    }

    /**
     * Same pattern as the other can* checks: the edit flag of the first privilege with feature id
     * 46, or false when none matches.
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
     * Edit flag of the first privilege with feature id 47, false when absent.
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
     * Edit flag of the first privilege with feature id 48, false when absent.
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
     * Edit flag of the first privilege with feature id 49, false when absent.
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
     * Edit flag of the first privilege with feature id 9, used whenever the viewer looks at their
     * own profile in the populate methods.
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
     * Draws the "parent of" line with the student's name and roll number. From another screen it
     * is always shown; otherwise viewers of type 5 or 6 do not get it.
     */
    private void showParentNewFields() {

        if (fromOthers) {
            tvStudentParentDetailsNew.setVisibility(View.VISIBLE);
            tvStudentParentDetailsNew.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.parent_of) + " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(userDetails.getStudentName()) ? (userDetails.getStudentName() + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "")) : App.getContext().getResources().getString(R.string.child_name_not_available)) + "</font>"));
        } else {
            if (SP.USER_TYPE_ID() != 5 && SP.USER_TYPE_ID() != 6) {
                tvStudentParentDetailsNew.setVisibility(View.VISIBLE);
                tvStudentParentDetailsNew.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.parent_of) + " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(userDetails.getStudentName()) ? (userDetails.getStudentName() + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "")) : App.getContext().getResources().getString(R.string.not_available)) + "</font>"));

            } else {
                tvStudentParentDetailsNew.setVisibility(View.GONE);
            }
        }

        // Tapping the line swaps userDetails for the record found by the stored student or parent
        // id and redraws the whole screen; the detail list is refetched here so its sections
        // follow the new profile.
        tvStudentParentDetailsNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch to the linked student or parent profile
                if (llParentData.getVisibility() == View.VISIBLE) {
                    llParentData.setVisibility(View.GONE);
                    rvStudentDetails.setVisibility(View.VISIBLE);
                }
                if (userDetails.getUserTypeId() == 5) {
                    // The second argument is the current profile's type, so a type-5 profile looks
                    // up its parent id and a type-6 profile looks up its student id.
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getParentId()), "5");
                } else {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getStudentId()), "6");
                }
                fetchStudentDetailsData();
                setData(userDetails.getName());
            }
        });
        setTextForClassSection();
    }


    /**
     * Shows the date of birth and the "child of" line with the parent's name, under the same
     * visibility rule as showParentNewFields.
     */
    private void showStudentNewFields() {

        llDobContainer.setVisibility(View.VISIBLE);
        tvDateOfBirth.setText(userDetails.getDateOfBirth());
        if (fromOthers) {
            tvStudentParentDetailsNew.setVisibility(View.VISIBLE);
            tvStudentParentDetailsNew.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.child_of) + " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(userDetails.getParentName()) ? userDetails.getParentName() : App.getContext().getResources().getString(R.string.parent_name_not_available)) + "</font>"));
        } else {
            if (SP.USER_TYPE_ID() != 5 && SP.USER_TYPE_ID() != 6) {
                tvStudentParentDetailsNew.setVisibility(View.VISIBLE);
                tvStudentParentDetailsNew.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.child_of) + " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(userDetails.getParentName()) ? userDetails.getParentName() : App.getContext().getResources().getString(R.string.parent_name_not_available)) + "</font>"));
            } else {
                tvStudentParentDetailsNew.setVisibility(View.GONE);
            }
        }

        // Tapping swaps to the linked profile and redraws it; the student-detail list is hidden in
        // favour of the parent block and the date row is hidden, and unlike the parent handler no
        // new detail request is made.
        tvStudentParentDetailsNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch to the linked student or parent profile
                if (rvStudentDetails.getVisibility() == View.VISIBLE) {
                    llParentData.setVisibility(View.VISIBLE);
                    rvStudentDetails.setVisibility(View.GONE);
                }
                if (userDetails.getUserTypeId() == 5) {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getParentId()), "5");
                } else {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getStudentId()), "6");
                }
                llDobContainer.setVisibility(View.GONE);
                setData(userDetails.getName());
            }
        });
        setTextForClassSection();
    }


    /**
     * Picture menu: the remove option appears only when a picture is set, and the file and video
     * options of the shared layout are hidden so only gallery, camera and remove remain.
     */
    private void showFilesUploadDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);

        TextView txtSelectFromGallery = dialog.findViewById(R.id.txtSelectFromGallery);
        TextView txtTakePhoto = dialog.findViewById(R.id.txtTakePhoto);
        TextView txtUploadFiles = dialog.findViewById(R.id.txtUploadFiles);
        TextView txtUploadVideos = dialog.findViewById(R.id.txtUploadVideos);
        TextView txtRemovePhoto = dialog.findViewById(R.id.txtRemovePhoto);

        if (AppUtils.stringNotEmpty(userDetails.getProfilePicture())) {
            txtRemovePhoto.setVisibility(View.VISIBLE);
        }

        View viewLine = dialog.findViewById(R.id.viewLine);
        viewLine.setVisibility(View.GONE);

        txtUploadFiles.setVisibility(View.GONE);
        txtUploadVideos.setVisibility(View.GONE);

        txtSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below Android 11 the file-picker library returns the path under request code
                // 233; from Android 11 the system chooser returns a URI under
                // SELECT_IMAGE_FROM_GALLERY. Both end in the cropper.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme)
                            .enableImagePicker(true)
                            .enableDocSupport(false)
                            .enableCameraSupport(false)
                            .enableVideoPicker(false)
                            .setMaxCount(1)
                            .pickPhoto(UserNewProfile.this);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)), RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                }

                dialog.dismiss();
            }
        });

        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });

        // Removal skips picking and cropping: it clears the URL and file path, marks the next
        // request as a removal and sends it straight away.
        txtRemovePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publicId = "";
                profilePicRemoved = "Y";
                selectedFilePath = null;
                updateProfilePic();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void selectImagesFromLocal() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent i = new Intent(MediaStore.ACTION_PICK_IMAGES);
            i.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10);
            startActivityForResult(i, RequestCodes.SELECT_IMAGE_FROM_GALLERY);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            //allows to select multiple files
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)), RequestCodes.SELECT_IMAGE_FROM_GALLERY);
        }

    }

    /**
     * An empty MediaStore image entry is created first and passed as EXTRA_OUTPUT so the camera
     * writes the full-size photo there; request code 100 routes the result.
     */
    private void cameraIntent() {
        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        outputFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        in.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(in, 100);
    }

    /**
     * Every picture path ends here twice: once with the picker or camera result, which starts the
     * cropper, and once with the crop result, which compresses and uploads. Any exception in
     * between shows the generic error dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == RequestCodes.SELECT_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && null != data) {
                handleImageSelection(data);
            }


            // The file picker returns plain paths; the first is wrapped in a FileProvider URI
            // under the app's ".fileprovider" authority before cropping.
            if (requestCode == 233 && resultCode == RESULT_OK) {     //Photo picked with the file picker
                ArrayList<String> photoPaths = new ArrayList<>();
                photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");

                CropImage.activity(FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", new File(photoPaths.get(0)))).setGuidelines(CropImageView.Guidelines.ON).start(this);
            } else if (requestCode == 100 && resultCode == RESULT_OK) {     //Camera capture
                CropImage.activity(outputFileUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
            } else if (requestCode == 100 && outputFileUri != null) {     //No photo taken: drop the empty entry made for it
                getContentResolver().delete(outputFileUri, null, null);
            }

            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();

                    if (resultUri != null) {
                        // The cropped file is compressed, and that path replaces any earlier
                        // selectedFilePath before the upload starts.
                        selectedFilePath = new ImageCompressor(this).compressImage(resultUri.getPath());

                        try {
                            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_profile_picture), this, false);
                            updateProfilePic();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), this, false);
        }
    }

    /**
     * Copies each selected image into app storage and compresses it, keeping only the last path;
     * the cropper then starts on the original URI, and its result overwrites selectedFilePath in
     * onActivityResult.
     */
    private void handleImageSelection(Intent data) {
        ArrayList<String> attachList = new ArrayList<>();
        if (data.getClipData() != null) {
            ClipData mClipData = data.getClipData();
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri selectedImageUri = item.getUri();
                String systemPath = copyImageToAppStorage(selectedImageUri, this);
                selectedFilePath = new ImageCompressor(this).compressImage(systemPath);


            }
        } else if (data.getData() != null) {
            String systemPath = copyImageToAppStorage(data.getData(), this);
            selectedFilePath = new ImageCompressor(this).compressImage(systemPath);


        }
        CropImage.activity(data.getData() != null ? data.getData() : data.getClipData().getItemAt(0).getUri()).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * Streams the picked content into a new temporary file in 1 KB chunks; returns null when
     * reading or writing fails.
     */
    private String copyImageToAppStorage(Uri selectedImageUri, Context context) {
        File imageFile = null;
        try {
            imageFile = createImageFile(context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try (InputStream inputStream = context.getContentResolver().openInputStream(selectedImageUri);
             OutputStream outputStream = new FileOutputStream(imageFile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return imageFile.getAbsolutePath();
    }

    private boolean checkForImage(String path) {
        String[] allowed = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
        File tempFile = new File(path);
        String fileName = tempFile.getName();
        String type = fileName.toLowerCase().substring(fileName.lastIndexOf(".") + 1, fileName.length());
        return Arrays.asList(allowed).contains(type);
    }

    /**
     * Creates a uniquely named ".jpg" in the app's external DCIM folder, for example
     * "IMG20240101_120000_" plus the random suffix that createTempFile adds, so two copies in the
     * same second do not collide.
     */
    private File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG" + timeStamp + "_";

        // Save the image to the application's external files directory
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Uploads selectedFilePath to Cloudinary off the UI thread and then sends the picture request
     * with the returned URL; it must be started after selectedFilePath is set.
     */
    public class UploadToCloudinary extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Runs on the UI thread after the upload, so the network check and the request start
         * there.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (AppUtils.isNetworkAvailable(UserNewProfile.this)) {
                updateProfilePic();
            } else {
                AppUtils.showInternetError(UserNewProfile.this);
            }
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * The upload result's "secure_url" becomes publicId; when the upload throws, only the
         * stack trace is printed and publicId keeps its previous value.
         */
        @Override
        protected Void doInBackground(Void... v) {
            AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.updating_profile_picture), 100, true, true);
            Cloudinary cloudinary = new Cloudinary(AppUtils.getConfig());
            try {
                Map uploadResult = cloudinary.uploader().upload(selectedFilePath, ObjectUtils.emptyMap());
                publicId = uploadResult.get("secure_url").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends the picture change for the profile being shown as one multipart request: the JSON part
     * carries the profile's ids, the stored school and year strings, the URL and the removal flag,
     * plus the viewer's ids; the "photo" part comes from selectedFilePath.
     */
    private void updateProfilePic() {
        UpdateProfilePicRequest updateProfilePicRequest = new UpdateProfilePicRequest(String.valueOf(userDetails.getUserId()), String.valueOf(userDetails.getUserTypeId()), AppUtils.sharedpreferences.getString("schoolId", ""),
                AppUtils.sharedpreferences.getString("academicYearId", ""),
                publicId, profilePicRemoved);
        updateProfilePicRequest.loggedInUserId = SP.USER_ID();
        updateProfilePicRequest.loggedInUserTypeId = SP.USER_TYPE_ID();
        // Reset here, after the request object has copied it, so the flag covers this request
        // only.
        profilePicRemoved = "N";
        final MultipartBody.Part body = AppUtils.prepareFilePart("photo", selectedFilePath);
        PeltavioRestClient.getInstance().getApiService().updateProfilePic(updateProfilePicRequest, body).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.profile_picure_update_success), 100, false, false);

                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    if (editor != null) {
                        editor.putBoolean("hasUpdatedProfileDetails", true);
                        editor.apply();
                    }
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.profile_picure_update_success), UserNewProfile.this, true);
                    // The preview comes from the local file when one was sent; after a removal the
                    // path is null and the placeholder is shown.
                    if (AppUtils.stringNotEmpty(selectedFilePath)) {
                        civProfilePicture.setImageURI(FileProvider.getUriForFile(UserNewProfile.this, BuildConfig.APPLICATION_ID + ".fileprovider", new File(selectedFilePath)));
                    } else {
                        civProfilePicture.setImageDrawable(AppCompatResources.getDrawable(UserNewProfile.this, R.drawable.profile_placeholder));
                    }
                    // The server's returned picture path is what gets stored, and for the viewer's
                    // own profile it is also saved as "userProfilePhoto".
                    userDetails.setProfilePicture(response.body().getProfilePic());
                    AppUtils.databaseHandler.updateUserProfile(userDetails);
                    AppUtils.isProfileDetailsChanged = true;
                    if (userDetails.getUserId() == loggedInUserId && editor != null) {
                        editor.putString("userProfilePhoto", response.body().getProfilePic());
                        editor.apply();
                    }
                } else {
                    if (response.body() != null && AppUtils.stringNotEmpty(response.body().getMessage())) {
                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserNewProfile.this, false);
                    } else {
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.update_profile_failed_message), UserNewProfile.this, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.update_profile_failed_message), UserNewProfile.this, false);
            }
        });
    }

    /**
     * The dialog is built on first use and reused; it can be dismissed by the user.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only a dialog that exists, is showing, and belongs to an activity that is not
     * finishing.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing())
            pdProgress.dismiss();
    }

    /**
     * Edit flag of the first privilege with feature id 50; used with canEditPassword to enable the
     * account dialog's fields.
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
     * Edit flag of the first privilege with feature id 51.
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
     * Returns 1 when the viewer may message a profile of the given type: viewer type 3 always may
     * for types 3 to 7, other viewers need the compose flag of that type's feature (ids 35 to 39);
     * any other type returns 0.
     */
    private int showHideMessageButton(String userTypeId) {
        switch (userTypeId) {
            case "3":
                if (SP.USER_TYPE_ID() == 3 || canComposeMessageAdmin())
                    return 1;
                break;
            case "4":
                if (SP.USER_TYPE_ID() == 3 || canComposeMessageTeacher())
                    return 1;
                break;
            case "5":
                if (SP.USER_TYPE_ID() == 3 || canComposeMessageStudent())
                    return 1;
                break;
            case "6":
                if (SP.USER_TYPE_ID() == 3 || canComposeMessageParent())
                    return 1;
                break;
            case "7":
                if (SP.USER_TYPE_ID() == 3 || canComposeMessageOthers())
                    return 1;
                break;
        }
        return 0;
    }

    /**
     * Compose flag of the first privilege with feature id 36; the phone checks below read the same
     * features but a different flag.
     */
    private boolean canComposeMessageTeacher() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 36) {
                return singlePrivilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Compose flag of the first privilege with feature id 37.
     */
    private boolean canComposeMessageStudent() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 37) {
                return singlePrivilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Compose flag of the first privilege with feature id 38.
     */
    private boolean canComposeMessageParent() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 38) {
                return singlePrivilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Compose flag of the first privilege with feature id 39.
     */
    private boolean canComposeMessageOthers() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 39) {
                return singlePrivilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Phone flag of the first privilege with feature id 36, feeding showHidePhoneNumber.
     */
    private boolean canViewPhoneTeacher() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 36) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Phone flag of the first privilege with feature id 37.
     */
    private boolean canViewPhoneStudent() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 37) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Phone flag of the first privilege with feature id 38.
     */
    private boolean canViewPhoneParent() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 38) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Phone flag of the first privilege with feature id 39.
     */
    private boolean canViewPhoneOthers() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 39) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Same shape as showHideMessageButton but with the phone flags: 1 means the number is shown in
     * full, 0 means populateCommonFields masks it.
     */
    private int showHidePhoneNumber(String userTypeId) {
        switch (userTypeId) {
            case "3":
                if (SP.USER_TYPE_ID() == 3 || canViewPhoneAdmin())
                    return 1;
                break;
            case "4":
                if (SP.USER_TYPE_ID() == 3 || canViewPhoneTeacher())
                    return 1;
                break;
            case "5":
                if (SP.USER_TYPE_ID() == 3 || canViewPhoneStudent())
                    return 1;
                break;
            case "6":
                if (SP.USER_TYPE_ID() == 3 || canViewPhoneParent())
                    return 1;
                break;
            case "7":
                if (SP.USER_TYPE_ID() == 3 || canViewPhoneOthers())
                    return 1;
                break;
        }
        return 0;
    }

    /**
     * One star per character, keeping the length; the mobile tap handler recognises masked text by
     * the star.
     */
    private String hidePhoneNumber(String number) {
        String phoneNumbers = "";
        for (int i = 0; i < number.length(); i++) {
            phoneNumbers += "*";
        }
        return phoneNumbers;
    }

    /**
     * Keeps only the last 10 characters so the country code can come from the picker; numbers of
     * 10 characters or fewer are returned unchanged.
     */
    private String getPhoneNumberWithCountryCodeRemoved(String phoneNumber) {
        if (phoneNumber.length() > 10) {
            return phoneNumber.substring(phoneNumber.length() - 10);
        }
        return phoneNumber;
    }

    /**
     * One star per character of the username as stored.
     */
    private String hideUsernameField(String username) {
        String user = "";
        for (int i = 0; i < username.length(); i++) {
            user += "*";
        }
        return user;
    }

    /**
     * Compose flag of the first privilege with feature id 35, used for type-3 profiles.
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
     * Phone flag of the first privilege with feature id 35, used for type-3 profiles.
     */
    private boolean canViewPhoneAdmin() {
        for (UserPrivileges singlePrivilege : userPrivileges) {
            if (singlePrivilege.getFeatures().getFeatureId() == 35) {
                return singlePrivilege.getFeatures().isPhone().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * After the default back handling this screen still opens MainActivity on tab 3 and finishes,
     * matching the action bar's home button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("open_tab", 3);
        startActivity(intent);
        finish();
    }
}
