/*
 * Hosts the signed-in home screen: a ViewPager of feed, inbox, an optional extra tab and an
 * "others" tab, plus a toolbar and create menu whose visibility follows the selected tab. onCreate
 * checks the login flag, runs one-time preference and database migrations, registers a network
 * receiver and sends device, push-token and profile data to the server; onResume handles content
 * shared from other apps and refreshes Remote Config. Shared text, documents, images and videos
 * are copied or compressed into app storage, often on background threads, then passed to
 * ActivityFeedPosting through ObjectMover/ObjectMoverHelper keys and the static
 * AppUtils.imagesAndCaptions list. Most state sits in AppUtils.sharedpreferences and the editor
 * field created in onCreate, which later methods assume is already set.
 */
package com.peltavio.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.adapter.TabsAdapter;
import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;
import com.peltavio.busTrack.registerUser.server.CallCreateMinifiedPersonProfileApi;
import com.peltavio.busTrack.registerUser.viewInterfaces.CreateMinifiedPersonProfileView;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.feedHome.FeedHomeScreenFragment;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.login.LoginActivity;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.messages.InboxFragment;
import com.peltavio.messages.SentMessageActivity;
import com.peltavio.messages.activities.PriorityMessageActivity;
import com.peltavio.messages.models.request.FetchPriorityMessagesInput;
import com.peltavio.messages.models.response.FetchPriorityMessagesOutput;
import com.peltavio.notifications.Config;
import com.peltavio.notifications.NotificationsScreen;
import com.peltavio.others.OthersFragment;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.searchUsers.activity.SearchUserActivity;
import com.peltavio.userLogs.viewInterfaces.UsersLogView;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FileUtils;
import com.peltavio.utils.Filepath;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.NetworkChangeReceiver;
import com.peltavio.utils.ObjectMover;
import com.peltavio.utils.ObjectMoverHelper;
import com.peltavio.utils.SP;
import com.peltavio.walkthrough.SliderActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The implemented interfaces route toolbar clicks into onClick, receive usage-log and
 * minified-profile results from their server helpers, and let OthersFragment switch pages and push
 * data into the feed page through onFragmentInteraction.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        UsersLogView, CreateMinifiedPersonProfileView, OthersFragment.OnFragmentInteractionListener {

    private static final int RequestPermissionCode = 1;
    /**
     * Public and read from background threads too: the onResume focus thread and showInboxFragment
     * both switch pages through it, after initViews has assigned it.
     */
    public ViewPager viewPager;
    /**
     * Created once in onCreate from AppUtils.sharedpreferences and reused by nearly every writer
     * below, including network callbacks and background threads; methods that call editor.putX
     * depend on onCreate having assigned it first.
     */
    private SharedPreferences.Editor editor;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Holds the NetworkChangeReceiver that is registered only in onCreate's logged-in branch and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Filled from Settings.Secure.ANDROID_ID by uploadDeviceInformation, or by
     * sendDeviceDataToServer, which prefers the stored "deviceId" preference; both logout requests
     * send whatever value it holds at that moment.
     */
    private String deviceId;
    private ImageView imgShowNotificationsScreen, imgCompose, imgSentMessages, imgShowSchoolInfoActivity;
    private TabLayout tabLayout;
    private TabsAdapter adapter;
    /**
     * Set on the first back press while the home tab is showing and cleared by a delayed task 3000
     * ms later; a second press while it is still true exits.
     */
    private boolean isBackPressedTwice;
    /**
     * Built lazily by showProgress and reused afterwards; hideProgress only dismisses it when it
     * exists and is showing.
     */
    private Dialog pdProgress;
    private TextView tvSearch, tvFilter;
    private FloatingActionMenu fabCreate;
    private FloatingActionButton fabBottom, fabMiddle, fabTop;
    private LinearLayout llMessage;
    /**
     * Filled by canCreateDiaryEntry from the "userPrivileges" JSON; canPostLink reads it without
     * reloading, so it is only current right after canCreateDiaryEntry has run.
     */
    private List<UserPrivileges> userPrivileges;
    private MaterialBadgeTextView mbtNotificationBatchCount;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Maps tab position to its icon drawable. setupTabIcons fills one entry for each page
     * setupViewPager creates, and setSelectedTabColor looks up every tab index here.
     */
    private HashMap<Integer, Integer> tabHashMap = new HashMap<>();

    /**
     * Resolves a Uri to a filesystem path: content Uris are queried for the MediaStore DATA column
     * of the first row, file Uris return their path directly, and any other scheme, a null cursor
     * or an empty result gives null.
     */
    public static String getPath(Context context, Uri uri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Calling equalsIgnoreCase on the literal means a Uri without a scheme simply falls
        // through to the final null return.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    result = cursor.getString(column_index);
                }
                // The cursor is closed on both the empty and non-empty paths before returning.
                cursor.close();
            }
            return result;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        // AppUtils.sharedpreferences is a static shared with other screens; it is assigned before
        // any step below reads it.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);

        // One-time migration of existing users into the Account table; clearing the static flag
        // afterwards keeps later creations of this activity in the same process from running it
        // again.
        if (DatabaseHandler.isAppUpgradedFromCertainVersion) {
            /**
             * Triggered For Migrating Old User and its related data into Account Table
             */
            AppUtils.databaseHandler.fillUpAccountTableFromUserTable();
            DatabaseHandler.isAppUpgradedFromCertainVersion = false;

        }
        // Notification permission is only requested when not yet granted, and setup continues
        // without waiting for the user's answer.
        if (!checkPermission()) {
            requestPermission();
        }
        // After a database upgrade, per-account cached responses are dropped so they are fetched
        // again. Keys are the request name plus the account's user id, so an account with id 42
        // loses "fetchSubjectList_42" and the other seven; "fetchPeriods" is a single shared key,
        // reset to an empty string rather than removed.
        if (DatabaseHandler.HAS_DB_UPGRADED) {
            List<Account> accountList = AppUtils.databaseHandler.getAllAccountList();

            /**
             * Remove all profile related preferences that have
             * been stored
             * and need to be stored again
             */

            SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();

            for (Account account : accountList) {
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
            // One apply after the loop writes all the removals together.
            editor.apply();
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logEventToFirebase();
        /**
         * load shared preferences.
         */
        if (AppUtils.sharedpreferences != null) {
            // The field editor is created here; every later write that goes through the field uses
            // this instance.
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        /**
         * redirect to fees mudule screen if intent's redirectTo string contains "fees" keyword
         */
        if (getIntent() != null && getIntent().getStringExtra("redirectTo") != null && !getIntent().getStringExtra("redirectTo").equalsIgnoreCase("")) {
            if (getIntent().getStringExtra("redirectTo").toLowerCase().contains("fees")) {
                startActivity(new Intent(this, TabHostActivity.class));
            }
        }
        // Applies the saved language, defaulting to "en" when none has been chosen.
        AppUtils.setLanguageForApp(AppUtils.sharedpreferences.getString("languageSelected", "en"), this);
        // Users without the isLoggedIn flag get a toast and are sent to SplashScreen while this
        // activity finishes; everything in the else branch, including view setup and receiver
        // registration, is skipped for them.
        if (getIntent() != null && !AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)) {
            Toast.makeText(getApplicationContext(), App.getContext().getResources().getString(R.string.please_login_and_then_share), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, SplashScreen.class);
            startActivity(i);
            finish();
        } else {
            // A non-empty feed_id extra opens NotificationsScreen with the same id while this
            // screen keeps building behind it.
            if (getIntent().getStringExtra("feed_id") != null && !getIntent().getStringExtra("feed_id").equalsIgnoreCase("")) {
                Intent i = new Intent(this, NotificationsScreen.class);
                i.putExtra("feed_id", getIntent().getStringExtra("feed_id"));
                startActivity(i);
            }
            // initViews must run before initAction, because initAction attaches listeners to the
            // views initViews looks up.
            initViews();
            initAction();
            /* WalkThrough Sample App Screen */
            if (!Objects.equals(getString(R.string.app_name), "UP Foundation School")) {
                if (!AppUtils.sharedpreferences.getBoolean("isWalkThroughShown", false)) {
                    startActivity(new Intent(this, SliderActivity.class));
                    editor.putBoolean("isWalkThroughShown", true);
                    editor.apply();
                }
            }
            /**
             * Custom Tnc should be shown only for some specific schools.
             */
            if (BuildConfig.FLAVOR.equals("bdmi")
                    || BuildConfig.FLAVOR.equals("bdm")) {
                if (SP.USER_TYPE_ID() == 6) {
                    boolean isCustomTermsAndConditionsShown = AppUtils.sharedpreferences.getBoolean("isCustomTermsAndConditionsShown", false);
                    if (!isCustomTermsAndConditionsShown) {
                        startActivity(new Intent(this, CustomTermsAndConditionsActivity.class));
                    }
                }
            }
            // The receiver is created and registered only on this logged-in path;
            // unregisterNetworkChanges tolerates the case where it never was.
            broadcastReceiver = new NetworkChangeReceiver();
            registerNetworkBroadcastForNougat();
            // Push-token registration is attempted only when a network is available now, while
            // device details and priority messages are requested regardless and their failures are
            // ignored.
            if (AppUtils.isNetworkAvailable(this)) {
                new sendDeviceDataToServer().execute();
            }
            uploadDeviceInformation();
            fetchPriorityMessages();
        }

        // When the emailPopUp flag is set and no email is stored, the flag is cleared before the
        // dialog opens, so the prompt appears at most once even if it is cancelled. This block and
        // the profile thread below sit outside the login branch.
        if (AppUtils.sharedpreferences.getBoolean("emailPopUp", false)) {
            String emailId = AppUtils.sharedpreferences.getString("emailId", "");
            if (emailId.equals("")) {
                editor.putBoolean("emailPopUp", false).apply();
                openPopupForEmailUpdate();
            }
        }
        // Profile creation reads preferences and may start a server call, so it runs on a plain
        // background thread; its results arrive through the two empty callbacks near the end of
        // the class.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                createMinifiedPersonProfile();
            }
        });
        thread.start();
    }

    /**
     * Requests priority messages with an empty input model. Only a successful response with a body
     * whose isOk() is true opens PriorityMessageActivity, carrying the response object under
     * "priorityMessages"; HTTP errors, a null body, isOk false and network failures all end
     * silently.
     */
    private void fetchPriorityMessages() {
        FetchPriorityMessagesInput model = new FetchPriorityMessagesInput();
        PeltavioRestClient.getInstance().getApiService().fetchPriorityMessages(model).enqueue(new Callback<FetchPriorityMessagesOutput>() {
            @Override
            public void onResponse(Call<FetchPriorityMessagesOutput> call, Response<FetchPriorityMessagesOutput> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                FetchPriorityMessagesOutput res = response.body();
                if (res.isOk()) {
                    Intent intent = new Intent(App.getContext(), PriorityMessageActivity.class);
                    intent.putExtra("priorityMessages", response.body().getResponseObject());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<FetchPriorityMessagesOutput> call, Throwable t) {

            }
        });
    }

    private boolean checkPermission() {

        // Checks only POST_NOTIFICATIONS; no other permission is consulted by this screen.
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS);

        return result == PackageManager.PERMISSION_GRANTED;

    }


    private void requestPermission() {
        // The request is tagged with RequestPermissionCode so any result callback can tell it
        // apart.
        requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, RequestPermissionCode);
    }

    /**
     * Builds an email dialog from update_email_layout. Both buttons are created with null
     * listeners and replaced after show(), because AlertDialog.getButton only returns the buttons
     * once the dialog is shown, and a listener set directly on a button stops the default
     * dismiss-on-click. So Update keeps the dialog open for empty or invalid input and closes it
     * only when AppUtils.isValidEmail accepts the trimmed text.
     */
    private void openPopupForEmailUpdate() {
        LinearLayout parentLayout = new LinearLayout(this);
        LayoutInflater.from(this).inflate(R.layout.update_email_layout, parentLayout);
        final EditText etEmailAddress = parentLayout.findViewById(R.id.etEmailAddress);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton(App.getContext().getResources().getString(R.string.update), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(parentLayout)
                .create();


        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raw empty text gets the empty-field message; whitespace-only text passes this
                // check and reaches the next branch, whose trimmed test shows the invalid-email
                // message instead.
                if (etEmailAddress.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.email_field_empty), Toast.LENGTH_LONG).show();
                } else if (etEmailAddress.getText().toString().trim().equalsIgnoreCase("") || !AppUtils.isValidEmail(etEmailAddress.getText().toString().trim())) {
                    Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.please_enter_valid_emailid), Toast.LENGTH_LONG).show();
                } else if (AppUtils.isValidEmail(etEmailAddress.getText().toString().trim())) {
                    dialog.dismiss();
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Collects the device id, OS release, model, stored user, type and school ids and the app
     * version into one JSON object and posts it form-encoded under the single key "jsonData". The
     * device id is also saved to the "deviceId" preference, which sendDeviceDataToServer then
     * prefers. Server replies and failures are ignored.
     */
    private void uploadDeviceInformation() {
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        editor.putString("deviceId", deviceId);
        editor.apply();
        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String userId = AppUtils.sharedpreferences.getString("userId", "");
        String userTypeId = AppUtils.sharedpreferences.getString("userTypeId", "");
        String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");
        JSONObject deviceDetails = new JSONObject();
        try {
            deviceDetails.put("deviceId", deviceId);
            deviceDetails.put("deviceType", "android_v2");
            deviceDetails.put("osVersion", osVersion);
            deviceDetails.put("model", model);
            deviceDetails.put("userId", userId);
            deviceDetails.put("userTypeId", userTypeId);
            deviceDetails.put("schoolId", schoolId);
            deviceDetails.put("appVersion", BuildConfig.VERSION_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStringData = deviceDetails.toString();
        Map<String, String> params = new HashMap();
        // deviceDetails.toString() is at least "{}", so in practice jsonData is always added.
        if (AppUtils.stringNotEmpty(jsonStringData)) {
            params.put("jsonData", jsonStringData);
        }
        // getPostDataString may throw UnsupportedEncodingException; it is caught here with any
        // other exception from building or enqueueing the call.
        try {
            PeltavioRestClient.getInstance().getApiService().uploadDeviceInformation(getPostDataString(params)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a form-encoded body: each key and value is URL-encoded as UTF-8, written as key=value
     * and joined with "&". For {"jsonData": "{\"a\":1}"} the result is jsonData=%7B%22a%22%3A1%7D.
     * An empty map yields an empty string, and pair order follows the map's iteration order.
     */
    private String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts "&" only between pairs, never before the first one.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private void logEventToFirebase() {
        // Records a ScreenView event for this screen; firebaseAnalytics must be assigned first, as
        // onCreate does just before calling this.
        FirebaseEvent.sendLogToFirebase(firebaseAnalytics, this, "MainActivity", "ScreenView");
    }

    private void initAction() {
        // Search, filter, notification and school-info views go through this class's onClick
        // switch, while the sent and compose icons start their activities directly from lambdas.
        tvSearch.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        imgShowNotificationsScreen.setOnClickListener(this);
        imgShowSchoolInfoActivity.setOnClickListener(this);
        imgSentMessages.setOnClickListener(v -> startActivity(new Intent(this, SentMessageActivity.class)));
        imgCompose.setOnClickListener(v -> startActivity(new Intent(this, ComposeNewMessage.class)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its registered interceptors can act on every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onResume() {
        // Each resume repeats three steps: share handling, the delayed home-tab refocus check and
        // the Remote Config refresh, which also runs the blocked-user check.
        super.onResume();

        /*check if another app has shared any data like text, image , video or any other file.*/
        if (getIntent() != null) {
            // Share handlers call setIntent(null) once they consume a share, so later resumes find
            // no intent and skip this block. Without the login flag the user is sent to
            // LoginActivity here, while onCreate sends them to SplashScreen.
            if (AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)) {
                handleDataSharedFromOtherApps();
            } else {
                Toast.makeText(getApplicationContext(), App.getContext().getResources().getString(R.string.please_login_and_then_share), Toast.LENGTH_SHORT).show();
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        }
        // Waits 500 ms off the UI thread, then, if AppUtils.lastClickedFeedId has the form
        // "<id>:notification" such as "123:notification", switches back to the home tab on the UI
        // thread. Only the part after the colon is read here.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.stringNotEmpty(AppUtils.lastClickedFeedId) && AppUtils.lastClickedFeedId.split(":")[1].equals("notification")) {
                    /* set focus on the home tab when a feed was opened from a notification */
                    if (viewPager.getCurrentItem() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(0, true);

                            }
                        });
                    }
                }
            }
        });
        thread.start();
        // Runs on every resume; the fetch itself ignores the one-hour minimum interval, as set
        // inside the method.
        setupFireBaseForAppUpdate();
    }

    /**
     * handled intent passed from other apps
     */
    private void handleDataSharedFromOtherApps() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            // ACTION_SEND carries one item and its MIME type selects text, document, image or
            // video handling; any other type gets an unsupported-type toast and the intent is
            // kept.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {

                    // The share counts as text when the first clip item has no Uri or EXTRA_TEXT
                    // is non-empty; otherwise a text/plain share carries a file and is handled as
                    // a document.
                    if ((intent.getClipData() != null && intent.getClipData().getItemAt(0).getUri() == null)
                            || AppUtils.stringNotEmpty(intent.getStringExtra(Intent.EXTRA_TEXT))) {
                        String videoLink = intent.getStringExtra(Intent.EXTRA_TEXT);
                        String videoDescription = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                        // When the text contains links, only the first one is kept as videoLink;
                        // otherwise the whole text is passed on.
                        ArrayList<String> links = AppUtils.pullLinks(videoLink);
                        if (links.size() > 0) {
                            videoLink = links.get(0);
                        }
                        // User type 3 (mapped to "Admin" in createMinifiedPersonProfile) skips the
                        // privilege check. Others need both privileges; canCreateDiaryEntry runs
                        // first and loads userPrivileges, which canPostLink then reads, and &&
                        // skips canPostLink when the first check fails.
                        if (!(canCreateDiaryEntry() && canPostLink()) && SP.USER_TYPE_ID() != 3) {
                            Toast.makeText(this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                        } else {
                            // With a subject, link and subject travel as the youtubeVideoLink and
                            // youtubeVideoDescription extras; without one, the text is handed over
                            // through ObjectMover under "sharedText".
                            if (AppUtils.stringNotEmpty(videoDescription)) {
                                Intent videoIntent = new Intent(this, ActivityFeedPosting.class);
                                videoIntent.putExtra("youtubeVideoLink", videoLink);
                                videoIntent.putExtra("youtubeVideoDescription", videoDescription);
                                videoIntent.putExtra("fromFeeds", false);
                                // NEW_TASK with CLEAR_TASK replaces the whole task with the
                                // posting screen; finish() and setIntent(null) keep this share
                                // from being handled again on a later resume.
                                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(videoIntent);
                                finish();
                                setIntent(null);
                            } else {
                                Intent videoIntent = new Intent(this, ActivityFeedPosting.class);
                                ObjectMover.addObjectForKey(videoLink, "sharedText");
                                videoIntent.putExtra("fromFeeds", false);
                                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(videoIntent);
                                finish();
                                setIntent(null);
                            }
                        }
                    } else {
                        handleSharedFile(intent);
                    }

                    /*share single document*/
                } else if (type.startsWith("application/msword") || type.startsWith("application/pdf")
                        || type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                        || type.equals("application/vnd.ms-excel") || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                        || type.equals("application/vnd.ms-powerpoint") || type.equals("application/vnd.ms-excel.sheet.macroenabled.12")) {
                    // Single documents: Word and PDF types match by prefix, the other Office types
                    // by exact string; handleSharedFile then decides whether to copy or resolve
                    // paths.
                    handleSharedFile(intent);
                    setIntent(null);


                } else if (type.startsWith("image/")) {
                    /*share single image*/
                    handleSharedImage(intent); // Handle single image being sent
                    // Clearing the intent here, as in each consumed branch, stops onResume from
                    // processing the same share twice.
                    setIntent(null);

                } else if (type.startsWith("video/")) {
                    /*share single video*/
                    handleSharedVideo(intent);
                    setIntent(null);  // Handle single video being sent
                } else {
                    // Unsupported types leave the intent in place, so the toast repeats on later
                    // resumes until a new intent arrives.
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.unsupported_file_type), Toast.LENGTH_SHORT).show();
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    // Multiple images use the same handler as a single image, since it walks every
                    // clip item.
                    handleSharedImage(intent); // Handle multiple images being sent
                    setIntent(null);

                } else if ("text/plain".equals(type)
                        || type.equals("application/msword") || type.startsWith("application/pdf") || type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                        || type.equals("application/vnd.ms-excel") || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                        || type.equals("application/vnd.ms-powerpoint") || type.equals("application/vnd.ms-excel.sheet.macroenabled.12")
                        || type.equals("application/*")) {
                    handleSharedFile(intent);
                    setIntent(null);
                } else {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.unsupported_file_type), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Collects the paths of the shared documents and opens feed posting.
     * Files shared from Google Docs, WhatsApp or media providers are copied locally first.
     *
     * @param intent
     */
    private void handleSharedFile(Intent intent) {
        // Shares without clip data are ignored by this method.
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            // Uris whose text contains one of the three listed provider prefixes are copied into
            // app storage by generateFileFromUri on a background thread, which later dismisses the
            // loading dialog shown here and opens the posting screen.
            if (intent.getClipData().toString().contains("content://com.google.android.apps.docs") || (intent.getExtras() != null && (intent.getExtras().get(Intent.EXTRA_STREAM) + "").contains("content://com.whatsapp")) || (intent.getExtras().get(Intent.EXTRA_STREAM) + "").contains("content://0@media")) {
                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.processing_document_please_wait), this, true);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        generateFileFromUri(intent);
                    }
                });
                thread.start();
            } else {
                // Items from other providers are resolved to filesystem paths directly on the UI
                // thread.
                List<String> filePathList = new ArrayList<>();
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    // Below Android 11 each item is filtered by extension; from Android 11 every
                    // item is resolved through FileUtils.getPath with no extension check.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Uri fileUri = intent.getClipData().getItemAt(i).getUri();

                        // "/raw/" is removed and the text after the last dot is taken, so
                        // "/raw//storage/emulated/0/Download/report.pdf" gives "pdf"; items whose
                        // extension is not in the list are dropped silently.
                        String fileExtension = fileUri.getPath().replace("/raw/", "").substring(fileUri.getPath().replace("/raw/", "").lastIndexOf(".") + 1);
                        if (fileExtension.equals("ppt") || fileExtension.equals("pdf") || fileExtension.equals("pptx") || fileExtension.equals("xls") || fileExtension.equals("xlsx") || fileExtension.equals("doc") || fileExtension.equals("docx") || fileExtension.equals("txt") || fileExtension.equals("xlsm")) {
                            String path = Filepath.getPath(this, fileUri);
                            filePathList.add(path);
                        }
                    } else {
                        String path = FileUtils.getPath(this, intent.getClipData().getItemAt(i).getUri());
                        Log.e("filePathComputed====", path.toString());
                        filePathList.add(path);

                    }
                }
                // Same rule as text shares except only the diary privilege (feature 13) is needed.
                // The path list and the attachment type "file" go through ObjectMoverHelper before
                // the posting screen replaces the task.
                if (!(canCreateDiaryEntry()) && SP.USER_TYPE_ID() != 3) {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                } else {
                    Intent orderIntent = new Intent(this, ActivityFeedPosting.class);
                    ObjectMoverHelper.addObjectForKey(filePathList, "filePathList");
                    ObjectMoverHelper.addObjectForKey("file", "attachmentType");
                    orderIntent.putExtra("fromFeeds", false);
                    orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(orderIntent);
                    finish();
                }
            }
        }
    }

    private void showProgress() {
        // The dialog is created on first use only, so repeated calls show the same instance.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    private void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    private void handleSharedVideo(Intent intent) {
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            // requireNonNull makes a missing EXTRA_STREAM fail with a NullPointerException here
            // rather than turn into the text "null".
            String streamUri = Objects.requireNonNull(intent.getExtras().get(Intent.EXTRA_STREAM)).toString();
            if (intent.getExtras() != null && (streamUri.startsWith("content://com.whatsapp") || streamUri.startsWith("content://com.google.android.apps.docs"))) {
                /* This is for whatsapp shared videos */
                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.processing_video_please_wait), this, true);
            } else {
                // Streams from other providers are copied and handed to the posting screen by
                // generateVideoFromUri.
                generateVideoFromUri(intent);
            }
        }
    }

    /**
     * Handles shared images: copies them to app storage, compresses them
     * and fills the imagesAndCaptions list.
     */
    private void handleSharedImage(Intent intent) {
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            // Resets the static list that the image workers append to and that the posting screen
            // reads; its size also serves as the completion count in
            // generateImageSelectionConvertWebp.
            AppUtils.imagesAndCaptions = new ArrayList<>();
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.processing_image_please_wait), this, true);
            // Processing runs on a new thread that first sleeps 3000 ms, with the loading dialog
            // shown meanwhile.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    generateImageSelectionConvertWebp(intent);
                }
            });
            thread.start();
        }
    }

    private void initViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        imgShowNotificationsScreen = findViewById(R.id.imgShowNotificationsScreen);
        imgShowSchoolInfoActivity = findViewById(R.id.imgShowSchoolInfoActivity);
        mbtNotificationBatchCount = findViewById(R.id.mbtNotificationBatchCount);
        fabCreate = findViewById(R.id.fabCreate);
        // Replaces the create menu's default icon with the app's own shortcut drawable.
        fabCreate.getMenuIconView().setImageResource(R.drawable.ic_shortcut_new);
        llMessage = findViewById(R.id.llMessage);
        fabBottom = findViewById(R.id.fabBottom);
        fabMiddle = findViewById(R.id.fabMiddle);
        fabTop = findViewById(R.id.fabTop);
        imgShowNotificationsScreen.setImageResource(R.drawable.ic_normal_bell);

        imgShowSchoolInfoActivity.setImageResource(R.drawable.ic_house);
        imgSentMessages = findViewById(R.id.imgSentMessages);
        imgSentMessages.setImageResource(R.drawable.ic_sent_messages);
        imgCompose = findViewById(R.id.imgCompose);
        imgCompose.setImageResource(R.drawable.ic_mail_colour_new);
        // Two build flavors hide the school-info icon in the toolbar.
        if (BuildConfig.FLAVOR.equalsIgnoreCase("hiralal")) {
            imgShowSchoolInfoActivity.setVisibility(View.GONE);
        } else if (BuildConfig.FLAVOR.equalsIgnoreCase("assembly")) {
            imgShowSchoolInfoActivity.setVisibility(View.GONE);
        }
        tvSearch = findViewById(R.id.tvSearch);
        tvSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);

        // The search field is hidden for one stored user id; INVISIBLE rather than GONE keeps its
        // layout space so the toolbar does not shift.
        if (String.valueOf(SP.USER_ID()).equals("1851550")) {
            tvSearch.setVisibility(View.INVISIBLE);
        } else {
            tvSearch.setVisibility(View.VISIBLE);
        }
        tvFilter = findViewById(R.id.tvFilter);
        tvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter, 0);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Keeping up to three pages on each side alive covers all four possible tabs, so pages
        // keep their state while switching.
        viewPager.setOffscreenPageLimit(3);
        // Order matters: the adapter must be set before setupWithViewPager creates tabs, and
        // setupTabIcons must follow because setSelectedTabColor iterates over the created tabs.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 (feed) shows the create menu and filter, position 1 (inbox) shows
                // only the message bar, and any other tab hides all three; icons are then
                // recolored for the new selection.
                int position = tab.getPosition();
                if (position == 0) {
                    fabCreate.setVisibility(View.VISIBLE);
                    tvFilter.setVisibility(View.VISIBLE);
                    llMessage.setVisibility(View.GONE);
                } else if (position != 1) {
                    fabCreate.setVisibility(View.GONE);
                    tvFilter.setVisibility(View.GONE);
                    llMessage.setVisibility(View.GONE);
                } else {
                    fabCreate.setVisibility(View.GONE);
                    tvFilter.setVisibility(View.GONE);
                    llMessage.setVisibility(View.VISIBLE);
                }
                setSelectedTabColor(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the feed tab scrolls the feed to the top. adapter.getItem(0) is the
                // FeedHomeScreenFragment that setupViewPager adds first, and any exception from
                // scrolling is only logged.
                Fragment fragment = adapter.getItem(0);
                if (fragment != null) {
                    if (tab.getPosition() == 0) {
                        FeedHomeScreenFragment feedHomeScreenFragment = ((FeedHomeScreenFragment) fragment);
                        try {
                            feedHomeScreenFragment.scrollToTopFeed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Recolors each tab icon by reloading its drawable from tabHashMap under one of two themes,
     * giving only the tab at the given position the selected style; every tab index therefore
     * needs a map entry.
     */
    private void setSelectedTabColor(int tab) {
        ContextThemeWrapper contextUnSelected = new ContextThemeWrapper(this, R.style.tabDefaultColor);
        ContextThemeWrapper contextSelected = new ContextThemeWrapper(this, R.style.selectedTab);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i != tab) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), tabHashMap.get(i), contextUnSelected.getTheme());
                tabLayout.getTabAt(i).setIcon(drawable);
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), tabHashMap.get(i), contextSelected.getTheme());
                tabLayout.getTabAt(i).setIcon(drawable);
            }
        }
    }

    private void setupTabIcons() {
        // Mirrors setupViewPager: the same three preference flags decide whether the extra tab's
        // icon takes position 2 and pushes "others" to 3. With none set the map is 0 feed, 1
        // inbox, 2 others; the feed tab then gets the selected color.
        tabHashMap.put(0, R.drawable.feed_home_drawable);
        tabHashMap.put(1, R.drawable.inbox_drawable);
        if (AppUtils.sharedpreferences.getBoolean("hasVawmeTab", false)
                || AppUtils.sharedpreferences.getBoolean("hasTeachingAssistantTab", false)
                || AppUtils.sharedpreferences.getBoolean("hasCompetitionsTab", false)) {
            tabHashMap.put(2, R.drawable.vawme_drawable);
            tabHashMap.put(3, R.drawable.others_drawable);
        } else {
            tabHashMap.put(2, R.drawable.others_drawable);
        }
        setSelectedTabColor(0);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Page order is feed, inbox, VawmeTabHostFragment only when any of the three flags is set,
        // and OthersFragment last; setupTabIcons and showInboxFragment rely on this order.
        adapter = new TabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new FeedHomeScreenFragment());
        adapter.addFragment(new InboxFragment());
        /* Vawme Tab Will not be shown to users if privilege is not given */
        if (AppUtils.sharedpreferences.getBoolean("hasVawmeTab", false)
                || AppUtils.sharedpreferences.getBoolean("hasTeachingAssistantTab", false)
                || AppUtils.sharedpreferences.getBoolean("hasCompetitionsTab", false)) {
            adapter.addFragment(new VawmeTabHostFragment());
        }
        adapter.addFragment(new OthersFragment());
        viewPager.setAdapter(adapter);
        // An open_tab extra selects the starting page, e.g. open_tab=1 opens the inbox; the
        // default -1 leaves page 0.
        int screenOpenId = getIntent().getIntExtra("open_tab", -1);
        if (screenOpenId != -1) {
            viewPager.setCurrentItem(screenOpenId, true);
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // Android O and later use the registerReceiver overload that takes an export flag; older
        // versions use the plain overload with the same connectivity filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, as happens when onCreate took the not-logged-in path; it is caught and
        // logged.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkChanges();
    }

    /**
     * onClick of all views including home menu
     */
    @Override
    public void onClick(View view) {
        // Only the school-info icon and the search field have cases here; search opens
        // SearchUserActivity.
        int id = view.getId();
        switch (id) {
            case R.id.imgShowSchoolInfoActivity: {
                // For two build flavors the school-info screen is started and this activity
                // finishes; other flavors do nothing on this click.
                if (BuildConfig.FLAVOR.equalsIgnoreCase("hiralal")) {
                    Class schoolInfoClass = null;
                    try {
                        // The class is looked up by name rather than by a class literal, so this
                        // code compiles without a compile-time reference to it.
                        schoolInfoClass = Class.forName("com.peltavio.activities.SchoolInfoActivity");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(this, schoolInfoClass));
                    finish();
                } else if (BuildConfig.FLAVOR.equalsIgnoreCase("assembly")) {
                    Class schoolInfoClass = null;
                    try {
                        schoolInfoClass = Class.forName("com.peltavio.activities.SchoolInfoActivity");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(this, schoolInfoClass));
                    finish();
                }
                break;
            }
            case R.id.tvSearch: {
                startActivity(new Intent(this, SearchUserActivity.class));
                break;
            }
        }
    }

    @Override
    public void onUploadUsersLogSuccess(String message) {
        // Once the server accepts the uploaded usage logs, the local log table is cleared so the
        // same rows are not uploaded again.
        AppUtils.databaseHandler.deleteUserLogTableData();
    }

    @Override
    public void onUploadUsersLogFailure(String message) {

    }

    private void setupFireBaseForAppUpdate() {
        // The blocked-user check runs first and independently of the Remote Config fetch below.
        logoutNewCurrentUser();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Minimum fetch interval of 3600 s for ordinary fetches.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Defaults make nothing fire: server_app_version equals this build's VERSION_CODE, so the
        // strictly-greater test fails, and all update and logout flags are false. Defaults apply
        // to any key the fetched config lacks.
        params.put("server_app_version", BuildConfig.VERSION_CODE);
        params.put("showUpdateAlert", false);
        params.put("isUpdateAlertCancellable", false);
        params.put("forceLogoutUser", false);
        params.put("forceLogoutUserMessage", "Timepass");
        params.put("showLogoutDialog", false);
        params.put("logoutUserIds", "0,1");
        params.put("showEscortCard", false);
        params.put("isUserSpecificUpdate", false);
        params.put("userIdsForSpecificUpdate", "1,2");
        params.put("isUserSpecificUpdateCancellable", false);
        params.put("competitionsUrl", "");
        /* video upload size configured for particular school or user type or user. */
        params.put("video_upload_size_school_id_level", "20|0");
        params.put("video_upload_size_user_type_id_level", "20|0");
        params.put("video_upload_size_user_id_level", "20|0");
        params.put("school_ids_for_marksheets_on_cloudinary", "0");

        mFirebaseRemoteConfig.setDefaultsAsync(params);
        // cacheExpiration is set to 0 for fetching values immediate
        mFirebaseRemoteConfig.fetch(0).addOnSuccessListener(MainActivity.this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                mFirebaseRemoteConfig.activate();
                checkAndUpdateAppIfRequired();
                initializeFirebaseRemoteConfigValues();
            }
        });
    }

    /**
     * Copies selected Remote Config values into preferences under camelCase keys for other screens
     * to read. temp_show_hall_ticket_prompt has no in-app default, so Remote Config's static
     * default false applies when the key is absent.
     */
    private void initializeFirebaseRemoteConfigValues() {

        boolean showEscortCard = mFirebaseRemoteConfig.getBoolean("showEscortCard");
        boolean tempShowHallTicketPrompt = mFirebaseRemoteConfig.getBoolean("temp_show_hall_ticket_prompt");
        String competitionsUrl = mFirebaseRemoteConfig.getString("competitionsUrl");
        String videoUploadSizeSchoolId = mFirebaseRemoteConfig.getString("video_upload_size_school_id_level");
        String videoUploadSizeUserType = mFirebaseRemoteConfig.getString("video_upload_size_user_type_id_level");
        String videoUploadSizeUser = mFirebaseRemoteConfig.getString("video_upload_size_user_id_level");
        String schoolIdForMarksheets = mFirebaseRemoteConfig.getString("school_ids_for_marksheets_on_cloudinary");

        editor.putBoolean("showEscortCard", showEscortCard);
        editor.putBoolean("tempShowHallTicketPrompt", tempShowHallTicketPrompt);
        editor.putString("competitionsUrl", competitionsUrl);
        editor.putString("videoUploadSizeSchoolIdLevel", videoUploadSizeSchoolId);
        editor.putString("videoUploadSizeUserTypeIdLevel", videoUploadSizeUserType);
        editor.putString("videoUploadSizeUserIdLevel", videoUploadSizeUser);
        editor.putString("schoolIdsForMarksheetsOnCloudinary", schoolIdForMarksheets);

        // One apply writes all seven values together.
        editor.apply();



    }

    // show update alert if required, and force logout the listed userIds
    private void checkAndUpdateAppIfRequired() {
        try {
            // Read as a double and compared with the integer VERSION_CODE, e.g. server 57.0
            // against build 56 shows the dialog, while 56.0 does not.
            Double serverAppVersion = mFirebaseRemoteConfig.getDouble("server_app_version");
            boolean showUpdateDialog = mFirebaseRemoteConfig.getBoolean("showUpdateAlert");
            boolean isUpdateAlertCancellable = mFirebaseRemoteConfig.getBoolean("isUpdateAlertCancellable");
            boolean forceLogoutUsers = mFirebaseRemoteConfig.getBoolean("forceLogoutUser");
            String forceLogoutUserMessage = mFirebaseRemoteConfig.getString("forceLogoutUserMessage");
            boolean showLogoutDialog = mFirebaseRemoteConfig.getBoolean("showLogoutDialog");
            String logoutUserIds = mFirebaseRemoteConfig.getString("logoutUserIds");
            boolean updateOnlyForSpecificUsers = mFirebaseRemoteConfig.getBoolean("isUserSpecificUpdate");
            String updateId = mFirebaseRemoteConfig.getString("userIdsForSpecificUpdate");
            boolean isUserSpecificUpdateCancellable = mFirebaseRemoteConfig.getBoolean("isUserSpecificUpdateCancellable");

            // Without user-specific mode, every user gets the update dialog when showUpdateAlert
            // is on and the server version is higher. In user-specific mode the same test applies
            // only to ids in userIdsForSpecificUpdate and uses that mode's own cancellable flag.
            if (!updateOnlyForSpecificUsers) {
                if (showUpdateDialog && serverAppVersion > BuildConfig.VERSION_CODE) {
                    showAlertDialogForUpdatingTheApp(isUpdateAlertCancellable);
                }
            } else {
                List<String> idList = new ArrayList<>(Arrays.asList(updateId.split(",")));
                boolean isIdValid = checkForUserIdForUpdate(idList);
                if (isIdValid) {
                    if (showUpdateDialog && serverAppVersion > BuildConfig.VERSION_CODE) {
                        showAlertDialogForUpdatingTheApp(isUserSpecificUpdateCancellable);
                    }
                }
            }
            // A forced logout dialog needs three things: forceLogoutUser on, the current user id
            // in logoutUserIds, and showLogoutDialog on; the dialog shows the configured message.
            if (forceLogoutUsers) {
                List<String> idForForceLogout = new ArrayList<>(Arrays.asList(logoutUserIds.split(",")));
                boolean isForceLogoutIdValid = checkForUserIdForForceLogout(idForForceLogout);
                if (isForceLogoutIdValid) {
                    if (showLogoutDialog) {
                        showAlertDialogForLoggingOutUser(forceLogoutUserMessage);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from reading values or showing dialogs is only logged.
            e.printStackTrace();
        }

    }


    /**
     * Shows the update dialog with only an Update button, so a non-cancellable one can only be
     * left through that button. The button opens the store app's page for this package through the
     * market scheme and falls back to the web store page when no app handles that scheme.
     */
    private void showAlertDialogForUpdatingTheApp(boolean isCancellable) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(App.getContext().getResources().getString(R.string.update_available));
        builder.setMessage(App.getContext().getResources().getString(R.string.new_update))
                .setCancelable(isCancellable) // set here canceled = true, not_canceled = false depending on whether update is compulsory or not
                .setPositiveButton(App.getContext().getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String packageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Decodes the file into a full bitmap and writes it as lossy WebP at quality 80 to
     * Pictures/CompressedImages in the app's external storage, named IMG_<millis>.webp. Throws
     * when decoding fails or the folder cannot be created.
     */
    private String compressImageToWebP(String imagePath) throws Exception {
        // Load the image bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
        if (bitmap == null) {
            throw new Exception("Failed to decode bitmap from: " + imagePath);
        }

        // Create output directory
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CompressedImages");
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Failed to create directory: " + storageDir.getAbsolutePath());
        }

        // Create output filename
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String outputPath = storageDir.getAbsolutePath() + "/IMG_" + timeStamp + ".webp";

        // Compress and save
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            // The only caller invokes this method behind its own Android 11 check, so this guard
            // always holds when it runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 80, out);
            }
        } finally {
            // The bitmap is recycled in finally, whether or not writing succeeded.
            bitmap.recycle();
        }

        return outputPath;
    }

    /**
     * Runs on the thread started by handleSharedImage. Each clip item, or the intent data when
     * there is no clip data, is copied into app storage; items whose copy returned null are
     * dropped.
     */
    private void generateImageSelectionConvertWebp(Intent intent) {
        List<String> fileList = new ArrayList<String>();
        // Collect all URIs first
        if (intent.getClipData() != null) {
            ClipData clipData = intent.getClipData();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                String filePath = copyImageToAppStorage(clipData.getItemAt(i).getUri(), this);
                if (filePath != null) fileList.add(filePath);
            }
        } else if (intent.getData() != null) {
            String filePath = copyImageToAppStorage(intent.getData(), this);
            if (filePath != null) fileList.add(filePath);
        }

        // When nothing could be copied, the loading dialog is closed with an error message and no
        // posting screen opens.
        if (fileList.isEmpty()) {
            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), this, false);
            return;
        }
        /* Setup thread pool and UI updates */
        ExecutorService executor = Executors.newFixedThreadPool(fileList.size());
        final ImageCompressor imageCompressor = new ImageCompressor(this);
        final AtomicInteger completedCount = new AtomicInteger(fileList.size());

        for (String currentFilePath : fileList) {
            final String filePath = currentFilePath;
            // Copied files always end in .jpg (see createImageFile), so this test passes for every
            // copied file. A path that fails it shows a toast and ends the loop, leaving later
            // files unsubmitted.
            if (AppUtils.stringNotEmpty(filePath) && checkForImage(filePath)) {
                executor.submit(() -> {
                    try {
                        // On Android 11+ convert to .webp first
                        String inputPathForCompression;
                        // On Android 11 and later the image is first converted to WebP, so
                        // ImageCompressor receives the WebP file; older versions compress the
                        // copied file directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            inputPathForCompression = compressImageToWebP(filePath);
                        } else {
                            inputPathForCompression = filePath;
                        }
                        // Now compress and save to ImagesAndCaptions

                        FeedListResponse.PhotosUploaded photo = new FeedListResponse.PhotosUploaded("", imageCompressor.compressImage(inputPathForCompression));
                        boolean allDone;
                        // Add and size check happen under the list's lock, so concurrent workers
                        // cannot interleave them, and only the worker whose add makes the size
                        // equal fileList.size() sees allDone. With 3 images the sizes seen are 1,
                        // 2 and 3, so exactly one worker does the hand-off.
                        synchronized (AppUtils.imagesAndCaptions) {
                            AppUtils.imagesAndCaptions.add(photo);
                            allDone = AppUtils.imagesAndCaptions.size() == fileList.size();
                        }
                        // When all images are done
                        if (allDone) {
                            // The hand-off runs on the main looper: it closes the loading dialog,
                            // applies the same privilege rule as documents and opens posting with
                            // attachment type "photo"; the images themselves travel in
                            // AppUtils.imagesAndCaptions.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showLoadingIndicatorDialog(false, "Processing Complete", MainActivity.this, true);
                                    if (!(canCreateDiaryEntry()) && SP.USER_TYPE_ID() != 3) {
                                        MainActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        Intent orderIntent = new Intent(MainActivity.this, ActivityFeedPosting.class);
                                        orderIntent.putExtra("fromFeeds", false);
                                        ObjectMoverHelper.addObjectForKey("photo", "attachmentType");
                                        orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        MainActivity.this.startActivity(orderIntent);
                                        finish();
                                    }
                                }
                            });

                        }

                    } catch (Exception e) {
                        // A failed image is reported to the server and announced with a toast; it
                        // adds nothing to the list.
                        AppUtils.sendExceptionToServer(e, "Convert image to webp from gallery");
                        runOnUiThread(() ->
                                Toast.makeText(this, "Error processing image: " + currentFilePath, Toast.LENGTH_SHORT).show());
                    }
                });
            } else {
                runOnUiThread(() -> {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.only_multiple_images_Allowed), Toast.LENGTH_SHORT).show();
                    hideProgress();
                });
                return;
            }
        }
        executor.shutdown();
    }

    private boolean checkForImage(String filePath) {
        // Matches the text after the last dot, lowercased, against six formats: "photo.JPG" gives
        // "jpg" and passes, while a name without a dot is compared whole.
        String[] imageFormats = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
        File fileObject = new File(filePath);
        String fileName = fileObject.getName();
        String fileExtension = fileName.toLowerCase().substring(fileName.lastIndexOf(".") + 1, fileName.length());
        List imageExtensionListFromArray = Arrays.asList(imageFormats);
        return imageExtensionListFromArray.contains(fileExtension);
    }

    /**
     * Streams the Uri's content into a new temp file in 1 KB chunks and returns its absolute path;
     * an IOException while opening or copying is logged and gives null, which callers skip.
     */
    private String copyImageToAppStorage(Uri uri, Context context) {
        File imageFile = null;

        try {
            imageFile = createImageFile(context);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Try-with-resources closes both streams whether or not the copy completes.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(imageFile)
        ) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates an empty file in the app's external DCIM folder, prefixed IMG plus a yyyyMMdd_HHmmss
     * timestamp and "_". createTempFile adds a unique part before the .jpg suffix, so two copies
     * made in the same second still get different names.
     */
    private File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Reading Image data from Intent and compressing image
     */
    private void generateImageFromUri(Intent intent) {

        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                try {
                    Uri imageUri = intent.getClipData().getItemAt(i).getUri();
                    Bitmap bitmapImage = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    FileOutputStream fileOutputStream = null;
                    try {
                        File filePath = new File(App.getContext().getExternalFilesDir("") + "/PeltavioCRM/Images/");
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }
                        File file = new File(filePath, "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                        fileOutputStream = new FileOutputStream(file);
                        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                        long fileSizeInKb = file.length() / 1024;
                        if (fileSizeInKb > 500) {
                            ImageCompressor imageCompressor = new ImageCompressor(this);
                            String compressedPath = imageCompressor.compressImage(file.getPath());
                            file.delete();
                            file = new File(compressedPath);
                        }
                        FeedListResponse.PhotosUploaded photos = new FeedListResponse.PhotosUploaded("", file.getPath());
                        AppUtils.imagesAndCaptions.add(photos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showLoadingIndicatorDialog(false, "Processing Complete", MainActivity.this, true);
                    if (!(canCreateDiaryEntry()) && SP.USER_TYPE_ID() != 3) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Intent orderIntent = new Intent(MainActivity.this, ActivityFeedPosting.class);
                        orderIntent.putExtra("fromFeeds", false);
                        ObjectMoverHelper.addObjectForKey("photo", "attachmentType");
                        orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(orderIntent);
                        finish();
                    }
                }
            });

        }
    }

    /**
     * Copies shared documents from content uris into app storage
     */
    private void generateFileFromUri(Intent intent) {
        // Runs on the background thread started by handleSharedFile and walks every clip item.
        List<String> filePathList = new ArrayList<>();
        for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
            final Uri fileUri = intent.getClipData().getItemAt(i).getUri();
            String extension = "";

            String mimeType = getContentResolver().getType(fileUri);
            // The extension comes from the provider's MIME type, not the name. String.valueOf
            // turns a null type into "null", which matches no case, so unknown or missing types
            // leave the extension empty and the item is skipped.
            switch (String.valueOf(mimeType)) {
                case "application/pdf":
                    extension = "pdf";
                    break;
                case "application/msword":
                    extension = "doc";
                    break;
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    extension = "docx";
                    break;
                case "text/plain":
                    extension = "txt";
                    break;
                case "application/vnd.ms-excel":
                    extension = "xls";
                    break;
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    extension = "xlsx";
                    break;
                case "application/vnd.ms-excel.sheet.macroenabled.12":
                    extension = "xlsm";
                    break;
                case "application/vnd.ms-powerpoint":
                    extension = "ppt";
                    break;
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    extension = "pptx";
                    break;
            }
            if (AppUtils.stringNotEmpty(extension)) {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(fileUri);
                    // Documents are written to Peltavio/Documents under the app's external files
                    // folder, created on first use.
                    File filePath = new File(App.getContext().getExternalFilesDir("") + "/Peltavio/Documents/");
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    String fileName = Filepath.getFileName(this, fileUri);
                    if (fileName != null) {
                        // The resolved name is cut to its last path segment, e.g. "a/b/report.pdf"
                        // becomes "report.pdf".
                        fileName = new File(fileName).getName();
                    }
                    File file;
                    // The extension is appended when the name lacks it, so "report" with a PDF
                    // type becomes "report.pdf"; without any name the file is called
                    // File_<millis>.<extension>.
                    if (AppUtils.stringNotEmpty(fileName)) {
                        if (fileName.endsWith(extension)) {
                            file = new File(filePath, fileName);
                        } else {
                            file = new File(filePath, fileName + "." + extension);
                        }
                    } else {
                        file = new File(filePath, "File_" + Calendar.getInstance().getTimeInMillis() + "." + extension);
                    }
                    // When the canonical path of the chosen file does not lie inside the Documents
                    // folder, a generated File_<millis> name is used instead.
                    if (!file.getCanonicalPath().startsWith(filePath.getCanonicalPath() + File.separator)) {
                        file = new File(filePath, "File_" + Calendar.getInstance().getTimeInMillis() + "." + extension);
                    }
                    outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                    // Only files copied to the end are listed; an exception skips that item and
                    // the loop continues with the next.
                    filePathList.add(file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed separately in finally, so a failure to close one still
                    // lets the other close.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Hand-off on the main looper: the loading dialog closes, the privilege rule is applied,
        // and the path list plus attachment type "file" go through ObjectMoverHelper; an empty
        // list still opens the posting screen.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showLoadingIndicatorDialog(false, "Processing Complete", MainActivity.this, true);
                if (!(canCreateDiaryEntry()) && SP.USER_TYPE_ID() != 3) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Intent orderIntent = new Intent(MainActivity.this, ActivityFeedPosting.class);
                    ObjectMoverHelper.addObjectForKey(filePathList, "filePathList");
                    ObjectMoverHelper.addObjectForKey("file", "attachmentType");
                    orderIntent.putExtra("fromFeeds", false);
                    orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(orderIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Saves the shared video locally and opens feed posting
     */
    private void generateVideoFromUri(final Intent intent) {
        // Reads EXTRA_STREAM and, inside a task posted to the main looper, copies it with
        // AppUtils.saveInputStreamAsFile as VID-<millis>.mp4, so the copy runs on the main thread.
        // A failed copy is swallowed and leaves the list empty, in which case posting opens with
        // attachment type "video" and no "videoPath" key.
        final Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        List<String> videoPathList = new ArrayList<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.processing_complete), MainActivity.this, true);
                try {
                    String fileName = "VID-" + Calendar.getInstance().getTimeInMillis() + ".mp4";
                    String videoPath = AppUtils.saveInputStreamAsFile(fileName, getContentResolver().openInputStream(fileUri));
                    videoPathList.add(videoPath);
                } catch (Exception ex) {

                }


                if (!(canCreateDiaryEntry()) && SP.USER_TYPE_ID() != 3) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    if (videoPathList != null && videoPathList.size() > 0) {
                        ObjectMoverHelper.addObjectForKey(videoPathList.get(0), "videoPath");
                    }
                    ObjectMoverHelper.addObjectForKey("video", "attachmentType");
                    Intent orderIntent = new Intent(MainActivity.this, ActivityFeedPosting.class);
                    orderIntent.putExtra("fromFeeds", false);
                    orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(orderIntent);
                    finish();
                }
            }
        });

    }

    /**
     * if back button pressed twice notifies the user for closing the app
     */
    @Override
    public void onBackPressed() {
        // From any other tab, back returns to the feed tab instead of exiting.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        } else if (isBackPressedTwice) {
            // On the second press, two build flavors start the school-info screen; finishAffinity
            // then finishes this activity and the ones below it in the task.
            if (BuildConfig.FLAVOR.equalsIgnoreCase("hiralal")) {
                Class schoolInfoClass = null;
                try {
                    schoolInfoClass = Class.forName("com.peltavio.activities.SchoolInfoActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(getApplicationContext(), schoolInfoClass));
            } else if (BuildConfig.FLAVOR.equalsIgnoreCase("assembly")) {
                Class schoolInfoClass = null;
                try {
                    schoolInfoClass = Class.forName("com.peltavio.activities.SchoolInfoActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(getApplicationContext(), schoolInfoClass));
            }
            finishAffinity();
        } else {
            // The first press on the feed tab only arms the flag and shows a hint.
            isBackPressedTwice = true;
            Toast.makeText(this, App.getContext().getResources().getString(R.string.tap_back_again), Toast.LENGTH_SHORT).show();
            // Handler() binds to the current thread's looper, here the main thread, and clears the
            // flag after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackPressedTwice = false;
                }
            }, 3000);
        }
    }

    /**
     * get privilege for creating feed
     */
    private boolean canCreateDiaryEntry() {
        // Parses the "userPrivileges" JSON on every call and keeps the list in the field. The
        // first privilege with feature id 13 decides, true only when its add flag is "Y" in any
        // case; with no such entry the result is false.
        String userPrivilegesString = AppUtils.sharedpreferences.getString("userPrivileges", "");
        Gson gson = new Gson();
        Type type = new TypeToken<List<UserPrivileges>>() {
        }.getType();
        userPrivileges = new ArrayList<>();
        userPrivileges = gson.fromJson(userPrivilegesString, type);
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 13) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * uses the privileges loaded by canCreateDiaryEntry()
     */
    private boolean canPostLink() {
        // Same rule for feature id 41, applied to the list from the most recent
        // canCreateDiaryEntry call.
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 41) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    private void showAlertDialogForLoggingOutUser(String message) {
        // Non-cancellable and with only a Logout button, so the user can leave it only by logging
        // out.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(App.getContext().getResources().getString(R.string.force_logout_title));
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(App.getContext().getResources().getString(R.string.logout), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.this.logoutCurrentUser();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the logout request with deviceId and the stored user and type ids behind a loading
     * dialog. Only an HTTP success whose body reports isOk clears isLoggedIn and opens
     * LoginActivity; any other outcome replaces the dialog with an error message and stays here.
     */
    private void logoutCurrentUser() {
        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.logging_out), this, false);
        String userId = AppUtils.sharedpreferences.getString("userId", "");
        String userTypeId = AppUtils.sharedpreferences.getString("userTypeId", "");
        LogoutRequest logoutRequest = new LogoutRequest(deviceId, userId, userTypeId);
        PeltavioRestClient.getInstance().getApiService().logoutUser(logoutRequest).enqueue(new Callback<RegisterUserDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                if (response.isSuccessful()) {
                    RegisterUserDeviceResponse serverResponse = response.body();
                    if (serverResponse.isOk()) {
                        if (editor != null) {
                            editor.putBoolean("isLoggedIn", false);
                            // commit writes synchronously, so the flag is stored before
                            // LoginActivity starts.
                            editor.commit();
                        }
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.logout_successful), MainActivity.this, true);
                        Intent loginActivityIntent = new Intent(MainActivity.this, LoginActivity.class);
                        MainActivity.this.startActivity(loginActivityIntent);
                        MainActivity.this.finish();
                    } else {
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), MainActivity.this, false);
                    }
                } else {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), MainActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.error_logging_out), MainActivity.this, false);
            }
        });
    }

    /**
     * calls the logout api and, if the server reports the user as blocked,
     * asks the user to log in again
     */
    private void logoutNewCurrentUser() {
        String userId = AppUtils.sharedpreferences.getString("userId", "");
        String userTypeId = AppUtils.sharedpreferences.getString("userTypeId", "");
        LogoutRequest logoutRequest = new LogoutRequest(deviceId, userId, userTypeId);
        PeltavioRestClient.getInstance().getApiService().logoutUser(logoutRequest).enqueue(new Callback<RegisterUserDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                if (response.isSuccessful()) {
                    RegisterUserDeviceResponse serverResponse = response.body();
                    if (serverResponse.isOk()) {
                        if (serverResponse.isUserBlocked()) {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(App.getContext().getResources().getString(R.string.force_logout_title));
                            builder.setMessage("You're being logged out! Please login again.").setCancelable(false)
                                    .setPositiveButton(App.getContext().getResources().getString(R.string.logout), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (editor != null) {
                                                editor.putBoolean("isLoggedIn", false);
                                                editor.commit();
                                            }
                                            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.logout_successful), MainActivity.this, true);
                                            Intent loginActivityIntent = new Intent(MainActivity.this, LoginActivity.class);
                                            MainActivity.this.startActivity(loginActivityIntent);
                                            MainActivity.this.finish();
                                        }
                                    });
                            android.app.AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.error_logging_out), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * AsyncTask to register Firebase Device Token
     * in local shared preferences and send the same to Server
     */
    private class sendDeviceDataToServer extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // A stored non-empty "deviceId" wins; otherwise ANDROID_ID is read and saved with
            // commit.
            if (AppUtils.sharedpreferences.contains("deviceId") && AppUtils.sharedpreferences.getString("deviceId", "").length() != 0) {
                deviceId = AppUtils.sharedpreferences.getString("deviceId", "");
            } else {
                deviceId = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (editor != null) {
                    editor.putString("deviceId", deviceId);
                    editor.commit();
                }
            }
            try {
                // Token sources are tried in order: the in-memory Config.registeredDeviceToken,
                // then the "regId" preference, then a fresh fetch from FirebaseMessaging. Each
                // path registers device id, token, "android_v2", the stored user, type and school
                // ids and the package name, ignoring the reply.
                if (AppUtils.stringNotEmpty(Config.registeredDeviceToken)) {
                    String packageName = getPackageName();
                    PeltavioRestClient.getInstance().getApiService().registerDeviceOnServer(deviceId, Config.registeredDeviceToken, "android_v2",
                            AppUtils.sharedpreferences.getString("userId", ""),
                            AppUtils.sharedpreferences.getString("userTypeId", ""),
                            AppUtils.sharedpreferences.getString("schoolId", ""),
                            packageName).enqueue(new Callback<RegisterUserDeviceResponse>() {
                        @Override
                        public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {

                        }

                        @Override
                        public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {

                        }
                    });
                } else {
                    String token = AppUtils.sharedpreferences.getString("regId", "");
                    // A stored token is used only if it is non-empty and does not contain
                    // "com.google.android.gms"; an accepted one is also cached in Config for later
                    // calls.
                    if (token != null && !token.equals("") && !token.contains("com.google.android.gms")) {
                        Config.registeredDeviceToken = token;
                        String packageName = getPackageName();
                        PeltavioRestClient.getInstance().getApiService().registerDeviceOnServer(deviceId, Config.registeredDeviceToken, "android_v2",
                                AppUtils.sharedpreferences.getString("userId", ""),
                                AppUtils.sharedpreferences.getString("userTypeId", ""),
                                AppUtils.sharedpreferences.getString("schoolId", ""),
                                packageName).enqueue(new Callback<RegisterUserDeviceResponse>() {
                            @Override
                            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {

                            }
                        });
                    } else {
                        // The token fetch finishes asynchronously after doInBackground has already
                        // returned; a failed fetch registers nothing.
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (task.isSuccessful()) {
                                    Config.registeredDeviceToken = task.getResult();
                                    // Replaces the field editor with a new one; later writes
                                    // through the field use this instance.
                                    editor = AppUtils.sharedpreferences.edit();
                                    editor.putString("regId", Config.registeredDeviceToken);
                                    editor.apply();
                                    String packageName = getPackageName();
                                    PeltavioRestClient.getInstance().getApiService().registerDeviceOnServer(deviceId, Config.registeredDeviceToken, "android_v2",
                                            AppUtils.sharedpreferences.getString("userId", ""),
                                            AppUtils.sharedpreferences.getString("userTypeId", ""),
                                            AppUtils.sharedpreferences.getString("schoolId", ""),
                                            packageName).enqueue(new Callback<RegisterUserDeviceResponse>() {
                                        @Override
                                        public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {

                                        }

                                        @Override
                                        public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {

                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is not used; onPostExecute is empty.
            return "";
        }

        @Override
        protected void onPostExecute(String text) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * show inbox fragment when clicked on notifications
     */
    public void showInboxFragment() {
        // Posting to the UI thread makes this callable from any thread; page 1 is InboxFragment
        // per setupViewPager, and nothing happens before initViews assigns viewPager.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(1, true);
                }
            }
        });
    }

    /**
     * True when any trimmed entry equals the stored userId. With logoutUserIds "0, 1" the entries
     * are "0" and " 1", so a user whose id is "1" matches; without preferences the result is
     * false.
     */
    private boolean checkForUserIdForForceLogout(List<String> userIds) {
        boolean isIdValid = false;
        if (AppUtils.sharedpreferences != null) {
            for (String strToCheck : userIds) {
                if (strToCheck.trim().equals(AppUtils.sharedpreferences.getString("userId", ""))) {
                    isIdValid = true;
                }
            }
        }
        return isIdValid;
    }

    /**
     * Same match as for forced logout, but returns at the first matching id.
     */
    private boolean checkForUserIdForUpdate(List<String> userIds) {
        if (AppUtils.sharedpreferences != null) {
            for (String strToCheck : userIds) {
                if (strToCheck.trim().equals(AppUtils.sharedpreferences.getString("userId", ""))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void createMinifiedPersonProfile() {

        //get values of(userId, username, password, name, vawmeKey, email, mobileNumber, institutionId)
        String vawmeKey = AppUtils.sharedpreferences.getString("regId", "");
        String email = AppUtils.sharedpreferences.getString("username", ""); //as username is emailid
        String password = AppUtils.sharedpreferences.getString("password", "");
        String name = AppUtils.sharedpreferences.getString("name", "");
        String userTypeId = AppUtils.sharedpreferences.getString("userTypeId", "");
        String mobileNumber = AppUtils.sharedpreferences.getString("mobileNumber", "");
        long institutionId = 0;
        String userTypeName = "";
        // The institution id may have been stored as an int; getLong then throws
        // ClassCastException, so the value is read as an int and stored back as a long, letting
        // the next getLong succeed.
        try {
            institutionId = AppUtils.sharedpreferences.getLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, 0);
        } catch (Exception ex) {
            institutionId = AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, 0);
            editor.remove(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID);
            editor.putLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, institutionId);
            editor.apply();
        }

        // Two school ids override the institution id with fixed values.
        if (SP.SCHOOL_ID() == 1836876) {

            institutionId = 8924;

        }
        if (SP.SCHOOL_ID() == 57757) {
            institutionId = 2;
        }
        String schoolName = "Peltavio";
        String userId = String.valueOf(SP.USER_ID());

        // Type ids 3, 5 and 6 become Admin, Student and Parent; any other type leaves the name
        // empty, and it is still sent.
        switch (userTypeId) {
            case "3":
                userTypeName = "Admin";
                break;
            case "5":
                userTypeName = "Student";
                break;
            case "6":
                userTypeName = "Parent";
                break;
        }

        try {
            // Whitespace is collapsed and the name split into words, so "  First   Last " becomes
            // ["First", "Last"]; only the first two words are sent. A one-word name makes
            // fullname[1] throw, the empty catch absorbs it, and no request is made.
            name = name.trim().replaceAll("\\s+", " ");
            String[] fullname = name.split(" ");
            // With any required value missing the method returns without a call; otherwise this
            // activity is passed as the view that receives the result callbacks.
            if (vawmeKey.equalsIgnoreCase("") || name.equalsIgnoreCase("") || (userTypeId.equalsIgnoreCase("")) || mobileNumber.equalsIgnoreCase("") || institutionId == 0) {
            } else {
                //handle api call
                CallCreateMinifiedPersonProfileApi.handleCreateMinifiedPersonRequest
                        (userId, password, fullname[0], fullname[1], vawmeKey, userTypeName, schoolName, mobileNumber, institutionId, this);
            }
        } catch (Exception ex) {
            //do nothing
        }
    }

    /**
     * The profile-creation result is not acted on here; both callbacks are empty.
     */
    @Override
    public void onCreateMinifiedPersonProfileSuccess(CreateMinifiedPersonResponse createMinifiedPersonResponse) {
    }


    @Override
    public void onCreateMinifiedPersonProfileFailure(String error) {
    }

    @Override
    public void onFragmentInteraction(int position, Bundle bundle) {
        // The page at the given position is cast to FeedHomeScreenFragment, so callers pass the
        // feed's position; when that page is not attached yet the data update is skipped, but the
        // page switch still happens.
        FeedHomeScreenFragment feedFragment = (FeedHomeScreenFragment) getFragmentByPosition(position);
        if (feedFragment != null) {
            feedFragment.updateWithData(bundle);
        }

        viewPager.setCurrentItem(position, true);
    }

    private Fragment getFragmentByPosition(int pos) {
        // Builds "android:switcher:<pager id>:<position>", the tag FragmentPagerAdapter gives the
        // pages it adds; findFragmentByTag returns null when no fragment with that tag is
        // attached.
        String viewPagerTag = "android:switcher:" + R.id.viewpager + ":" + pos;
        return getSupportFragmentManager().findFragmentByTag(viewPagerTag);
    }

}
