/*
 * Builds the secondary menu screen as an expandable list and routes taps on its entries. Headers
 * and entries are assembled from module flags in shared preferences, the user type ID, parsed
 * privilege records and a few fixed user and school IDs. A tap on an entry leads to an activity, a
 * web page opened through a web-view class loaded by name, a Retrofit request or a dialog.
 * prepareMenuList reads tagList, userPrivileges and editor, so it must run after showDiaryTags,
 * the privilege parse in onCreateView and the editor set-up in onViewCreated. Tapping a stored
 * account either opens the current user's profile or logs in again with that account's saved
 * credentials; the LoginView callbacks then rewrite preferences and local tables and restart
 * MainActivity. Several flows do database work on a background thread and hop back to the main
 * looper for UI work, and onResume refreshes the account rows before rebuilding the menu.
 */
package com.peltavio.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.SMS.SMSActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.activities.SplashScreen;
import com.peltavio.activities.ViewWebsiteActivity;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import com.peltavio.adminApproval.MessageApproval.activities.UnapprovedMessageListing;
import com.peltavio.attendanceModule.advanceAttendance.activities.AdvanceAttendanceTabLayout;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.ParentAdvanceAttendanceReport;
import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.ParentAttendanceReport;
import com.peltavio.bugReport.BugReportActivity;
import com.peltavio.busTrack.activity.BusTrackActivity;
import com.peltavio.celebrations.activities.CelebrationsTabHostActivity;
import com.peltavio.certificates.activities.CertificatesActivity;
import com.peltavio.competitions.CompetitionsActivity;
import com.peltavio.createDiary.activity.CreateDiaryActivity;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.databaseHelper.models.User;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.editShortcut.EditShortcutActivity;
import com.peltavio.elm.EmployeeLeaveManagementActivity;
import com.peltavio.expense.ExpenseModuleActivity;
import com.peltavio.feedEdit.models.response.CanEditOtherTeachersPostOutput;
import com.peltavio.feedHome.FeedHomeScreenFragment;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedHome.filter.Option;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.feesModule.activities.FeeReceiptListingActivity;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.feesModule.models.FetchBDMIAdmissionNumber.FetchAdmissionNumberInput;
import com.peltavio.feesModule.models.FetchBDMIAdmissionNumber.FetchAdmissionNumberOutput;
import com.peltavio.feesModule.payment.model.FeesWebviewLinkGetString;
import com.peltavio.feesMultiple.activities.FeeBookSelectionActivity;
import com.peltavio.fragments.GenericWebView;
import com.peltavio.groupAttendance.GroupAttendanceTabLayout;
import com.peltavio.groupAttendance.groupAttendanceReport.GroupAttendanceReportActivity;
import com.peltavio.helpSettings.aboutUs.AboutUsActivity;
import com.peltavio.helpSettings.facebook.FacebookLikeActivity;
import com.peltavio.helpSettings.faq.FAQActivity;
import com.peltavio.helpSettings.privacyPolicy.PrivacyPolicyActivity;
import com.peltavio.leaveApplication.activities.LeaveManagementTabHostActivity;
import com.peltavio.leaveApplication.activities.UploadLeaveApplicationActivity;
import com.peltavio.leaveApplication.activities.UserLeaveListingActivity;
import com.peltavio.library.activities.AddBookActivity;
import com.peltavio.like_us.FetchSocialMediaLinkResponse;
import com.peltavio.like_us.SocialMediaLink;
import com.peltavio.like_us.models.FetchSocialMediaRequest;
import com.peltavio.login.InteractorImplementor.CallLoginApi;
import com.peltavio.login.LoginActivity;
import com.peltavio.login.models.core.Diaries;
import com.peltavio.login.models.core.UserDetails;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.manageDiaries.ManageDiaryActivity;
import com.peltavio.marksModule.activities.ActivityGradeUploadFilterActivity;
import com.peltavio.marksModule.activities.AttendanceUploadFilterActivity;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.marksModule.activities.MarksUploadFilterActivity;
import com.peltavio.newexaminationmodule.activities.ExaminationListingActivity;
import com.peltavio.newexaminationmodule.activities.ResultFilterActivity;
import com.peltavio.notifications.NotificationsScreen;
import com.peltavio.onlineClass.activities.OnlineClassActivity;
import com.peltavio.onlinePayment.activities.OnlinePaymentActivity;
import com.peltavio.profile.UserNewProfile;
import com.peltavio.profile.model.Profile;
import com.peltavio.rateUs.models.FetchAppUrlRequest;
import com.peltavio.rateUs.models.FetchAppUrlResponse;
import com.peltavio.referyourschool.ReferYourSchoolActivity;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.rfid.UpdateRFIDRequest;
import com.peltavio.staffManagement.DayLoggerActivity;
import com.peltavio.studentDetails.activities.StudentDetailsActivity;
import com.peltavio.syllabus.activities.SyllabusSelectClassSectionActivity;
import com.peltavio.teachingassistant.activities.TeachingAssistantSelectionActivity;
import com.peltavio.third_party_url.ThirdPartyUrlActivity;
import com.peltavio.timetable.NewTimeTableActivity;
import com.peltavio.timetable.TimeTableVersionSelectionActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;
import com.peltavio.viewDiaries.ViewDiariesActivity;
import com.peltavio.walkthrough.SliderActivity;
import com.yariksoffice.lingver.Lingver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoginView so that CallLoginApi can deliver the result of an account switch to
 * onLoginSuccess or onLoginFailure. The fragment also holds the menu data, the privilege list and
 * the boolean flags that decide which entries are built and which taps act.
 */
public class OthersFragment extends Fragment implements LoginView {
    private ExpandableListView expListviewOthersFragment;
    private ExpandableListAdapterOthers listAdapter;
    /**
     * Header labels in display order. Each header's child list is stored in listDataChild under
     * the same label, and onChildClick resolves a tapped row through this order, so header order
     * and child-list attachment must stay aligned.
     */
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    /**
     * Accounts read from the local database. Account i is shown at child position i + 1 of the
     * first group, because position 0 of that group is always the Add Account row built by
     * getAccountList.
     */
    private List<Account> accountList;
    /**
     * Credentials of the account chosen in the switch dialog, held while the login request runs.
     * The password is kept in its stored encoded form and is decoded with AppUtils.decodeBase64
     * only when it is handed to the login call.
     */
    private String switchedAccountUserName, switchedAccountPassword;
    /**
     * Progress dialog created in onViewCreated, and again lazily by showProgress if it is still
     * null. hideProgress only dismisses it while it is showing, so the extra hide calls in
     * callbacks that never showed it have no effect.
     */
    public Dialog pdProgress;
    /**
     * Host activity captured in onAttach. It serves as the Context for intents, dialogs, toasts
     * and the adapter, including inside network callbacks that can arrive after the view is gone.
     */
    private Activity activity;
    /**
     * Shared editor created once in onViewCreated. Puts from setupPrivileges, prepareMenuList, the
     * login callback and the RFID and edit-permission callbacks accumulate on this one object and
     * reach disk only at the next apply or commit.
     */
    private SharedPreferences.Editor editor;
    /**
     * Starts true and is only ever cleared, by a view right of 'Y' on feature 115 in
     * setupPrivileges; the value is queued under the canParentDownloadPhoto preference key.
     */
    private boolean canParentDownloadPhoto = true;
    /**
     * These three fee flags start false and are only ever set, by an add right of 'Y' on features
     * 123, 128 and 132. They gate the fee entries in prepareMenuList and the fees_multiple and
     * web_fees_multiple taps.
     */
    private boolean canMultipleFeesViewShow = false;
    private boolean canFeesViewShow = false;
    private boolean canMultipleFeesWebViewShow = false;
    /**
     * User type and school IDs, taken from SP in onCreateView. Many branches compare userTypeId
     * with values from 3 to 7, and schoolId is read again from SP before the ad hoc fee check.
     */
    private int userTypeId;
    private long schoolId;
    private List<UserPrivileges> userPrivileges;
    /**
     * Option lists that make up the feed filter built when a tag row is tapped. Only the tag list
     * carries a selected option; the others each hold one unselected placeholder.
     */
    private List<Option> tagNameList, diaryNameList, teacherNameList, feedOptionList, classNameList;
    /**
     * Filter keyed by category name (Type, Diary, Teacher, Tag, Date). It is put into a Bundle
     * under FILTER_MAP and handed to the host through OnFragmentInteractionListener.
     */
    private HashMap<String, List<Option>> categoryOptionMap;
    /**
     * Diary tags loaded by showDiaryTags. A non-empty list adds the tags header and one child per
     * tag whose label ends in the '-Tag' suffix that onChildClick looks for.
     */
    private List<DiaryTagDataResponse.DiaryTagResponseData> tagList;


    /**
     * Keeps the host activity for later use; the log call only marks that the method ran.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        Log.e("onAttach", "onAttach");
        activity = context;
    }

    /**
     * Inflates the layout and loads the data that prepareMenuList reads later: the stored
     * accounts, the diary tags, the user type and school IDs, and the privilege list parsed from
     * JSON.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_others, container, false);
        // Accounts are loaded only when the stored userId is non-zero. The stored value must parse
        // as an integer, because Integer.parseInt throws NumberFormatException on the empty
        // default.
        if (AppUtils.sharedpreferences != null && Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")) != 0) {
            accountList = AppUtils.databaseHandler.getAllAccountList();
        }
        showDiaryTags();
        userTypeId = SP.USER_TYPE_ID();
        schoolId = SP.SCHOOL_ID();
        userPrivileges = new ArrayList<>();
        // The stored privileges JSON is parsed through a Gson TypeToken. The token carries the
        // generic element type that fromJson needs to build UserPrivileges objects rather than raw
        // maps; every privilege check in this class iterates the result.
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());
        return view;
    }

    /**
     * Scans each privilege and turns four feature IDs into the fragment's flags: a view right of
     * 'Y' on 115 clears canParentDownloadPhoto, and an add right of 'Y' on 123, 128 or 132 sets
     * the matching fee flag. Each flag only moves one way. When onLoginSuccess calls this again
     * with the new user's list, a fee flag already set by the previous list stays set.
     */
    public void setupPrivileges() {
        for (UserPrivileges privilege : userPrivileges) {
            switch (privilege.getFeatures().getFeatureId()) {
                case 115:
                    if (privilege.getFeatures().isView().equals("Y")) {
                        canParentDownloadPhoto = false;
                    }
                    break;
                case 123:
                    if (privilege.getFeatures().isAdd().equals("Y")) {
                        canMultipleFeesViewShow = true;
                    }
                    break;
                case 128:
                    if (privilege.getFeatures().isAdd().equals("Y")) {
                        canFeesViewShow = true;
                    }
                    break;
                case 132:
                    if (privilege.getFeatures().isAdd().equals("Y")) {
                        canMultipleFeesWebViewShow = true;
                        break;
                    }
            }
        }

        // Only queues the value on the shared editor; a later apply, such as the one in
        // prepareMenuList, persists it. The editor must already exist, which is why onViewCreated
        // creates it before calling this method.
        editor.putBoolean("canParentDownloadPhoto", canParentDownloadPhoto);
    }

    /**
     * Creates the editor, sets the privilege flags, creates the progress dialog and builds the
     * menu, then installs the child click handler that routes every menu entry.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppUtils.sharedpreferences != null) {
            // The editor is created once here and reused by every later write; the apply right
            // after it has nothing queued yet.
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        tagNameList = new ArrayList<>();
        // Must run before prepareMenuList, whose fee entries depend on the flags it sets.
        setupPrivileges();
        expListviewOthersFragment = view.findViewById(R.id.expListviewOthersFragment);
        // The progress dialog is created up front; showProgress creates it again only if this
        // leaves it null.
        pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
        // preparing list data
        prepareMenuList();
        // Listview on child click listener
        expListviewOthersFragment.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // For the accounts group, dispatches by group and child position. For every other
            // group, dispatches by the row's label text, compared with string resources, so a
            // label must equal its resource string exactly to reach its branch. Always returns
            // false, so the list's own click handling still applies.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                // Group 0 is the accounts group and child 0 is the Add Account row, so positions 1
                // and up map to accountList[childPosition - 1]. Example: tapping the row at
                // position 2 selects accountList.get(1).
                if (groupPosition == 0 && childPosition > 0) {
                    final long userId = accountList.get(childPosition - 1).getUserId();
                    // Tapping the account that is already logged in opens its profile instead of
                    // switching to it.
                    if (Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")) == userId) {
                        // Type 3 users are always allowed. Other types need a view right of 'Y' on
                        // feature 9, checked by canViewOwnProfile; without it they only get a
                        // toast.
                        if (userTypeId == 3 || canViewOwnProfile()) {
                            showProgress();
                            // The profile lookup reads the local database, so it runs on a worker
                            // thread. The result is posted back to the main looper before any UI
                            // work or startActivity call.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final Profile user = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userId), "" + userTypeId);
                                    // A type 5 user gets a parent ID, with an empty lookup result
                                    // turned into 0. A type 6 user gets a student ID parsed
                                    // directly, so that lookup must return a numeric string.
                                    if (userTypeId == 5) {
                                        user.setParentId(AppUtils.databaseHandler.getParentId(AppUtils.sharedpreferences.getString("userId", "")).equals("") ? 0L : Long.parseLong(AppUtils.databaseHandler.getParentId(AppUtils.sharedpreferences.getString("userId", ""))));
                                    } else if (userTypeId == 6) {
                                        user.setStudentId(Long.parseLong(AppUtils.databaseHandler.getStudentId(AppUtils.sharedpreferences.getString("userId", ""))));
                                    }
                                    user.setProfilePicture(AppUtils.sharedpreferences.getString("userProfilePhoto", ""));
                                    // Attaches the user's diaries from the database; the user ID
                                    // is narrowed from long to int for that call.
                                    user.setDiaryList(AppUtils.databaseHandler.getDiaryListFromUserId((int) user.getUserId()));
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            Intent intent = new Intent(activity, UserNewProfile.class);
                                            Bundle b = new Bundle();
                                            intent.putExtra("userId", user.getUserId());
                                            intent.putExtra("userTypeId", userTypeId);
                                            b.putSerializable("userDetails", user);
                                            b.putBoolean("fromOthers", true);
                                            intent.putExtras(b);
                                            // Skips the launch if the host has gone or is
                                            // finishing by the time the posted runnable runs.
                                            if (activity != null && !activity.isFinishing())
                                                startActivity(intent);
                                        }
                                    };
                                    mainHandler.post(myRunnable);

                                }
                            });
                            thread.setPriority(Thread.MAX_PRIORITY);
                            thread.start();
                        } else {
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Alert
                        new AlertDialog.Builder(activity)
                                .setTitle(App.getContext().getResources().getString(R.string.switch_account))
                                .setPositiveButton(App.getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                    // Switching goes ahead only when the stored user name and
                                    // password are both non-empty and the network is available.
                                    // Otherwise the dialog closes with nothing done, or the
                                    // internet error is shown.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!accountList.get(childPosition - 1).getUserName().equalsIgnoreCase("") && !accountList.get(childPosition - 1).getPassword().equalsIgnoreCase("")) {
                                            if (activity != null && AppUtils.isNetworkAvailable(activity)) {
                                                switchedAccountUserName = accountList.get(childPosition - 1).getUserName();
                                                switchedAccountPassword = accountList.get(childPosition - 1).getPassword();
                                                // Shows a blocking loading indicator; onLoginSuccess
                                                // or onLoginFailure later replaces it with the
                                                // outcome message.
                                                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.switching_account) + " " + accountList.get(childPosition - 1).getProfileName(), activity, false);
                                                // Passes this fragment as the LoginView, so the
                                                // login result comes back to onLoginSuccess or
                                                // onLoginFailure.
                                                CallLoginApi.handleLoginRequest(switchedAccountUserName, AppUtils.decodeBase64(switchedAccountPassword), OthersFragment.this, 0);
                                            } else {
                                                AppUtils.showInternetError(activity);
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                } else {
                    // Add Account opens the login screen with the addAccount extra set, without
                    // touching the current session here.
                    if (groupPosition == 0 && childPosition == 0) {
                        // Add Account
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("addAccount", "Add Account");
                        startActivity(intent);
                    } else {
                        // Every row outside the accounts group is resolved to its label through
                        // the header at groupPosition. The if-else chain below tests labels in
                        // order, so the first match wins.
                        final String chileInfo = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                        if (chileInfo.equals(App.getContext().getResources().getString(R.string.create_diary))) {
                            Intent intent = new Intent(activity, CreateDiaryActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.view_diary))) {
                            Intent intent = new Intent(activity, ViewDiariesActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.manage_diaries))) {
                            Intent intent = new Intent(activity, ManageDiaryActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.contains("-Tag")) {
                            // Removing the suffix recovers the tag name; for example, 'Sports-Tag'
                            // becomes 'Sports'.
                            String tagName = chileInfo.replace("-Tag", "");
                            tagNameList = new ArrayList<>();
                            feedOptionList = new ArrayList<>();
                            diaryNameList = new ArrayList<>();
                            teacherNameList = new ArrayList<>();
                            // Only the tag option is marked selected. The type, diary and teacher
                            // lists each hold one unselected placeholder, and Date is mapped to
                            // null.
                            tagNameList.add(new Option(tagName, true));
                            feedOptionList.add(new Option("Post", false));
                            diaryNameList.add(new Option("No Diary", false));
                            teacherNameList.add(new Option("No Teacher", false));
                            categoryOptionMap = new HashMap<>();
                            categoryOptionMap = new HashMap<>();
                            categoryOptionMap.put("Type", feedOptionList);
                            categoryOptionMap.put("Diary", diaryNameList);
                            categoryOptionMap.put("Teacher", teacherNameList);
                            categoryOptionMap.put("Tag", tagNameList);
                            categoryOptionMap.put("Date", null);
                            Bundle args = new Bundle();
                            // HashMap is Serializable, so the whole filter fits in one Bundle
                            // entry; the host receives this same Bundle with interaction type 0.
                            args.putSerializable("FILTER_MAP", categoryOptionMap);
                            FeedHomeScreenFragment feedHomeScreenFragment = new FeedHomeScreenFragment();
                            feedHomeScreenFragment.setArguments(args);
                            // The filter reaches the feed only when the host implements
                            // OnFragmentInteractionListener; with any other host the tap has no
                            // visible result.
                            if (getActivity() instanceof OnFragmentInteractionListener) {
                                ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction(0, args);
                            }
                            getChildFragmentManager().beginTransaction().commit();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.online_class))) {
                            Intent intent = new Intent(activity, OnlineClassActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.exam_schedule))) {
                            // The exam schedule is one PDF per class, named by findClassName and
                            // located by school ID and academic year ID. GenericWebView shows it
                            // through an embedding document viewer.
                            String className = findClassName();
                            Intent intent = new Intent(activity, GenericWebView.class);
                            intent.putExtra("url", "https://docs.google.com/viewer?embedded=true&url=" + "https://s3.ap-south-1.amazonaws.com/res.campus-hub.example/" + SP.SCHOOL_ID() + "/" + SP.ACADEMIC_YEAR_ID() + "/exam-schedule/" + className + ".pdf");
                            intent.putExtra("title", "Exam Schedule");
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.track_bus))) {
                            Intent intent = new Intent(activity, BusTrackActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.other_links))) {
                            Intent intent = new Intent(activity, ThirdPartyUrlActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.library_module))) {
                            showLibraryModuleForAllUser();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.lesson_planner))) {
                            showLessonPlanner();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.library_desk))) {
                            showLibraryDeskForAllUser();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.fees)) || chileInfo.equals(App.getContext().getResources().getString(R.string.ivws_fees))) {
                            // Every comparison here is between fixed strings, so the condition is
                            // false and this label opens showPaymentWebPage.
                            if (!"schoola".equals("schoola") && !"schoola".equals("schoolb")) {
                                Intent intent = new Intent(activity, TabHostActivity.class);
                                startActivity(intent);
                            } else {
                                showPaymentWebPage();
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.fees_multiple))) {
                            // prepareMenuList adds this entry only when the same flag is set, so
                            // this check repeats that gate at tap time.
                            if (canMultipleFeesViewShow) {
                                Intent intent = new Intent(activity, FeeBookSelectionActivity.class);
                                startActivity(intent);
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.web_fees_multiple))) {
                            if (canMultipleFeesWebViewShow) {
                                showWebViewFees(R.string.web_fees_multiple);
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.ad_hoc_new_fees))) {
                            // The school ID is read again at tap time. One fixed school gets the
                            // ad hoc fee web form; every other school gets the fees tab host.
                            schoolId = SP.SCHOOL_ID();
                            if (String.valueOf(schoolId).equals("1190427")) {
                                showUploadActivityAdHocFees(R.string.ad_hoc_new_fees);
                            } else {
                                Intent intent = new Intent(activity, TabHostActivity.class);
                                startActivity(intent);
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.pay_your_fees)) || chileInfo.equals(App.getContext().getResources().getString(R.string.online_fee_payment)) || chileInfo.equals(App.getContext().getResources().getString(R.string.ivws_online_fee_payment))) {
                            showPaymentWebPage();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.syllabus))) {
                            Intent intent = new Intent(activity, SyllabusSelectClassSectionActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.online_payment))) {
                            Intent intent = new Intent(activity, OnlinePaymentActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.marksheet))) {
                            Intent intent = new Intent(activity, MarksSheetListingActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.upload_marks))) {
                            Intent intent = new Intent(activity, MarksUploadFilterActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.upload_activity_grades))) {
                            Intent intent = new Intent(activity, ActivityGradeUploadFilterActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.upload_activity_grades_st_pauls))) {
                            Intent intent = new Intent(activity, ActivityGradeUploadFilterActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.upload_activity_grades_combined))) {
                            showUploadActivityGradesCombined();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.upload_activity_grades_combined_st_pauls))) {
                            showUploadActivityGradesCombined();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.upload_attendance))) {
                            Intent intent = new Intent(activity, AttendanceUploadFilterActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.leaves))) {
                            Intent intent = new Intent(activity, UploadLeaveApplicationActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.celebrations))) {
                            Intent intent = new Intent(activity, CelebrationsTabHostActivity.class);
                            // Request code 1 is the code onActivityResult checks before returning
                            // the host's pager to its first page after a successful post.
                            startActivityForResult(intent, 1);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.scheduled_post_report))) {
                            // Limited to types 3 and 4, and it excludes the same fixed user ID
                            // that prepareMenuList keeps out of most entries.
                            if ((userTypeId == 3 || userTypeId == 4) && (SP.USER_ID() != 1851550L)) {
                                showScheduledPostReportWebView();
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.approved_feeds_status))) {
                            if (userTypeId == 3 || userTypeId == 4) {
                                showApprovedFeedsReportWebView();
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.live_class_attendance))) {
                            if (userTypeId == 3 || userTypeId == 4) {
                                showLiveClassAttendanceWebView();
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.advance_attendance))) {
                            // Without the advanced attendance module this opens normal attendance.
                            // With the module, types 5 and 6 get the report view and other types
                            // get the marking screen.
                            if (AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                                if (userTypeId == 5 || userTypeId == 6) {
                                    Intent intent = new Intent(activity, ParentAdvanceAttendanceReport.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, AdvanceAttendanceTabLayout.class);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(activity, AttendanceTabLayout.class);
                                startActivity(intent);
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.group_attendance))) {
                            // Types 5 and 6 see the group attendance report; every other type
                            // opens the group attendance tabs.
                            if (userTypeId == 5 || userTypeId == 6) {
                                startActivity(new Intent(activity, GroupAttendanceReportActivity.class));
                            } else {
                                startActivity(new Intent(activity, GroupAttendanceTabLayout.class));
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.attendance_title))) {
                            // Types 3, 4 and 7 mark attendance; every other type gets the
                            // read-only report.
                            if (userTypeId == 3 || userTypeId == 4 || userTypeId == 7) {
                                Intent intent = new Intent(activity, AttendanceTabLayout.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, ParentAttendanceReport.class);
                                startActivity(intent);
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.leave_application))) {
                            // Type 3 manages leave applications and types 5 and 6 list their own;
                            // a tap by any other type does nothing.
                            if (userTypeId == 3) {
                                Intent intent = new Intent(activity, LeaveManagementTabHostActivity.class);
                                startActivity(intent);
                            } else if (userTypeId == 5 || userTypeId == 6) {
                                Intent intent = new Intent(activity, UserLeaveListingActivity.class);
                                startActivity(intent);
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.like_on_facebook))) {
                            // Fetches the school's social links and opens the first link whose
                            // type equals 'Facebook', ignoring case. A missing body or links list,
                            // any exception, or a failed call all fall back to the default page
                            // string set at the top of each handler.
                            FetchSocialMediaRequest fetchSocialMediaRequest = new FetchSocialMediaRequest();
                            fetchSocialMediaRequest.setSchoolId(String.valueOf(SP.SCHOOL_ID()));
                            Call<FetchSocialMediaLinkResponse> fetchSocialMediaCall = PeltavioRestClient.getInstance().getApiService().fetchSocialMedia(fetchSocialMediaRequest);
                            fetchSocialMediaCall.enqueue(new Callback<FetchSocialMediaLinkResponse>() {
                                @Override
                                public void onResponse(Call<FetchSocialMediaLinkResponse> call, Response<FetchSocialMediaLinkResponse> response) {
                                    hideProgress();
                                    String socialMediaUrl = "https://www.facebook.com/campushub/";
                                    try {
                                        // The body is dereferenced before it is checked for null,
                                        // so a null body throws here and the catch below opens the
                                        // default page.
                                        if (response.body().getResponseObject() != null) {
                                            if (response.body() != null && response.body().getResponseObject().getLinks() != null) {
                                                for (SocialMediaLink link : response.body().getResponseObject().getLinks()) {
                                                    if ("Facebook".equalsIgnoreCase(link.getType())) {
                                                        socialMediaUrl = link.getUrl();
                                                        break;
                                                    }
                                                }
                                            }
                                            Intent intent = new Intent(activity, FacebookLikeActivity.class);
                                            intent.putExtra("socialMediaUrl", socialMediaUrl);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(activity, FacebookLikeActivity.class);
                                            intent.putExtra("socialMediaUrl", socialMediaUrl);
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        Intent intent = new Intent(activity, FacebookLikeActivity.class);
                                        intent.putExtra("socialMediaUrl", "https://www.facebook.com/campushub/");
                                        startActivity(intent);
                                        Log.e("error==", e.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(Call<FetchSocialMediaLinkResponse> call, Throwable t) {
                                    hideProgress();
                                    String socialMediaUrl = "https://www.facebook.com/campushub/";
                                    Intent intent = new Intent(activity, FacebookLikeActivity.class);
                                    intent.putExtra("socialMediaUrl", socialMediaUrl);
                                    startActivity(intent);
                                }
                            });
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.feed_approval))) {
                            Intent intent = new Intent(activity, UnapprovedFeedList.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.message_approval))) {
                            Intent intent = new Intent(activity, UnapprovedMessageListing.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.logout))) {
                            showLogoutDialog();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.version))) {
                            showAPPVersionReleaseInfo();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.competitions))) {
                            Intent intent = new Intent(activity, CompetitionsActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.elm))) {
                            Intent intent = new Intent(activity, EmployeeLeaveManagementActivity.class);
                            // ELM_OPTION chooses the screen inside
                            // EmployeeLeaveManagementActivity: 1, 2 and 3 match the first three
                            // ELM labels, in the order prepareMenuList adds them.
                            intent.putExtra("ELM_OPTION", 1);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.view_leave_count))) {
                            Intent intent = new Intent(activity, EmployeeLeaveManagementActivity.class);
                            intent.putExtra("ELM_OPTION", 2);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.leave_status_Approval))) {
                            Intent intent = new Intent(activity, EmployeeLeaveManagementActivity.class);
                            intent.putExtra("ELM_OPTION", 3);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.emp_attendance_report))) {
                            try {
                                Class<?> className = null;
                                Bundle bundle = null;
                                // The web-view class is loaded by name. If the class cannot be
                                // found, the exception is only printed and the tap does nothing.
                                className = Class.forName("com.peltavio.fragments.FeeGenericWebView");
                                bundle = new Bundle();
                                Calendar calender = Calendar.getInstance();
                                // The month is the full month name in the device's default locale,
                                // for example 'March' under an English locale, and the year is the
                                // four-digit calendar year. Both go into the query string that is
                                // Base64-encoded as the params value.
                                SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.getDefault());
                                String month_name = month_date.format(calender.getTime());
                                int year_name = calender.get(Calendar.YEAR);
                                bundle.putString("url", "https://web.campus-hub.example/elm/webview/monthAndYearWiseEmployeeAttendanceReport.html?params=" + AppUtils.encodeBase64("schoolId=" + SP.SCHOOL_ID() + "&yearId=" + year_name + "&employeeId=" + SP.USER_ID() + "&monthId=" + month_name));
                                bundle.putString("title", App.getContext().getResources().getString(R.string.emp_attendance_report));
                                Intent intent = new Intent(getActivity(), className);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.expense))) {
                            Intent intent = new Intent(activity, ExpenseModuleActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.documents))) {
                            startActivity(new Intent(activity, CertificatesActivity.class));
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.escort_card))) {
                            // Child and own profiles are read from the local database on a worker
                            // thread. The dialog is built back on the main looper, and
                            // showEscortCardDialog hides the progress dialog shown here.
                            showProgress();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The child profile is looked up with type ID '5', while the
                                    // user's own profile uses the current type ID.
                                    Profile studentDetails = AppUtils.databaseHandler.fetchChildDetails(SP.CHILD_ID() + "", "5");
                                    Profile parentDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(SP.USER_ID()), "" + userTypeId);
                                    final Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showEscortCardDialog(studentDetails, parentDetails);
                                        }
                                    });
                                }
                            }).start();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.contact_us))) {
                            // Opens a chat link with a fixed phone number through ACTION_VIEW, so
                            // any app registered for that link handles it.
                            Uri contactUs = Uri.parse("https://api.whatsapp.com/send?phone=+915550100100&text=");
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, contactUs);
                            startActivity(sendIntent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.faq))) {
                            Intent intent = new Intent(activity, FAQActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.about_us))) {
                            Intent intent = new Intent(activity, AboutUsActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.watch_tutorial))) {
                            Intent intent = new Intent(activity, SliderActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.website))) {
                            Intent intent = new Intent(activity, ViewWebsiteActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.privacy_policy))) {
                            Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.terms_of_use))) {
                            try {
                                Class<?> className = null;
                                Bundle bundle = null;
                                // Terms of use reuses GenericWebView with a fixed page and the
                                // localized title.
                                className = Class.forName("com.peltavio.fragments.GenericWebView");
                                bundle = new Bundle();
                                bundle.putString("url", "https://campus-hub.example/privacy-policy/");
                                bundle.putString("title", getString(R.string.terms_of_use));
                                Intent intent = new Intent(getActivity(), className);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.notifications))) {
                            Intent intent = new Intent(activity, NotificationsScreen.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.create_shortcut))) {
                            startActivity(new Intent(activity, EditShortcutActivity.class));
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.library))) {
                            Intent intent = new Intent(activity, AddBookActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.bug_report))
                                || chileInfo.equals(App.getContext().getResources().getString(R.string.raise_ticket))) {
                            // Types 3 and 4 go to the support ticket web form; all other types use
                            // the in-app bug report screen.
                            if (userTypeId == 3 || userTypeId == 4) {
                                try {
                                    Class<?> className = null;
                                    Bundle bundle = null;
                                    className = Class.forName("com.peltavio.fragments.GenericWebView");
                                    bundle = new Bundle();
                                    bundle.putString("url", "https://support.campus-hub.example/support/tickets/new");
                                    bundle.putString("title", "Raise a ticket");
                                    Intent intent = new Intent(getActivity(), className);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Intent intent = new Intent(activity, BugReportActivity.class);
                                startActivity(intent);
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.requst_sms_topup))) {
                            Intent intent = new Intent(activity, SMSActivity.class);
                            // position selects the section of the SMS screen: 0 top-up, 1 balance,
                            // 2 outstanding payment, 3 recharge history and 4 transactions,
                            // matching the order of smsList in prepareMenuList.
                            intent.putExtra("position", 0);
                            intent.putExtra("title", App.getContext().getResources().getString(R.string.requst_sms_topup));
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.check_sms_balance))) {
                            Intent intent = new Intent(activity, SMSActivity.class);
                            intent.putExtra("title", App.getContext().getResources().getString(R.string.check_sms_balance));
                            intent.putExtra("position", 1);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.outstanding_payment))) {
                            Intent intent = new Intent(activity, SMSActivity.class);
                            intent.putExtra("position", 2);
                            intent.putExtra("title", App.getContext().getResources().getString(R.string.outstanding_payment));
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.recharge_history))) {
                            Intent intent = new Intent(activity, SMSActivity.class);
                            intent.putExtra("position", 3);
                            intent.putExtra("title", App.getContext().getResources().getString(R.string.recharge_history));
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.transaction_details))) {
                            Intent intent = new Intent(activity, SMSActivity.class);
                            intent.putExtra("position", 4);
                            intent.putExtra("title", App.getContext().getResources().getString(R.string.transaction_details));
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.english))) {
                            // Choosing the language already stored in languageSelected returns
                            // early. Otherwise the change goes through a confirmation dialog
                            // before the process restarts.
                            if (AppUtils.sharedpreferences != null && AppUtils.sharedpreferences.getString("languageSelected", "").equals("en")) {
                                return false;
                            } else {
                                changeLangTo("en", false);
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.hindi))) {
                            if (AppUtils.sharedpreferences != null && AppUtils.sharedpreferences.getString("languageSelected", "").equals("hi")) {
                                return false;
                            } else {
                                changeLangTo("hi", false);
                            }
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.bengali))) {
                            Toast.makeText(activity, "Coming soon!!", Toast.LENGTH_SHORT).show();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.time_table))) {
                            Intent intent;
                            // Type 3 first chooses a timetable version; every other type opens the
                            // timetable directly.
                            if (userTypeId == 3) {
                                intent = new Intent(activity, TimeTableVersionSelectionActivity.class);
                            } else {
                                intent = new Intent(activity, NewTimeTableActivity.class);
                            }
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.teaching_assistant))) {
                            startActivity(new Intent(activity, TeachingAssistantSelectionActivity.class));
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.examinations))) {
                            Intent intent = new Intent(activity, ExaminationListingActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.view_result))) {
                            Intent intent = new Intent(activity, ResultFilterActivity.class);
                            startActivity(intent);
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.refer_school))) {
                            startActivity(new Intent(activity, ReferYourSchoolActivity.class));
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.day_logger))) {
                            startActivity(new Intent(activity, DayLoggerActivity.class));
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.rate_us))) {
                            // Looks up this school's app URL and opens it restricted to one
                            // package. If no activity in that package can take it,
                            // ActivityNotFoundException is caught and the URL is opened with any
                            // handler. A missing or empty responseObject opens nothing; other
                            // exceptions are only logged.
                            FetchAppUrlRequest fetchAppUrlRequest = new FetchAppUrlRequest();
                            fetchAppUrlRequest.setSchoolId(String.valueOf(SP.SCHOOL_ID()));
                            Call<FetchAppUrlResponse> fetchAppUrlCall = PeltavioRestClient.getInstance().getApiService().fetchAppUrl(fetchAppUrlRequest);
                            fetchAppUrlCall.enqueue(new Callback<FetchAppUrlResponse>() {
                                @Override
                                public void onResponse(Call<FetchAppUrlResponse> call, Response<FetchAppUrlResponse> response) {
                                    hideProgress();
                                    try {
                                        if (response.body().getResponseObject() != null && !response.body().getResponseObject().isEmpty()) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            try {
                                                intent.setData(Uri.parse(response.body().getResponseObject().get(0).getAppFlavours().getAppUrl()));
                                                intent.setPackage("schoola");
                                                getContext().startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getResponseObject().get(0).getAppFlavours().getAppUrl()));
                                                getContext().startActivity(viewIntent);
                                            }
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        Log.e("error==", e.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(Call<FetchAppUrlResponse> call, Throwable t) {
                                    hideProgress();
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.rfid))) {
                            updateRFIDStatus();
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.fee_receipt))) {
                            // Type 6 accounts look up their child's admission number; all other
                            // types look up their own.
                            long userId;
                            if (SP.USER_TYPE_ID() == 6) {
                                userId = SP.CHILD_ID();
                            } else {
                                userId = SP.USER_ID();
                            }
                            FetchAdmissionNumberInput fetchAdmissionNumberInput = new FetchAdmissionNumberInput();
                            fetchAdmissionNumberInput.setUserId(userId);
                            fetchAdmissionNumberInput.setSchoolId(SP.SCHOOL_ID());
                            Call<FetchAdmissionNumberOutput> fetchAdmissionNumberOutputCall = PeltavioRestClient.getInstance().getApiService().fetchAdmissionNumber(fetchAdmissionNumberInput);
                            fetchAdmissionNumberOutputCall.enqueue(new Callback<FetchAdmissionNumberOutput>() {
                                @Override
                                public void onResponse(Call<FetchAdmissionNumberOutput> call, Response<FetchAdmissionNumberOutput> response) {
                                    hideProgress();
                                    Intent intent = new Intent(activity, FeeReceiptListingActivity.class);
                                    try {
                                        // A null admission number, or any failure reading the
                                        // body, still opens the screen, with an empty admission
                                        // number.
                                        if (response.body().getAdmissionNumber() != null) {
                                            intent.putExtra("admissionNumber", response.body().getAdmissionNumber());
                                        } else {
                                            intent.putExtra("admissionNumber", "");
                                        }
                                    } catch (Exception e) {
                                        intent.putExtra("admissionNumber", "");
                                    }
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailure(Call<FetchAdmissionNumberOutput> call, Throwable t) {
                                    hideProgress();
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (chileInfo.equals(App.getContext().getResources().getString(R.string.student_details))) {
                            // Same admission number lookup as the fee receipt branch, but the
                            // result opens the student details screen.
                            long userId = 0L;
                            if (SP.USER_TYPE_ID() == 6) {
                                userId = SP.CHILD_ID();
                            } else {
                                userId = SP.USER_ID();
                            }
                            FetchAdmissionNumberInput fetchAdmissionNumberInput = new FetchAdmissionNumberInput();
                            fetchAdmissionNumberInput.setUserId(userId);
                            fetchAdmissionNumberInput.setSchoolId(SP.SCHOOL_ID());
                            Call<FetchAdmissionNumberOutput> fetchAdmissionNumberOutputCall = PeltavioRestClient.getInstance().getApiService().fetchAdmissionNumber(fetchAdmissionNumberInput);
                            fetchAdmissionNumberOutputCall.enqueue(new Callback<FetchAdmissionNumberOutput>() {
                                @Override
                                public void onResponse(Call<FetchAdmissionNumberOutput> call, Response<FetchAdmissionNumberOutput> response) {
                                    hideProgress();
                                    Intent intent = new Intent(activity, StudentDetailsActivity.class);
                                    try {
                                        if (response.body().getAdmissionNumber() != null) {
                                            intent.putExtra("admissionNumber", response.body().getAdmissionNumber());
                                        } else {
                                            intent.putExtra("admissionNumber", "");
                                        }
                                    } catch (Exception e) {
                                        intent.putExtra("admissionNumber", "");
                                    }
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailure(Call<FetchAdmissionNumberOutput> call, Throwable t) {
                                    hideProgress();
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
                return false;
            }
        });

    }

    /**
     * Asks the server for a payment URL using the school, academic year and student IDs, with the
     * current user's ID as the parent ID. It then opens that URL in PayGenericWebView, titled with
     * the feeType string resource. The body is read as raw JSON: isOk must be true and
     * responseObject must hold url. When isOk is false, the only effect is hiding the progress
     * dialog.
     */
    private void showWebViewFees(int feeType) {
        long schoolId = SP.SCHOOL_ID();
        long academicYearId = SP.ACADEMIC_YEAR_ID();
        long studentId = SP.STUDENT_ID();
        long parentId = SP.USER_ID();
        FeesWebviewLinkGetString feesWebviewLinkGetString = new FeesWebviewLinkGetString();
        feesWebviewLinkGetString.setSchoolId(schoolId);
        feesWebviewLinkGetString.setStudentId(studentId);
        feesWebviewLinkGetString.setParentId(parentId);
        feesWebviewLinkGetString.setAcademic_year_id(academicYearId);
        Call<ResponseBody> responseBodyCall = PeltavioRestClient.getInstance().getApiService().getPaymentUrlForWebView(feesWebviewLinkGetString);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads and consumes the body and can throw IOException, which is
                        // handled below by hiding the progress dialog.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getBoolean("isOk")) {
                            JSONObject responseObject = jsonObject.getJSONObject("responseObject");
                            String url = responseObject.getString("url");
                            try {
                                Class<?> className = null;
                                Bundle bundle = null;
                                className = Class.forName("com.peltavio.fragments.PayGenericWebView");
                                bundle = new Bundle();
                                bundle.putString("url", url);
                                bundle.putString("title", App.getContext().getResources().getString(feeType));
                                Intent intent = new Intent(getActivity(), className);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            hideProgress();
                        }
                    } catch (IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing isOk, responseObject or url key, is
                        // rethrown as an unchecked exception from inside the callback.
                        throw new RuntimeException(e);
                    }
                } else {
                    hideProgress();
                    // requireContext throws IllegalStateException if the fragment is no longer
                    // attached when this callback runs.
                    Toast.makeText(requireContext(), App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                Toast.makeText(requireContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Reloads diary tags from the local database. prepareMenuList calls tagList.size() without a
     * null check, so this must run before every rebuild; onCreateView and onResume both make sure
     * of that.
     */
    private void showDiaryTags() {
        tagList = new ArrayList<>();
        tagList = AppUtils.databaseHandler.getDiaryTagData();
    }

    /**
     * Callback the host implements for tag filtering: type identifies the request (the tag branch
     * passes 0), and the Bundle carries FILTER_MAP.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int type, Bundle bundle);
    }

    /**
     * Opens a fixed external fee form in GenericWebView, titled with the string resource passed as
     * feeType. Any failure to load the class or start the activity is only printed.
     */
    private void showUploadActivityAdHocFees(int feeType) {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");
            bundle = new Bundle();
            bundle.putString("url", "https://forms.fees-portal.example/schoole/add");
            Log.e("url", "https://web.campus-hub.example/Marks/uploadGradesByTeacher.html" + "?=" + AppUtils.encodeBase64("" + SP.USER_ID()));
            bundle.putString("title", App.getContext().getResources().getString(feeType));
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored class-section name to the lowercase word used as the exam schedule PDF file
     * name. It tests prefixes in order and returns 'not-found' when none match. The ' -' after
     * each roman numeral stops short prefixes from matching longer ones: 'VII - B' fails 'VI -'
     * because its third character is 'I', not a space, so it reaches the 'seven' branch.
     */
    private String findClassName() {
        String className = "not-found";
        String userClassName = SP.USER_CLASS_NAME();
        if (userClassName.startsWith("KG -")) {
            className = "kg";
        } else if (userClassName.startsWith("P -") || userClassName.startsWith("PREP. -")) {
            className = "prep";
        } else if (userClassName.startsWith("T -") || userClassName.startsWith("TODDLER -")) {
            className = "toddler";
        } else if (userClassName.startsWith("I -")) {
            className = "one";
        } else if (userClassName.startsWith("II -")) {
            className = "two";
        } else if (userClassName.startsWith("III -")) {
            className = "three";
        } else if (userClassName.startsWith("IV -")) {
            className = "four";
        } else if (userClassName.startsWith("V -")) {
            className = "five";
        } else if (userClassName.startsWith("VI -")) {
            className = "six";
        } else if (userClassName.startsWith("VII -")) {
            className = "seven";
        } else if (userClassName.startsWith("VIII -")) {
            className = "eight";
        } else if (userClassName.startsWith("IX -") || userClassName.startsWith("CLASS IX")) {
            // Some class names carry other text in place of ' -', so those exact prefixes are
            // listed as alternatives in this branch and the next ones.
            className = "nine";
        } else if (userClassName.startsWith("X -") || userClassName.startsWith("X 20 - 21")) {
            className = "ten";
        } else if (userClassName.startsWith("XI Arts -") || userClassName.startsWith("XI Com -") || userClassName.startsWith("XI FMM -") || userClassName.startsWith("XI Sc -")) {
            className = "eleven";
        } else if (userClassName.startsWith("XII Arts -") || userClassName.startsWith("XII Arts 20 - 21") || userClassName.startsWith("XII Com -") || userClassName.startsWith("XII Com 20 - 21") || userClassName.startsWith("XII FMM -") || userClassName.startsWith("XII FMM 20 - 21") || userClassName.startsWith("XII Sc -") || userClassName.startsWith("XII Sc 20-21")) {
            className = "twelve";
        } else if (userClassName.startsWith("Admission")) {
            className = "admission";
        } else if (userClassName.startsWith("ALUMINI")) {
            className = "alumni";
        } else if (userClassName.startsWith("DEMO")) {
            // DEMO classes share the PDF of the 'one' class.
            className = "one";
        } else if (userClassName.startsWith("Enquiry")) {
            className = "enquiry";
        }
        return className;
    }

    /**
     * Opens the teacher grade upload page, with the user ID Base64-encoded into the query. The
     * title defaults to the combined-grades label; the alternative title applies only when the two
     * fixed flavour strings are equal.
     */
    private void showUploadActivityGradesCombined() {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");
            bundle = new Bundle();
            Log.e("imageUrl===", "https://web.campus-hub.example/Marks/uploadGradesByTeacher.html" + "?=" + AppUtils.encodeBase64("" + SP.USER_ID()));
            bundle.putString("url", "https://web.campus-hub.example/Marks/uploadGradesByTeacher.html" + "?=" + AppUtils.encodeBase64("" + SP.USER_ID()));
            bundle.putString("title", App.getContext().getResources().getString(R.string.upload_activity_grades_combined));
            if ("schoola".equals("schoolf"))
                bundle.putString("title", App.getContext().getResources().getString(R.string.upload_activity_grades_combined_st_pauls));
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the school's library book list. The encoded params hold the school ID plus fixed
     * values Limit=1000, LastUserId=0 and Order=1.
     */
    private void showLibraryModuleForAllUser() {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");
            bundle = new Bundle();
            bundle.putString("url", "https://web.campus-hub.example/library/webview/libraryBookDetails.html" + "?params=" + AppUtils.encodeBase64("SchoolId=" + SP.SCHOOL_ID() + "&Limit=1000&LastUserId=0&Order=1"));
            bundle.putString("title", App.getContext().getResources().getString(R.string.library_module));
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the lesson planner, passing the school, academic year and user IDs as one
     * Base64-encoded params value.
     */
    private void showLessonPlanner() {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");
            bundle = new Bundle();
            bundle.putString("url", "https://web.campus-hub.example/LessonPlanner/teacher/lessonPlannerWebView.html" + "?params=" + AppUtils.encodeBase64("schoolId=" + SP.SCHOOL_ID() + "&academicYearId=" + SP.ACADEMIC_YEAR_ID() + "&userId=" + SP.USER_ID()));
            bundle.putString("title", App.getContext().getResources().getString(R.string.lesson_planner));
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the library desk, passing the current user's ID as studentId together with the school
     * ID and user type ID, encoded as params.
     */
    private void showLibraryDeskForAllUser() {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");
            bundle = new Bundle();
            bundle.putString("url", "https://web.campus-hub.example/elm/webview/studentBooksCartRequests.html" + "?params=" + AppUtils.encodeBase64("schoolId=" + SP.SCHOOL_ID() + "&studentId=" + SP.USER_ID() + "&userTypeId=" + SP.USER_TYPE_ID()));
            bundle.putString("title", App.getContext().getResources().getString(R.string.library_desk));
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed online fee payment page with a fixed English title; every fee label routed
     * here shows the same page.
     */
    private void showPaymentWebPage() {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");
            bundle = new Bundle();
            bundle.putString("url", "https://www.schoola.example/online-fee-payment/");
            bundle.putString("title", "Online Fee Payment");
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the approved-feeds report, with the user, school, academic year and type IDs encoded
     * into the query.
     */
    private void showApprovedFeedsReportWebView() {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");

            // The leading "" makes each + a string concatenation, so '|' is appended as a
            // character rather than added as a number. Example: user 12, school 34, year 5 and
            // type 3 give '12|34|5|3' before encoding.
            String query = "" + SP.USER_ID()
                    + '|' + SP.SCHOOL_ID()
                    + '|' + SP.ACADEMIC_YEAR_ID()
                    + '|' + SP.USER_TYPE_ID();

            bundle = new Bundle();
            bundle.putString("url", "https://web.campus-hub.example/feeds/approveFeedStatus/approvedFeedStatusWeb.html" + "?=" + AppUtils.encodeBase64(query));
            bundle.putString("title", "Approved Feeds");
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the scheduled-posts report, with only the user ID encoded into the query.
     */
    private void showScheduledPostReportWebView() {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");
            String query = "" + SP.USER_ID();
            bundle = new Bundle();
            bundle.putString("url", "https://web.campus-hub.example/AppReports/userScheduledPosts.html" + "?=" + AppUtils.encodeBase64(query));
            bundle.putString("title", "Scheduled Posts");
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLiveClassAttendanceWebView() {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");

            // School, academic year and user IDs are joined by '|' in that order; the encoded
            // value follows a fixed l=1 parameter in the query.
            String query = "" + SP.SCHOOL_ID()
                    + '|' + SP.ACADEMIC_YEAR_ID()
                    + '|' + SP.USER_ID();

            bundle = new Bundle();
            bundle.putString("url", "https://web.campus-hub.example/Attendance/liveClassAttendanceReport.html" + "?l=1&=" + AppUtils.encodeBase64(query));
            bundle.putString("title", "Live Class Attendance Report");
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed release-notes page in GenericWebView.
     */
    private void showAPPVersionReleaseInfo() {
        try {
            Class<?> className = null;
            Bundle bundle = null;
            className = Class.forName("com.peltavio.fragments.GenericWebView");
            bundle = new Bundle();
            bundle.putString("url", "https://campus-hub.example/category/releases/");
            bundle.putString("title", "Campus Hub App Release Info");
            // Uses the alternative title only when the app_name resource equals one fixed name.
            if (Objects.equals(getString(R.string.app_name), "Example Academy"))
                bundle.putString("title", "Example Academy App Release Info");
            Intent intent = new Intent(getActivity(), className);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any code other than 'en' is shown as Hindi in the message. Yes posts the confirmed change to
     * the main looper; No has no listener, so the dialog simply closes.
     */
    private void showLangChangeConfirmation(String lang) {
        String language = lang.equals("en") ? "English" : "Hindi";
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_switch_the_language_to) + " " + language + "?")
                .setPositiveButton(App.getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                changeLangTo(lang, true);
                            }
                        });
                    }
                }).setNegativeButton(App.getContext().getResources().getString(R.string.no), null).show();
    }

    /**
     * Works in two steps: an unconfirmed call only shows the dialog, and a confirmed call stores
     * the code, sets the locale and restarts the app. Does nothing when the host is missing or
     * finishing.
     */
    private void changeLangTo(String lang, boolean confirmed) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!confirmed) {
                showLangChangeConfirmation(lang);
            } else {
                editor.putString("languageSelected", lang);
                // commit writes synchronously, so the choice is on disk before the process is
                // restarted; apply is tried only if commit reports failure.
                if (!editor.commit()) {
                    editor.apply();
                }

                Lingver.getInstance().setLocale(getActivity(), lang);
                // ProcessPhoenix restarts the app process at SplashScreen, so all in-memory state,
                // including this fragment, is discarded and the new locale applies from a fresh
                // start.
                ProcessPhoenix.triggerRebirth(getActivity(), new Intent(getActivity(), SplashScreen.class));
            }
        }
    }

    /**
     * Fills the escort card layout from the child and parent profiles; a null email shows 'NA'.
     * Hides the progress dialog first, because it is reached from the escort card branch after its
     * background lookup.
     */
    private void showEscortCardDialog(Profile studentDetails, Profile parentDetails) {
        hideProgress();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        View alertCustomdialog = LayoutInflater.from(activity).inflate(R.layout.layout_escort_card, null);
        alertBuilder.setView(alertCustomdialog);
        ImageView ivStudentPic = alertCustomdialog.findViewById(R.id.ivStudentPic);
        ImageView ivParentPic = alertCustomdialog.findViewById(R.id.ivParentPic);
        TextView tvStudentName = alertCustomdialog.findViewById(R.id.tvStudentName);
        TextView tvParentName = alertCustomdialog.findViewById(R.id.tvParentName);
        TextView tvParentClassSection = alertCustomdialog.findViewById(R.id.tvParentClassSection);
        TextView tvClassSection = alertCustomdialog.findViewById(R.id.tvClassSection);
        TextView tvStudentEmail = alertCustomdialog.findViewById(R.id.tvStudentEmail);
        TextView tvParentEmail = alertCustomdialog.findViewById(R.id.tvParentEmail);
        tvStudentName.setText(studentDetails.getName());
        tvClassSection.setText(studentDetails.getClassSectionName());
        tvStudentEmail.setText(studentDetails.getEmailAddress() != null ? studentDetails.getEmailAddress() : "NA");
        tvParentName.setText(parentDetails.getName());
        tvParentClassSection.setText(parentDetails.getClassName());
        tvParentEmail.setText(parentDetails.getEmailAddress() != null ? parentDetails.getEmailAddress() : "NA");
        // A picture path without either marker substring is treated as relative and prefixed with
        // AppUtils.IMAGES_BASE_URL; a path containing either marker is loaded as given. An empty
        // value loads the placeholder drawable directly.
        if (AppUtils.stringNotEmpty(studentDetails.getProfilePicture())) {
            if (!studentDetails.getProfilePicture().contains("cloudinary") && !studentDetails.getProfilePicture().contains("institution")) {
                Picasso.get().load(AppUtils.IMAGES_BASE_URL + studentDetails.getProfilePicture()).placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder)).into(ivStudentPic);
            } else {
                Picasso.get().load(studentDetails.getProfilePicture()).placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder)).into(ivStudentPic);
            }
        } else {
            Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder)).into(ivStudentPic);
        }

        if (AppUtils.stringNotEmpty(parentDetails.getProfilePicture())) {
            if (!parentDetails.getProfilePicture().contains("cloudinary") && !parentDetails.getProfilePicture().contains("institution")) {
                Picasso.get().load(AppUtils.IMAGES_BASE_URL + parentDetails.getProfilePicture()).placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder)).into(ivParentPic);
            } else {
                Picasso.get().load(parentDetails.getProfilePicture()).placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder)).into(ivParentPic);
            }
        } else {
            Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder)).into(ivParentPic);
        }
        alertBuilder.setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        // The dialog is not shown if the host is finishing by the time the database work returns.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * The positive button reads Deactivate when rfidState is stored true and Activate otherwise.
     * Confirming shows progress and sends the opposite of the stored state to the server.
     */
    private void updateRFIDStatus() {
        new AlertDialog.Builder(activity)
                .setTitle(App.getContext().getResources().getString(R.string.rfid_status))
                .setMessage(App.getContext().getResources().getString(R.string.update_rfid_status))
                .setPositiveButton(AppUtils.sharedpreferences.getBoolean("rfidState", false) ? App.getContext().getResources().getString(R.string.deactivate) : App.getContext().getResources().getString(R.string.activate), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress();
                        updateRFIDDataToServer();
                    }
                })
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void updateRFIDDataToServer() {
        // The request carries the school ID and the negated stored state; for example, stored
        // false sends true.
        UpdateRFIDRequest updateRFIDRequest = new UpdateRFIDRequest(SP.SCHOOL_ID(), !AppUtils.sharedpreferences.getBoolean("rfidState", false));
        Call<DefaultResponse> defaultResponseCall = PeltavioRestClient.getInstance().getApiService().updateRFIDState(updateRFIDRequest);
        defaultResponseCall.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideProgress();
                // An unsuccessful status or an empty body leaves rfidState unchanged and only
                // shows the error toast.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success the stored flag is flipped locally rather than read back from the
                // response, and notifyDataSetChanged redraws the list with the new state.
                editor.putBoolean("rfidState", !AppUtils.sharedpreferences.getBoolean("rfidState", false));
                editor.apply();
                listAdapter.notifyDataSetChanged();
                Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads tags, then on a worker thread refreshes each stored account and the accounts rows,
     * posts prepareMenuList to the main looper and clears hasUpdatedProfileDetails. Any exception
     * in that thread is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        showDiaryTags();
        Thread accounts = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listDataChild != null && listDataChild.get(App.getContext().getResources().getString(R.string.accounts)) != null) {
                        List<Account> storedAccounts = AppUtils.databaseHandler.getAllAccountList();
                        // Starts at 1 because child 0 of the accounts group is the Add Account
                        // row.
                        int listPositionOffset = 1;
                        for (Account account : storedAccounts) {
                            // User ID, id, Username, Password, Profile Name, Profile Photo
                            AppUtils.databaseHandler.addAccount(new Account(account.getLoginUserId(), account.getUserId(), account.getUserName(), account.getPassword(), account.getProfileName(), account.getProfilePhoto()));
                            if (listDataChild.get(App.getContext().getResources().getString(R.string.accounts)) != null) {
                                String childName = AppUtils.databaseHandler.fetchChildNameOfParent(account.getUserId());
                                // For type 6, labels read 'Child(C/O:- Profile),id,photo', and the
                                // label stays empty when no child name is found. Other types read
                                // 'Profile(Child),id,photo', or 'Profile,id,photo' without a
                                // child.
                                if (SP.USER_TYPE_ID() == 6) {
                                    if (!childName.isEmpty()) {
                                        childName += account.getProfileName().isEmpty() ? "" : "(C/O:- " + account.getProfileName() + ")";
                                        childName += "," + account.getUserId() + "," + account.getProfilePhoto();
                                    }
                                } else {
                                    childName = account.getProfileName() + (childName.isEmpty() ? "" : "(" + childName + ")") + "," + account.getUserId() + "," + account.getProfilePhoto();
                                }
                                // Appends when the list has no row at this offset yet, and
                                // replaces the row otherwise. A list holding only Add Account has
                                // size 1, so at offset 1 the test 0 < 1 holds and the row is added
                                // at index 1.
                                if (listDataChild.get(App.getContext().getResources().getString(R.string.accounts)).size() - 1 < listPositionOffset)
                                    listDataChild.get(App.getContext().getResources().getString(R.string.accounts)).add(listPositionOffset, childName);
                                else
                                    listDataChild.get(App.getContext().getResources().getString(R.string.accounts)).set(listPositionOffset, childName);
                                listPositionOffset++;
                            }
                        }
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The menu is rebuilt on the main thread because prepareMenuList
                            // touches the list view and the adapter; the rebuild replaces the rows
                            // refreshed above.
                            prepareMenuList();
                        }
                    });

                    // The editor is null when no preferences existed at onViewCreated; in that
                    // case the flag is left as it is.
                    if (editor != null) {
                        editor.remove("hasUpdatedProfileDetails");
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        accounts.start();
    }

    /**
     * Rebuilds headers and child lists from scratch on every call, then creates the adapter once
     * or passes it the new data. Headers are added first; child lists are then attached through a
     * running index, resourceNumber, in the same order and under the same conditions. Any header
     * added or removed here therefore needs a matching put below. The method also stores several
     * tab flags through the editor.
     */
    public void prepareMenuList() {
        if (AppUtils.sharedpreferences != null && Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")) != 0) {
            accountList = AppUtils.databaseHandler.getAllAccountList();
        }
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        listDataHeader.add(App.getContext().getResources().getString(R.string.accounts));

        // Same emptiness test as the one guarding the tag child list below, which keeps the header
        // paired with its children.
        if (tagList.size() > 0) {
            listDataHeader.add(App.getContext().getResources().getString(R.string.diaries_Tag));
        }

        // Comparing the fixed flavour strings makes this condition true, so the Documents header
        // is added. It later receives the fee receipt and exam schedule children under the same
        // test.
        if ("schoola".equals("schoola") || "schoola".equals("schoolb") || "schoola".equals("schoolc")) {
            listDataHeader.add(App.getContext().getResources().getString(R.string.documents));
        }

        listDataHeader.add(App.getContext().getResources().getString(R.string.attd_time_table));

        // Marks entries: types 5 and 6 view marksheets, and types 3 and 4 with an edit right on
        // feature 92 (canUploadMarks) get the upload entries. Each upload entry is further gated
        // by its module flag and by the fixed excluded user ID.
        List<String> marksSheetList = new ArrayList<>();
        if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
            if (userTypeId == 5 || userTypeId == 6) {
                marksSheetList.add(App.getContext().getResources().getString(R.string.marksheet));
            }
            if (canUploadMarks() && (userTypeId == 3 || userTypeId == 4)) {
                marksSheetList.add(App.getContext().getResources().getString(R.string.upload_marks));
                if (AppUtils.sharedpreferences.getBoolean("hasUploadBasicGrade", false)) {
                    if ("schoola".equals("schoolf"))
                        marksSheetList.add(App.getContext().getResources().getString(R.string.upload_activity_grades_combined_st_pauls));
                    else {
                        if (SP.USER_ID() != 1851550L)
                            marksSheetList.add(App.getContext().getResources().getString(R.string.upload_activity_grades_combined));
                    }
                }
                if (AppUtils.sharedpreferences.getBoolean("hasUploadCombinedGrade", false)) {
                    if ("schoola".equals("schoolf"))
                        marksSheetList.add(App.getContext().getResources().getString(R.string.upload_activity_grades_st_pauls));
                    else
                        marksSheetList.add(App.getContext().getResources().getString(R.string.upload_activity_grades));
                }
                if (SP.USER_ID() != 1851550L)
                    marksSheetList.add(App.getContext().getResources().getString(R.string.upload_attendance));
            }
        }

        // The header is added only when at least one marks entry qualifies, matching the put
        // guarded by the same test below.
        if (!marksSheetList.isEmpty()) {
            listDataHeader.add(App.getContext().getResources().getString(R.string.marksheet));
        }

        // The fixed user ID excluded here also loses the diaries, examinations, like-us, events
        // and help headers, and the puts below skip the matching child lists.
        if (SP.USER_ID() != 1851550L)
            listDataHeader.add(App.getContext().getResources().getString(R.string.tools));
        if (SP.USER_ID() != 1851550L)
            listDataHeader.add(App.getContext().getResources().getString(R.string.diaries));

        // ELM entries appear only with hasElm and for types other than 5 and 6; the empty branch
        // leaves the list empty for those two types, so the header is skipped.
        List<String> elmList = new ArrayList<>();
        if (AppUtils.sharedpreferences.getBoolean("hasElm", false)) {
            if (userTypeId == 5 || userTypeId == 6) {

            } else {
                elmList.add(App.getContext().getResources().getString(R.string.elm));
                elmList.add(App.getContext().getResources().getString(R.string.view_leave_count));
                elmList.add(App.getContext().getResources().getString(R.string.leave_status_Approval));
                elmList.add(App.getContext().getResources().getString(R.string.emp_attendance_report));
            }
        }
        if (!elmList.isEmpty()) {
            listDataHeader.add(App.getContext().getResources().getString(R.string.elmAndPayRoll));
        }

        List<String> examinationList = new ArrayList<>();
        if (AppUtils.sharedpreferences.getBoolean("hasExamination", false)) {
            if (SP.USER_ID() != 1851550L) {
                examinationList.add(App.getContext().getResources().getString(R.string.examinations));
                examinationList.add(App.getContext().getResources().getString(R.string.view_result));
            }
        }
        if (SP.USER_ID() != 1851550L) {
            if (!examinationList.isEmpty()) {
                listDataHeader.add(App.getContext().getResources().getString(R.string.onlineExam));
            }
            listDataHeader.add(App.getContext().getResources().getString(R.string.like_us));
            listDataHeader.add(App.getContext().getResources().getString(R.string.upcoming_events));
        }
        // The day logger is offered to types 3 and 4. Its header also needs hasTeacherManagement,
        // and the same combined test guards the matching child put.
        List<String> teacherStaffManagementList = new ArrayList<>();
        if (SP.USER_TYPE_ID() == 3 || SP.USER_TYPE_ID() == 4) {
            teacherStaffManagementList.add(App.getContext().getResources().getString(R.string.day_logger));
        }
        if (!teacherStaffManagementList.isEmpty() && AppUtils.sharedpreferences.getBoolean("hasTeacherManagement", false)) {
            listDataHeader.add(App.getContext().getResources().getString(R.string.staff_management));
        }

        if (userTypeId == 3) {
            listDataHeader.add(App.getContext().getResources().getString(R.string.sms));
        }

        if (SP.USER_ID() != 1851550L)
            listDataHeader.add(App.getContext().getResources().getString(R.string.help));

        // Copies the labels from getAccountList, which puts Add Account first and one row per
        // accountList entry after it.
        List<String> accounts = new ArrayList<>(getAccountList());
        List<String> diary = new ArrayList<>();

        List<String> tag = new ArrayList<>();
        try {
            // Each tag label gets the '-Tag' suffix that onChildClick uses to recognise a tag row
            // and strip back to the name.
            if (tagList.size() > 0) {
                for (int i = 0; i < tagList.size(); i++) {
                    tag.add(tagList.get(i).getTag_name() + "-Tag");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 3 can always create diaries; other types need an add right of 'Y' on feature 43.
        if (userTypeId == 3 || canCreateDiary()) {
            diary.add(App.getContext().getResources().getString(R.string.create_diary));
        }
        diary.add(App.getContext().getResources().getString(R.string.view_diary));

        // Manage diaries is shown only to types 5 and 6 that hold an edit right of 'Y' on feature
        // 83.
        if (canManageDiary() && (SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6)) {
            diary.add(App.getContext().getResources().getString(R.string.manage_diaries));
        }

        List<String> attendance = new ArrayList<>();
        if (AppUtils.sharedpreferences.getBoolean("hasNormalAttendance", false)) {
            attendance.add(App.getContext().getResources().getString(R.string.attendance_title));
        }
        if ((userTypeId == 3 || userTypeId == 4) && SP.USER_ID() != 1851550L) {
            attendance.add(App.getContext().getResources().getString(R.string.live_class_attendance));
        }

        if (AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
            if (SP.USER_ID() != 1851550L) {
                attendance.add(App.getContext().getResources().getString(R.string.advance_attendance));
            }
        }
        if (AppUtils.sharedpreferences.getBoolean("hasGroupAttendance", false)) {
            attendance.add(App.getContext().getResources().getString(R.string.group_attendance));
        }

        List<String> tools = new ArrayList<>();

        // The first fixed-string comparison is true, so online class and student details are added
        // for every user except the excluded ID; the two school IDs are further alternatives in
        // the same test.
        if ("schoola".equals("schoola") || "schoola".equals("schoolb") || "schoola".equals("schoolc") || SP.SCHOOL_ID() == 214607L || SP.SCHOOL_ID() == 1002738L) {
            if (SP.USER_ID() != 1851550L)
                tools.add(App.getContext().getResources().getString(R.string.online_class));
            if (SP.USER_ID() != 1851550L)
                tools.add(App.getContext().getResources().getString(R.string.student_details));
        }

        // Neither of the first two fixed-string branches matches, so for every type except 4 the
        // fee entries follow the three flags from setupPrivileges.
        if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
            if ("schoola".equals("schoole")) {
                tools.add(App.getContext().getResources().getString(R.string.ad_hoc_new_fees));
            } else if ("schoola".equals("schoolc")) {
                tools.add(App.getContext().getResources().getString(R.string.ivws_fees));
            } else if (SP.USER_TYPE_ID() != 4) {
                if (canFeesViewShow) {
                    tools.add(App.getContext().getResources().getString(R.string.fees));
                }
                if (canMultipleFeesViewShow) {
                    tools.add(App.getContext().getResources().getString(R.string.fees_multiple));
                }
                if (canMultipleFeesWebViewShow) {
                    tools.add(App.getContext().getResources().getString(R.string.web_fees_multiple));
                }
            }
        }
        // Scheduled-post and approved-feed reports are for types 3 and 4, except the fixed user
        // ID; onChildClick repeats the same checks.
        if ((userTypeId == 3 || userTypeId == 4) && SP.USER_ID() != 1851550L) {
            tools.add(App.getContext().getResources().getString(R.string.scheduled_post_report));
            tools.add(App.getContext().getResources().getString(R.string.approved_feeds_status));
        }
        if (AppUtils.sharedpreferences.getBoolean("hasLeave", false) && SP.USER_ID() != 1851550L) {
            tools.add(App.getContext().getResources().getString(R.string.leave_application));
        }
        if (AppUtils.sharedpreferences.getBoolean("hasSyllabusModule", false)) {
            if (canViewSyllabus()) {
                tools.add(App.getContext().getResources().getString(R.string.syllabus));
            }
        }
        if (SP.USER_ID() != 1851550L) {
            tools.add(App.getContext().getResources().getString(R.string.other_links));
        }
        if ("schoola".equals("schoold")) {
            if (SP.USER_TYPE_ID() == 6) {
                tools.add(App.getContext().getResources().getString(R.string.pay_your_fees));
            }
        }
        if ("schoola".equals("schoola") || "schoola".equals("schoolb")) {
            tools.add(App.getContext().getResources().getString(R.string.online_fee_payment));
        }
        if (AppUtils.sharedpreferences.getBoolean("hasOnlinePayment", false)) {
            if (SP.USER_TYPE_ID() == 3) {
                tools.add(App.getContext().getResources().getString(R.string.online_payment));
            }
        }
        if (AppUtils.sharedpreferences.getBoolean("hasBusTracking", false)) {
            tools.add(App.getContext().getResources().getString(R.string.track_bus));
        }
        if (userTypeId == 3) {
            if (AppUtils.sharedpreferences.getBoolean("hasFeedApproval", false) && SP.USER_ID() != 1851550L) {
                tools.add(App.getContext().getResources().getString(R.string.feed_approval));
            }
            if (AppUtils.sharedpreferences.getBoolean("hasMessageApproval", false)) {
                tools.add(App.getContext().getResources().getString(R.string.message_approval));
            }
        }

        // Library is for types 3 and 7, or type 4 in one fixed school, and it also needs
        // hasLibraryModule.
        if (((userTypeId == 3 || userTypeId == 7) || (userTypeId == 4 && schoolId == 1801517L))) {
            if (AppUtils.sharedpreferences.getBoolean("hasLibraryModule", false)) {
                tools.add(App.getContext().getResources().getString(R.string.library));
            }
        }

        if (SP.USER_ID() != 1851550L) {
            tools.add(App.getContext().getResources().getString(R.string.library_module));
            tools.add(App.getContext().getResources().getString(R.string.library_desk));
            if (AppUtils.sharedpreferences.getBoolean("hasLpModule", false)) {
                tools.add(App.getContext().getResources().getString(R.string.lesson_planner));
            }
        }

        // The timetable goes into the attendance list, not tools, so it appears under the
        // attendance and timetable header.
        if (AppUtils.sharedpreferences.getBoolean("hasTimeTable", false)) {
            attendance.add(App.getContext().getResources().getString(R.string.time_table));
        }

        // Teaching assistant visibility both adds a tools entry and is stored as
        // hasTeachingAssistantTab. canViewTeachingAssistant reads that same flag for non-type-3
        // users, so once false is stored here, later calls return false until login writes the
        // module value again.
        if (canViewTeachingAssistant()) {
            editor.putBoolean("hasTeachingAssistantTab", true);
            tools.add(App.getContext().getResources().getString(R.string.teaching_assistant));
        } else
            editor.putBoolean("hasTeachingAssistantTab", false);

        // The vawme and competitions flags are rewritten from their checks in the same way.
        // canEditOtherTeachersPost may queue another write when its request returns; the apply
        // below persists everything queued so far, including setupPrivileges' value.
        editor.putBoolean("hasVawmeTab", canViewVawmeTab());
        editor.putBoolean("hasCompetitionsTab", canViewCompetitionsTab());
        canEditOtherTeachersPost();
        editor.apply();
        if (AppUtils.sharedpreferences.getBoolean("hasExpense", false) && userTypeId == 3) {
            tools.add(App.getContext().getResources().getString(R.string.expense));
        }
        if (userTypeId == 5 || userTypeId == 6) {
            tools.add(App.getContext().getResources().getString(R.string.documents));
        }

        if (userTypeId == 6) {
            if (AppUtils.sharedpreferences.getBoolean("showEscortCard", false)) {
                tools.add(App.getContext().getResources().getString(R.string.escort_card));
            }
        }

        if (AppUtils.sharedpreferences.getBoolean("hasRFID", false) && userTypeId == 3) {
            tools.add(App.getContext().getResources().getString(R.string.rfid));
        }
        // Child list for the Documents header: fee receipt first, then exam schedule.
        List<String> feeAndExamSchedule = new ArrayList<>();
        feeAndExamSchedule.add(App.getContext().getResources().getString(R.string.fee_receipt));
        feeAndExamSchedule.add(App.getContext().getResources().getString(R.string.exam_schedule));

        List<String> examSchedule = new ArrayList<>();
        examSchedule.add(App.getContext().getResources().getString(R.string.exam_schedule));


        List<String> like_us = new ArrayList<>();
        like_us.add(App.getContext().getResources().getString(R.string.like_on_facebook));
        like_us.add(App.getContext().getResources().getString(R.string.rate_us));

        // Celebrations are added for type 3 with either module flag, and competitions for every
        // user except the excluded one. When both are missing, the events header is removed below
        // before any put, so the later indices still line up.
        List<String> celebrations = new ArrayList<>();

        if ((AppUtils.sharedpreferences.getBoolean("hasCelebrationsModule", false) || AppUtils.sharedpreferences.getBoolean("hasBirthdayModule", false)) && userTypeId == 3) {
            celebrations.add(App.getContext().getResources().getString(R.string.celebrations));
        }

        if (SP.USER_ID() != 1851550L && !"schoola".equals("schoold")) {
            celebrations.add(App.getContext().getResources().getString(R.string.competitions));
        }

        List<String> smsList = new ArrayList<>();
        smsList.add(App.getContext().getResources().getString(R.string.requst_sms_topup));
        smsList.add(App.getContext().getResources().getString(R.string.check_sms_balance));
        smsList.add(App.getContext().getResources().getString(R.string.outstanding_payment));
        smsList.add(App.getContext().getResources().getString(R.string.recharge_history));
        smsList.add(App.getContext().getResources().getString(R.string.transaction_details));

        List<String> help = new ArrayList<>();
        help.add(App.getContext().getResources().getString(R.string.notifications));
        help.add(App.getContext().getResources().getString(R.string.create_shortcut));
        help.add(App.getContext().getResources().getString(R.string.privacy_policy));
        if (userTypeId == 3) {
            help.add(App.getContext().getResources().getString(R.string.contact_us));
        }
        if (AppUtils.sharedpreferences.getBoolean("hasAdmissions", false)) {
            help.add(App.getContext().getResources().getString(R.string.refer_school));
        }
        help.add(App.getContext().getResources().getString(R.string.watch_tutorial));
        if (SP.USER_ID() == 1851550L) {
            help.add(App.getContext().getResources().getString(R.string.terms_of_use));
        }

        if ("schoola".equals("schoola") || "schoola".equals("schoolb")) {
            help.add(App.getContext().getResources().getString(R.string.website));
        }

        help.add(App.getContext().getResources().getString(R.string.version));

        List<String> language = new ArrayList<>();

        // Adding header, child data
        listDataChild.put(listDataHeader.get(0), accounts);
        // Index 0 already holds the accounts header, so attachment starts at 1 and each put
        // advances resourceNumber by one. Example: with tags, Documents and no marks entries, the
        // tag list goes to 1, the Documents list to 2 and the attendance list to 3.
        int resourceNumber = 1;
        if (tag.size() > 0) {
            listDataChild.put(listDataHeader.get(resourceNumber++), tag);
        }
        if ("schoola".equals("schoola") || "schoola".equals("schoolb")) {
            listDataChild.put(listDataHeader.get(resourceNumber++), feeAndExamSchedule);
        }
        if ("schoola".equals("schoolc")) {
            listDataChild.put(listDataHeader.get(resourceNumber++), examSchedule);
        }
        listDataChild.put(listDataHeader.get(resourceNumber++), attendance);
        if (!marksSheetList.isEmpty()) {
            listDataChild.put(listDataHeader.get(resourceNumber++), marksSheetList);
        }
        if (SP.USER_ID() != 1851550L) {
            listDataChild.put(listDataHeader.get(resourceNumber++), tools);
            listDataChild.put(listDataHeader.get(resourceNumber++), diary);
        }
        if (!elmList.isEmpty()) {
            listDataChild.put(listDataHeader.get(resourceNumber++), elmList);
        }
        if (!examinationList.isEmpty()) {
            listDataChild.put(listDataHeader.get(resourceNumber++), examinationList);
        }
        if (SP.USER_ID() != 1851550L)
            listDataChild.put(listDataHeader.get(resourceNumber++), like_us);
        // Removing the events header shifts every later header down by one, so the staff, SMS and
        // help lists that follow land on their own labels.
        if (celebrations.size() == 0) {
            listDataHeader.remove(App.getContext().getResources().getString(R.string.upcoming_events));
        }
        if (celebrations.size() > 0)
            listDataChild.put(listDataHeader.get(resourceNumber++), celebrations);
        if (!teacherStaffManagementList.isEmpty() && AppUtils.sharedpreferences.getBoolean("hasTeacherManagement", false)) {
            listDataChild.put(listDataHeader.get(resourceNumber++), teacherStaffManagementList);
        }
        if (userTypeId == 3) {
            listDataChild.put(listDataHeader.get(resourceNumber++), smsList);
        }
        if (SP.USER_ID() != 1851550L)
            listDataChild.put(listDataHeader.get(resourceNumber++), help);
        expListviewOthersFragment.setNestedScrollingEnabled(true);
        // The adapter is created once, bound to the host activity and this fragment; later
        // rebuilds pass the fresh lists through updateItems.
        if (listAdapter == null) {
            listAdapter = new ExpandableListAdapterOthers(activity, listDataHeader, listDataChild, OthersFragment.this, activity);
            expListviewOthersFragment.setAdapter(listAdapter);

        } else {
            listAdapter.updateItems(listDataHeader, listDataChild);
        }
    }

    /**
     * Type 3 always sees the teaching assistant. For other types, the stored
     * hasTeachingAssistantTab flag must be true and no privilege for feature 100 may have a view
     * right of 'Y'. Example: type 4 with the flag true and feature 100 at view 'Y' gives false;
     * the same user with view 'N' gives true.
     */
    private boolean canViewTeachingAssistant() {
        if (userTypeId == 3) return true;
        if (AppUtils.sharedpreferences.getBoolean("hasTeachingAssistantTab", false)) {
            for (UserPrivileges privilege : userPrivileges)
                if (privilege.getFeatures().getFeatureId() == 100)
                    if (privilege.getFeatures().isView().equals("Y"))
                        return false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as canViewTeachingAssistant, using the hasVawmeTab flag and feature 101.
     */
    private boolean canViewVawmeTab() {
        if (userTypeId == 3) return true;
        if (AppUtils.sharedpreferences.getBoolean("hasVawmeTab", false)) {
            for (UserPrivileges privilege : userPrivileges)
                if (privilege.getFeatures().getFeatureId() == 101)
                    if (privilege.getFeatures().isView().equals("Y"))
                        return false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as canViewTeachingAssistant, using the hasCompetitionsTab flag and feature 102.
     */
    private boolean canViewCompetitionsTab() {
        if (userTypeId == 3) return true;
        if (AppUtils.sharedpreferences.getBoolean("hasCompetitionsTab", false)) {
            for (UserPrivileges privilege : userPrivileges)
                if (privilege.getFeatures().getFeatureId() == 102)
                    if (privilege.getFeatures().isView().equals("Y"))
                        return false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * For each privilege on feature 114 with an edit right of 'Y', asks the server about this
     * school and user and stores the answer as canEditOtherTeachersPost when it arrives. Without
     * such a privilege the stored value is left unchanged; failures are ignored.
     */
    private void canEditOtherTeachersPost() {
        for (UserPrivileges privilege : userPrivileges)
            if (privilege.getFeatures().getFeatureId() == 114)
                if (privilege.getFeatures().isEdit().equals("Y")) {
                    PeltavioRestClient.getInstance().getApiService().canEditOtherTeachersPost(SP.SCHOOL_ID(), SP.USER_ID()
                    ).enqueue(new Callback<CanEditOtherTeachersPostOutput>() {
                        @Override
                        public void onResponse(Call<CanEditOtherTeachersPostOutput> call, Response<CanEditOtherTeachersPostOutput> response) {
                            // The answer can arrive after prepareMenuList has already applied, so
                            // this callback applies its own write.
                            editor.putBoolean("canEditOtherTeachersPost", response.body().fetchCanEditOtherTeachersPost());
                            editor.apply();
                        }

                        @Override
                        public void onFailure(Call<CanEditOtherTeachersPostOutput> call, Throwable t) {
                        }
                    });
                }
    }

    /**
     * Unregisters the device for this user on the server. On an OK reply it clears the login state
     * and the cached per-account data, empties the local tables, opens LoginActivity and finishes
     * the host. Any other outcome leaves the session in place and shows an error through the
     * loading indicator.
     */
    private void logoutCurrentUser() {
        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.logging_out), activity, false);
        // Device ID, user ID and type ID identify the registration to remove.
        LogoutRequest logoutRequest = new LogoutRequest(SP.strValue("deviceId"), "" + SP.USER_ID(), "" + userTypeId);
        Call<RegisterUserDeviceResponse> logoutOutputCall = PeltavioRestClient.getInstance().getApiService().logoutUser(logoutRequest);
        logoutOutputCall.enqueue(new Callback<RegisterUserDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        if (editor != null) {
                            editor.putBoolean("isLoggedIn", false);
                            editor.putString("Shortcut", "");
                            List<Account> accounts = AppUtils.databaseHandler.getAllAccountList();
                            // Cached fetch results are stored per account under '<name>_<userId>'
                            // keys, so each stored account's entries are removed; fetchPeriods is
                            // a shared key and is simply blanked.
                            for (Account account : accounts) {
                                editor.remove("fetchGroupMembers_" + account.getUserId());
                                editor.remove("fetchUserClassSectionMapping_" + account.getUserId());
                                editor.remove("fetchUserClassSectionSubjectMapping_" + account.getUserId());
                                editor.remove("fetchClassSectionSubjectMapping_" + account.getUserId());
                                editor.remove("fetchSubjectList_" + account.getUserId());
                                editor.remove("fetchParentChildMapping_" + account.getUserId());
                                editor.remove("fetchUsersListBySearch_" + account.getUserId());
                                editor.remove("GetUserClassSection_" + account.getUserId());
                                editor.putString("fetchPeriods", "");
                            }
                            editor.apply();
                        }
                        // Truncation runs on a worker thread, so the login screen may open before
                        // the tables are empty.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.databaseHandler.truncateTables("search_users",
                                        "groups",
                                        "classes",
                                        "sections",
                                        "class_sections",
                                        "subjects",
                                        "class_section_subject",
                                        "user_class_section_subject",
                                        "user_class_section",
                                        "periods",
                                        "parent_child_details",
                                        "groups",
                                        "group_members",
                                        "feeds",
                                        "users",
                                        "account"
                                );
                            }
                        });
                        thread.start();
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.logout_successful), activity, true);
                        if ("schoola".equalsIgnoreCase("schoolg") || "schoola".equalsIgnoreCase("schoolh")) {
                            try {
                                Class<?> className = null;
                                className = Class.forName("com.peltavio.activities.SchoolInfoActivity");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                        activity.finish();
                    } else {
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), activity, false);
                    }
                } else {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), activity, false);
                }
            }

            @Override
            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.error_logging_out), activity, false);
            }
        });
    }

    private void openPlayStorePage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the accounts group labels: Add Account at index 0, then one comma-joined
     * 'label,userId,photo' row per account, with the literal text 'null' when there is no photo. A
     * failed child-name lookup counts as having no child name.
     */
    private List<String> getAccountList() {
        List<String> accounts = new ArrayList<>();
        accounts.add(0, App.getContext().getResources().getString(R.string.add_account));
        for (int i = 0; i < accountList.size(); i++) {
            String childName = "";
            try {
                childName = AppUtils.databaseHandler.fetchChildNameOfParent(accountList.get(i).getUserId());
            } catch (Exception e) {
                childName = "";
            }
            try {
                if (childName == null || childName.isEmpty()) {
                    // Without a child name the row is 'Profile,42,photo', using the profile name
                    // alone.
                    accounts.add(accountList.get(i).getProfileName() + "," + accountList.get(i).getUserId() + "," + (AppUtils.stringNotEmpty(accountList.get(i).getProfilePhoto()) ? accountList.get(i).getProfilePhoto() : "null"));
                } else {
                    // Type 6 rows lead with the child's name, for example 'Kid (C/O:-
                    // Parent),42,null'. Other types lead with the profile name, for example
                    // 'Parent(Kid),42,null'.
                    if (SP.USER_TYPE_ID() == 6) {
                        accounts.add(childName + " (C/O:- " + accountList.get(i).getProfileName() + ")" + "," + accountList.get(i).getUserId() + "," + (AppUtils.stringNotEmpty(accountList.get(i).getProfilePhoto()) ? accountList.get(i).getProfilePhoto() : "null"));
                    } else
                        accounts.add(accountList.get(i).getProfileName() + "(" + childName + ")" + "," + accountList.get(i).getUserId() + "," + (AppUtils.stringNotEmpty(accountList.get(i).getProfilePhoto()) ? accountList.get(i).getProfilePhoto() : "null"));
                }
            } catch (Exception e) {
            }
        }
        return accounts;
    }

    /**
     * CallLoginApi calls this after an account switch. On an OK response, a worker thread records
     * both accounts and replaces every per-user preference with the new user's values; then, on
     * the main looper, it starts MainActivity and finishes the host. A non-OK response shows the
     * server's message; with no editor, nothing happens.
     */
    @Override
    public void onLoginSuccess(final LoginResponse loginResponse) {
        if (loginResponse.isOk()) {
            if (editor != null) {
                final Thread saveCredentials =
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The login hash is applied on its own, before the other writes.
                                editor.putString("login", loginResponse.getHashString());
                                editor.apply();
                                // User ID, id, Username, Password, Profile Name, Profile Photo

                                final UserDetails userDetails = loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails();
                                String userPrivileges = new Gson().toJson(loginResponse.getLoginResponseDetails().getUserPrivilege());
                                // The fragment's privilege list and fee flags are switched to the
                                // new user before the tab checks further down run.
                                OthersFragment.this.userPrivileges = loginResponse.getLoginResponseDetails().getUserPrivilege();
                                setupPrivileges();
                                // The new account is stored with its own user ID in both ID
                                // fields.
                                AppUtils.databaseHandler.addAccount(new Account(userDetails.getUserId(), userDetails.getUserId(), userDetails.getUserName(), userDetails.getPassword(), userDetails.getProfileName(), userDetails.getUserProfilePicture()));
                                // This second row describes the account being left. It reads
                                // userId, username, password, name and photo from preferences
                                // before the puts further down overwrite them, so it must stay
                                // ahead of those puts. Its first field is the new user's ID.
                                AppUtils.databaseHandler.addAccount(new Account(userDetails.getUserId(), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), AppUtils.sharedpreferences.getString("username", ""), AppUtils.sharedpreferences.getString("password", ""), AppUtils.sharedpreferences.getString("name", ""), AppUtils.sharedpreferences.getString("userProfilePhoto", "")));
                                // The user record is written on a separate single-thread executor,
                                // so it may finish after MainActivity has started.
                                final Executor executor = Executors.newSingleThreadExecutor();
                                executor.execute(() -> {
                                    AppUtils.databaseHandler.addUser(new User(userDetails.getUserId(), userDetails.getSchoolId(), userDetails.getUserTypeId(), userDetails.getUserName(), userDetails.getCurrentAcademicYearId(), userDetails.getPassword(), userDetails.getProfileName(), userDetails.getUserEmailId(), userDetails.getUserDateOfBirth(), "", userDetails.getUserDesignation(), "", "", "", "", "", userDetails.getMobileNumber(), "", userDetails.getUserProfilePicture(), userDetails.getChildClassSectionDetails().getRollNumber(), userPrivileges, loginResponse.getLoginResponseDetails().getUserDetails().getParentChildDetail().getChildDetails().getName(), String.valueOf(userDetails.getChildClassSectionDetails().getClass_name())));
                                });
                                // With no diaries, no groups are stored and diaryIdsList keeps
                                // whatever value it already held.
                                if (loginResponse.getLoginResponseDetails().getUserDetails().getDiaries() == null || loginResponse.getLoginResponseDetails().getUserDetails().getDiaries().size() == 0) {
                                    // No | Diary | List
                                } else {
                                    List<Diaries> diaries = loginResponse.getLoginResponseDetails().getUserDetails().getDiaries();
                                    final List<String> diaryIds = new ArrayList<>();
                                    List<Group> groups = new ArrayList<>();
                                    // userId, schoolid, diaryid, classId, sectionId, classsectionssubjectId, diaryname, DiaryDescription
                                    for (Diaries diary : diaries) {
                                        diaryIds.add(diary.getDiaryDetails().getDiaryId() + "");
                                        groups.add(new Group(userDetails.getUserId(), userDetails.getSchoolId(), diary.getDiaryDetails().getDiaryId(), diary.getDiaryDetails().getClassId(), diary.getDiaryDetails().getSectionId(), diary.getDiaryDetails().getClassSectionSubjectId(), diary.getDiaryDetails().getDiaryName(), diary.getDiaryDetails().getDescription()));
                                    }
                                    AppUtils.databaseHandler.addGroup(groups, false);
                                    // List.toString gives a bracketed, comma-separated list, for
                                    // example '[11, 12]', which is stored as diaryIdsList.
                                    final String diaryIdsList = diaryIds.toString();
                                    editor.putString("diaryIdsList", diaryIdsList);
                                }
                                editor.putBoolean("isLoggedIn", true);
                                editor.putString("authToken", loginResponse.getLoginResponseDetails().getAuthToken());
                                editor.putString("schoolId", String.valueOf(userDetails.getSchoolId()));
                                editor.putString("schoolName", String.valueOf(userDetails.getSchoolName()));
                                editor.putString("academicYearId", String.valueOf(userDetails.getCurrentAcademicYearId()));
                                editor.putString("userId", String.valueOf(userDetails.getUserId()));
                                editor.putString("profileName", userDetails.getProfileName());
                                editor.putString("userTypeId", String.valueOf(userDetails.getUserTypeId()));
                                editor.putString("userProfilePhoto", userDetails.getUserProfilePicture());
                                editor.putString("username", userDetails.getUserName());
                                editor.putString("password", userDetails.getPassword());
                                editor.putString("name", userDetails.getProfileName());
                                editor.putString("schoolName", userDetails.getSchoolName());
                                editor.putString("mobileNumber", userDetails.getMobileNumber());
                                editor.putString("designation", userDetails.getUserDesignation());
                                String referralCodes = new Gson().toJson(userDetails.getReferralCodes());
                                editor.putString("referralCodes", referralCodes);
                                editor.putString("userPrivileges", userPrivileges);
                                editor.putInt("lastViewedFeedId", 0);
                                // Module flags from the login response replace the previous user's
                                // values one key at a time; prepareMenuList reads these keys to
                                // decide which entries exist.
                                editor.putBoolean("hasAdvancedAttendance", loginResponse.getLoginResponseDetails().getModules().isHasAdvanceAttendanceModule());
                                editor.putBoolean("hasAssignmentModule", loginResponse.getLoginResponseDetails().getModules().isHasAssignmentModule());
                                editor.putBoolean("hasBusTracking", loginResponse.getLoginResponseDetails().getModules().isHasBusTrackModule());
                                editor.putBoolean("hasCelebrationsModule", loginResponse.getLoginResponseDetails().getModules().hasCelebrationsModule());
                                editor.putBoolean("hasScholarFiles", loginResponse.getLoginResponseDetails().getModules().hasScholarFiles());
                                editor.putBoolean("hasBirthdayModule", loginResponse.getLoginResponseDetails().getModules().hasBirthdayModule());
                                editor.putBoolean("hasMarksModule", loginResponse.getLoginResponseDetails().getModules().isHasMarksModule());
                                editor.putBoolean("hasFeesModule", loginResponse.getLoginResponseDetails().getModules().isHasPayFeeModule());
                                editor.putBoolean("hasSyllabusModule", loginResponse.getLoginResponseDetails().getModules().hasSyllabusModule());
                                editor.putBoolean("hasPlacementModule", loginResponse.getLoginResponseDetails().getModules().isHasPlacementModule());
                                editor.putBoolean("hasLibraryModule", loginResponse.getLoginResponseDetails().getModules().isHasLibrary());
                                editor.putBoolean("hasTeachingAssistant", loginResponse.getLoginResponseDetails().getModules().isHas_teachingAssistant());
                                editor.putBoolean("hasTeachingAssistantTab", loginResponse.getLoginResponseDetails().getModules().has_teachingAssistant_tab());
                                editor.putBoolean("hasVawmeTab", loginResponse.getLoginResponseDetails().getModules().has_vawme_tab());
                                editor.putBoolean("hasCompetitionsTab", loginResponse.getLoginResponseDetails().getModules().has_competitions_tab());
                                editor.putBoolean("hasNormalAttendance", loginResponse.getLoginResponseDetails().getModules().isHasNormalAttendanceModule());
                                editor.putBoolean("hasUploadBasicGrade", loginResponse.getLoginResponseDetails().getModules().isHasUploadBasicGrade());
                                editor.putBoolean("hasUploadCombinedGrade", loginResponse.getLoginResponseDetails().getModules().isHasUploadCombinedGrade());
                                editor.putBoolean("hasFeedApproval", loginResponse.getLoginResponseDetails().getModules().isHasFeedApproval());
                                editor.putBoolean("hasMessageApproval", loginResponse.getLoginResponseDetails().getModules().isHasMessageApproval());
                                editor.putBoolean("hasTimeTable", loginResponse.getLoginResponseDetails().getModules().hasTimeTable());
                                editor.putBoolean("hasLpModule", loginResponse.getLoginResponseDetails().getModules().isHasLpModule());
                                editor.putBoolean("hasElm", loginResponse.getLoginResponseDetails().getModules().isHas_elm());
                                editor.putBoolean("hasExamination", loginResponse.getLoginResponseDetails().getModules().isHas_examination());
                                editor.putBoolean("hasGroupAttendance", loginResponse.getLoginResponseDetails().getModules().isHas_group_attendance());
                                editor.putBoolean("hasExpense", loginResponse.getLoginResponseDetails().getModules().isHas_expense());
                                editor.putBoolean("hasAdmissions", loginResponse.getLoginResponseDetails().getModules().isHas_admissions());
                                editor.putBoolean("hasLeave", loginResponse.getLoginResponseDetails().getModules().hasLeave());
                                editor.putBoolean("hasTeacherManagement", loginResponse.getLoginResponseDetails().getModules().isHas_teacherManagement());
                                editor.putBoolean("hasOnlinePayment", loginResponse.getLoginResponseDetails().getModules().has_online_payment());
                                editor.putBoolean("hasSmsAnnouncement", loginResponse.getLoginResponseDetails().getSmsPrivileges().isAnnouncement());
                                editor.putBoolean("hasSmsPoll", loginResponse.getLoginResponseDetails().getSmsPrivileges().isPoll());
                                editor.putBoolean("hasSmsEvent", loginResponse.getLoginResponseDetails().getSmsPrivileges().isEvent());
                                editor.putBoolean("hasSmsLink", loginResponse.getLoginResponseDetails().getSmsPrivileges().isLink());
                                editor.putBoolean("hasSmsJob", loginResponse.getLoginResponseDetails().getSmsPrivileges().isJob());
                                editor.putBoolean("hasSmsHomework", loginResponse.getLoginResponseDetails().getSmsPrivileges().isAssignment());
                                editor.putBoolean("hasSmsQuiz", loginResponse.getLoginResponseDetails().getSmsPrivileges().isQuiz());
                                editor.putBoolean("hasSmsSimplePost", loginResponse.getLoginResponseDetails().getSmsPrivileges().isSimple_post());
                                editor.putBoolean("hasSmsPhoto", loginResponse.getLoginResponseDetails().getSmsPrivileges().isPicture());
                                editor.putBoolean("hasSmsVideo", loginResponse.getLoginResponseDetails().getSmsPrivileges().isVideo());
                                editor.putBoolean("hasSmsFile", loginResponse.getLoginResponseDetails().getSmsPrivileges().isFile());

                                editor.putBoolean("hasTeachingAssistantTab", canViewTeachingAssistant());
                                editor.putBoolean("hasVawmeTab", canViewVawmeTab());
                                editor.putBoolean("hasCompetitionsTab", canViewCompetitionsTab());
                                canEditOtherTeachersPost();

                                editor.putString("Shortcut", "");
                                // childId becomes the linked student for type 6 and the user's own
                                // ID for type 5; other types keep the previous value.
                                if (userDetails.getUserTypeId() == 6) {
                                    editor.putString("childId", String.valueOf(loginResponse.getLoginResponseDetails().getUserDetails().getParentChildDetail().getStudentId()));
                                } else if (userDetails.getUserTypeId() == 5) {
                                    editor.putString("childId", String.valueOf(userDetails.getUserId()));
                                }
                                // Class, section and class-section IDs are stored only for types 5
                                // and 6.
                                if (userDetails.getUserTypeId() == 5 || userDetails.getUserTypeId() == 6) {
                                    editor.putInt("classSectionId", loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails().getClassSectionId());
                                    editor.putString("classId", loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails().getClassSection().getClassId());
                                    editor.putString("sectionId", loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails().getClassSection().getSectionId());
                                }
                                editor.apply();

                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.login_successful), activity, true);
                                        try {
                                            Intent intent = new Intent(activity, MainActivity.class);
                                            // Static flag on AppUtils, set just before the launch,
                                            // that marks this MainActivity start as coming from an
                                            // account switch.
                                            AppUtils.isFromSwitchAccount = true;
                                            startActivity(intent);
                                            activity.finish();
                                        } catch (Exception e) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                saveCredentials.setPriority(Thread.MAX_PRIORITY);
                saveCredentials.start();
            }
        } else {
            AppUtils.showLoadingIndicatorDialog(false, loginResponse.getMessage(), activity, false);
        }
    }

    /**
     * Replaces the switching indicator with a generic failure message; the errorMessage argument
     * is not shown.
     */
    @Override
    public void onLoginFailure(String errorMessage) {
        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.login_failed), activity, false);
    }

    /**
     * Yes checks the network before logging out, so a tap while offline only shows the internet
     * error and keeps the session.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(App.getContext().getResources().getString(R.string.logout))
                .setMessage(App.getContext().getResources().getString(R.string.logout_confirmation))
                .setPositiveButton(App.getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!AppUtils.isNetworkAvailable(activity)) {
                            AppUtils.showInternetError(activity);
                        } else {
                            logoutCurrentUser();
                        }
                    }
                })
                .setNegativeButton(App.getContext().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        return;
                    }
                })
                .setIcon(R.drawable.ic_exit_new)
                .show();
    }

    /**
     * Creates the dialog on first use if onViewCreated left it null, making it cancelable only in
     * that case, then shows it.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * The first privilege for feature 43 decides, comparing its add right with 'Y' ignoring case;
     * no such privilege means false.
     */
    private boolean canCreateDiary() {
        boolean status = false;
        for (UserPrivileges privilege : userPrivileges)
            if (privilege.getFeatures().getFeatureId() == 43) {
                status = privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
                break;
            }
        return status;
    }

    /**
     * The first privilege for feature 96 decides through its view right; with none, only type 3 is
     * allowed. Example: a type 3 user holding feature 96 with view 'N' is refused.
     */
    private boolean canViewSyllabus() {
        for (UserPrivileges privilege : userPrivileges)
            if (privilege.getFeatures().getFeatureId() == 96) {
                return privilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        return SP.USER_TYPE_ID() == 3;
    }

    /**
     * The first privilege for feature 9 decides through its view right; the default is false.
     */
    private boolean canViewOwnProfile() {
        boolean status = false;
        for (UserPrivileges privilege : userPrivileges)
            if (privilege.getFeatures().getFeatureId() == 9) {
                status = privilege.getFeatures().isView().equalsIgnoreCase("Y");
                break;
            }
        return status;
    }

    /**
     * The first privilege for feature 83 decides through its edit right; the default is false.
     */
    private boolean canManageDiary() {
        boolean status = false;
        for (UserPrivileges privilege : userPrivileges)
            if (privilege.getFeatures().getFeatureId() == 83) {
                status = privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
                break;
            }
        return status;
    }

    /**
     * The first privilege for feature 92 decides through its edit right; the default is false.
     */
    private boolean canUploadMarks() {
        boolean status = false;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 92) {
                status = privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
                break;
            }
        }
        return status;
    }

    /**
     * Handles the celebrations screen started with request code 1. On RESULT_OK the host's pager
     * returns to page 0 and a posting toast is shown; the cast requires the host to be
     * MainActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).viewPager.setCurrentItem(0);
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.posting), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
