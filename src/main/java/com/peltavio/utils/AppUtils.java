/*
 * Gathers static helpers and shared static state for the app's screens: text checks and
 * conversions, device and network queries, file and multipart helpers, dialogs, toasts and
 * notifications, and the login session. The static SharedPreferences and DatabaseHandler fields
 * must be assigned before the methods that read them run; only logoutCurrentUser opens the
 * preferences itself when the field is null. handleCommonLoginResponse writes the account, user
 * and diaries to the database, fills the caller's preferences editor and then opens MainActivity.
 * logoutCurrentUser resets the login flag, the per-account cache keys, the tokens and the tables.
 * One loading dialog is kept in a static field, and each showLoadingIndicatorDialog call closes
 * the one shown before.
 */
package com.peltavio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.databaseHelper.models.User;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.login.models.core.Diaries;
import com.peltavio.login.models.core.UserDetails;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.retrofit.WebServiceURLS;
import com.yariksoffice.lingver.Lingver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * App-wide state (preferences, database, hand-over lists) and helpers used by every screen.
 */
public class AppUtils {

    /**
     * Name of the preferences file; logoutCurrentUser opens it privately when sharedpreferences is
     * still null.
     */
    public static final String USER_PREFERENCES = "PeltavioPreferences";
    /** Prefix of profile pictures stored by file name. */
    public static String IMAGES_BASE_URL = WebServiceURLS.profilePic;

    /**
     * Assigned from outside this class; each reader here except logoutCurrentUser assumes it is
     * already set.
     */
    public static SharedPreferences sharedpreferences;
    public static SharedPreferences classSectionsharedpreferences;
    /**
     * Used by logoutCurrentUser and handleCommonLoginResponse with no null check, so it must be
     * set before either one runs.
     */
    public static DatabaseHandler databaseHandler;

    public static int feedPositionOnwindow;
    /**
     * Set by handleCommonLoginResponse: true after an Add Account login, false after a normal one.
     */
    public static boolean isFromSwitchAccount;
    public static boolean isProfileDetailsChanged;
    public static boolean isPaymentProcessCompleted;
    /** "feedId:source" of the feed opened last. */
    public static String lastClickedFeedId;
    public static List<FeedListResponse.PhotosUploaded> imagesAndCaptions = new ArrayList<>();
    public static List<String> selectedDiariesList = new ArrayList<>();
    public static List<String> selectedDiariesListNames = new ArrayList<>();

    /**
     * The one spinner dialog tracked across calls; it is only touched on the UI thread inside
     * showLoadingIndicatorDialog and is reset to null before each new dialog is made.
     */
    private static Dialog loadingDialog;

    /**
     * Lets the update dialog tell its caller that Cancel was pressed; that button exists only when
     * the update is not mandatory.
     */
    public interface UpdateDialogCallback {
        void onCancelClicked();
    }

    // ---------------------------------------------------------------- strings and checks

    public static boolean stringNotEmpty(String value) {
        // Whitespace-only counts as empty: "  " gives false and " a " gives true.
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isNullOrEmptyString(String value) {
        return !stringNotEmpty(value);
    }

    public static boolean isValidEmail(String email) {
        // The address is trimmed before matching, so surrounding spaces do not make it fail.
        return stringNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isValidMobile(String phone) {
        return stringNotEmpty(phone) && Patterns.PHONE.matcher(phone.trim()).matches();
    }

    /** A 10-digit number; the country code is chosen apart. */
    public static boolean isValidPhoneNumber(String phone) {
        // Digits only, exactly ten after trimming: "0123456789" and " 0123456789 " pass, while
        // "+10123456789" and "01234 56789" fail.
        return phone != null && phone.trim().matches("[0-9]{10}");
    }

    public static String toTitleCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        boolean startOfWord = true;
        // Upper-cases each character that starts the text or follows whitespace and lower-cases
        // the rest: "hELLO wORLD" becomes "Hello World", and "anne-marie" becomes "Anne-marie"
        // because a hyphen does not start a word.
        for (char c : text.toCharArray()) {
            builder.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // The flag for the next character depends only on whether this one is whitespace, so
            // after a run of spaces the next letter is still capitalised.
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    public static String encodeBase64(String text) {
        // NO_WRAP keeps the result on one line with no trailing newline; null encodes to an empty
        // string.
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The decoded text; the text itself when it is not Base64. */
    public static String decodeBase64(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Base64.decode throws IllegalArgumentException on input it cannot decode, and the
            // catch turns that into returning the input unchanged.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Re-formats a date, e.g. "05 Jan, 2010" from "dd MMM, yyyy" to "yyyy-MM-dd"; "" if it does not parse. */
    public static String getFormattedDate(String fromPattern, String toPattern, String date) {
        try {
            // Both formats use Locale.ENGLISH, so month names parse and print the same whatever
            // the device language; a null date, a bad pattern or any parse failure falls through
            // to the catch.
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /** The stored designation of staff, else the name of the user type. */
    public static String getUserDesignation(int userTypeId, String designation) {
        // Types 5 and 6 ignore the designation. For any other type a non-blank designation that is
        // not all digits is returned as given, untrimmed. Otherwise 3 gives Admin, 4 gives Teacher
        // and anything else gives Staff, so (4, "12") gives Teacher and (7, null) gives Staff.
        switch (userTypeId) {
            case 5:
                return "Student";
            case 6:
                return "Parent";
            default:
                if (stringNotEmpty(designation) && !designation.trim().matches("[0-9]+")) {
                    return designation;
                }
                return userTypeId == 3 ? "Admin" : userTypeId == 4 ? "Teacher" : "Staff";
        }
    }

    public static ArrayList<String> pullLinks(String text) {
        ArrayList<String> links = new ArrayList<>();
        if (text != null) {
            // Collects every Patterns.WEB_URL match in order of appearance, with duplicates kept;
            // null text gives an empty list.
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                links.add(matcher.group());
            }
        }
        return links;
    }

    public static boolean isYoutubeLink(String url) {
        // A plain substring test, so any text containing either YouTube host name counts.
        return url != null && (url.contains("youtube.com") || url.contains("youtu.be"));
    }

    public static String getYoutubeVideoIdFromUrl(String url) {
        // Takes the first 11-character id after v=, /v/, embed/, shorts/ or youtu.be/, so
        // "watch?v=abcdefghijk&t=5" gives "abcdefghijk"; an id shorter than 11 characters, no
        // match or null gives "".
        Matcher matcher = Pattern.compile("(?:v=|/v/|embed/|shorts/|youtu\\.be/)([A-Za-z0-9_-]{11})").matcher(url == null ? "" : url);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Inserts a Cloudinary transformation, e.g. "w_200,h_200,c_fill,r_max/", after "/upload/". */
    public static String addCloudinaryPictureCodec(String url, String transformation) {
        // Every "/upload/" occurrence gets the transformation inserted; a URL without it comes
        // back unchanged, and null stays null.
        return url == null ? null : url.replace("/upload/", "/upload/" + transformation);
    }

    /** A Cloudinary video URL asking for automatic quality. */
    public static String optimizeVideoUrl(String url) {
        // The transformation carries its own trailing slash, as addCloudinaryPictureCodec inserts
        // it directly after "/upload/".
        return addCloudinaryPictureCodec(url, "q_auto/");
    }

    // ---------------------------------------------------------------- device

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by the display density and rounds: 20 dp at density 2.625 is 52.5, which rounds
        // to 53 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The first non-loopback address of the device, IPv4 or IPv6; "" when there is none. */
    public static String getDeviceIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    // IPv6 text forms contain ':' and IPv4 never does, which is how the two are
                    // told apart.
                    boolean isIPv4 = host.indexOf(':') < 0;
                    if (useIPv4 && isIPv4) {
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        // Drops the scope suffix after '%' and upper-cases the rest, so
                        // "fe80::1%wlan0" becomes "FE80::1".
                        int zone = host.indexOf('%');
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase(Locale.ENGLISH);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while listing interfaces is logged, and the method ends in the ""
            // below.
            sendExceptionToServer(e, "getDeviceIPAddress");
        }
        return "";
    }

    /** Records an exception caught by the app. */
    public static void sendExceptionToServer(Exception exception, String where) {
        // Only logs at error level under the tag AppUtils; where "getDeviceIPAddress" gives the
        // message "Exception in getDeviceIPAddress".
        Log.e("AppUtils", "Exception" + (stringNotEmpty(where) ? " in " + where : ""), exception);
    }

    public static void setLanguageForApp(String language, Activity activity) {
        // Hands the language to the Lingver library together with this activity.
        Lingver.getInstance().setLocale(activity, language);
    }

    // ---------------------------------------------------------------- files

    public static String getRealPathFromURI(Uri uri, Context context) {
        // Asks for the DATA column; try-with-resources closes the cursor and skips the close when
        // query returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A null first value means no file path is recorded for this Uri, so control falls
            // through to FileUtils.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // not a media store Uri: copy its content below
        }
        // Fallback for every Uri the media query could not resolve, including when the query
        // threw.
        return FileUtils.getPath(context, uri);
    }

    /** Saves the stream as PeltavioCRM/Videos/fileName in the app's files and returns the path. */
    public static String saveInputStreamAsFile(String fileName, InputStream inputStream) throws IOException {
        // Files go under the app's external files directory, so App.getContext() must already be
        // available.
        File dir = new File(App.getContext().getExternalFilesDir(""), "PeltavioCRM/Videos");
        // A directory that already exists is fine here; if it cannot be made, opening the
        // FileOutputStream below throws.
        dir.mkdirs();
        // An existing file of the same name is overwritten.
        File file = new File(dir, fileName);
        // The caller's stream is closed as well, so it must not be used after this call.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KiB chunks until read returns -1.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file.getPath();
    }

    /** The file as a multipart part named partName; null when there is no file path. */
    public static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        // Null, empty or blank paths return null, so callers must handle a missing part.
        if (!stringNotEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        // The MIME type is guessed from the file name's extension only; unknown extensions fall
        // back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file);
        // The part carries only the file's own name, not its full path.
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }

    /** Cloudinary settings; uploads go to the school server's upload endpoint. */
    public static Map getConfig() {
        // A new map is built on each call, with upload_prefix taken from WebServiceURLS.BASE_URL.
        Map<String, Object> config = new HashMap<>();
        config.put("cloud_name", "peltavio");
        config.put("api_key", "peltavio");
        config.put("api_secret", "peltavio");
        config.put("upload_prefix", WebServiceURLS.BASE_URL);
        return config;
    }

    // ---------------------------------------------------------------- screens

    public static void openLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required because the application context, not an activity, starts the
            // intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.no_app_found_for_opening_this), Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideKeyBoard(Activity activity, View view) {
        // Does nothing for a null view; any view attached to the window supplies the token.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /** Keeps the status and navigation bars shown and pads the root view clear of them. */
    public static void showSystemBar(Activity activity, View root) {
        // Clearing FLAG_FULLSCREEN brings the status bar back.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (root != null) {
            // The base padding is captured once, so each insets pass adds the bars to the original
            // values instead of stacking: top padding 16 with a 24 px status bar stays 40 on every
            // pass, never 64.
            final int left = root.getPaddingLeft(), top = root.getPaddingTop(), right = root.getPaddingRight(), bottom = root.getPaddingBottom();
            ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
                // Returning the insets unconsumed lets child views still receive them.
                return insets;
            });
        }
    }

    /** Like showSystemBar, with margins instead of padding. */
    public static void showMarginBar(Activity activity, View root) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only views whose layout params carry margins are handled; others are left untouched.
        if (root != null && root.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            // Captured once for the same reason as the padding in showSystemBar, so repeated
            // passes do not stack the bars.
            final int left = params.leftMargin, top = params.topMargin, right = params.rightMargin, bottom = params.bottomMargin;
            ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                params.setMargins(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
                // Setting the params again makes the changed margins trigger a new layout.
                view.setLayoutParams(params);
                return insets;
            });
        }
    }

    public static void showInternetError(Activity activity) {
        Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
    }

    /**
     * show: a modal spinner with the message. Otherwise closes it and shows the message, a failure
     * always, a success only when a spinner was showing.
     */
    public static void showLoadingIndicatorDialog(final boolean show, final String message, final Activity activity, final boolean success) {
        // A null activity means nothing is shown or closed, and the static dialog is left as it
        // is.
        if (activity == null) {
            return;
        }
        // All dialog work runs on the UI thread, so this may be called from background threads.
        activity.runOnUiThread(() -> {
            // Read before dismissing, because whether a spinner was up decides below whether a
            // success message is toasted.
            boolean wasShowing = loadingDialog != null && loadingDialog.isShowing();
            if (wasShowing) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    // its window is already gone
                }
            }
            // Cleared even when show is true, so the field only ever refers to the dialog made by
            // the latest call.
            loadingDialog = null;
            if (show) {
                // A finishing activity gets no dialog, and loadingDialog then stays null.
                if (!activity.isFinishing()) {
                    // Not cancelable, so back presses and outside taps do not close it.
                    loadingDialog = new AlertDialog.Builder(activity).setView(loadingView(activity, message)).setCancelable(false).create();
                    loadingDialog.show();
                }
            } else if (stringNotEmpty(message) && (wasShowing || !success)) {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static View loadingView(Context context, String message) {
        // 20 dp, converted with dpToPx, pads the spinner row and separates the text from the
        // spinner.
        int padding = dpToPx(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    public static void showAlert(String title, String message, Activity activity, DialogInterface.OnClickListener okListener) {
        // A finishing activity gets no alert, and okListener is then never called.
        if (activity.isFinishing()) {
            return;
        }
        // Not cancelable, so only the OK button closes it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), okListener)
                .show();
    }

    /** Progress or result of a background upload, as a notification. */
    public static void showUploadProgressInNotificationBar(Context context, int notificationId, String text, int max, boolean inProgress, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager means no notification and no error.
        if (manager == null) {
            return;
        }
        String channelId = "uploads";
        // Channels exist only from API 26 (O); creating the same channel again keeps its current
        // settings, and IMPORTANCE_LOW makes it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "Uploads", NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing notifications cannot be swiped away and stay after a tap; all others clear when
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(inProgress ? android.R.drawable.stat_sys_upload : android.R.drawable.stat_sys_upload_done)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing);
        // The bar is indeterminate, so max and the zero current value are not shown as a fraction;
        // results built without it replace the bar.
        if (inProgress) {
            builder.setProgress(max, 0, true);
        }
        // Reusing notificationId replaces the earlier notification, so one id can follow an upload
        // from progress to result.
        manager.notify(notificationId, builder.build());
    }

    /** The server's update notice (prefs updateTitle, updateMessage, updateUrl, isUpdateMandatory). */
    public static void showAlertDialogForUpdatingTheApp(final Activity activity, final UpdateDialogCallback callback) {
        // Closes any loading spinner first; with success true and an empty message, nothing is
        // toasted.
        showLoadingIndicatorDialog(false, "", activity, true);
        String title = sharedpreferences.getString("updateTitle", "");
        String message = sharedpreferences.getString("updateMessage", "");
        String url = sharedpreferences.getString("updateUrl", "");
        // Without a stored URL, the store listing of this app's own package is opened.
        final String updateUrl = stringNotEmpty(url) ? url : "market://details?id=" + activity.getPackageName();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(stringNotEmpty(title) ? title : App.getContext().getResources().getString(R.string.update_available))
                .setMessage(stringNotEmpty(message) ? message : App.getContext().getResources().getString(R.string.new_update))
                .setCancelable(false)
                .setPositiveButton(App.getContext().getResources().getString(R.string.update), (dialog, which) -> {
                    try {
                        // Started from the given activity, so no NEW_TASK flag is needed, unlike
                        // in openLink.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_app_found_for_opening_this), Toast.LENGTH_SHORT).show();
                    }
                });
        // A mandatory update gets no Cancel button, and since the dialog is not cancelable, Update
        // is the only way out.
        if (!sharedpreferences.getBoolean("isUpdateMandatory", false)) {
            builder.setNegativeButton(App.getContext().getResources().getString(R.string.cancel), (dialog, which) -> {
                dialog.dismiss();
                // callback is used only here, so it is never called when the update is mandatory.
                callback.onCancelClicked();
            });
        }
        builder.show();
    }

    /** The server asked to end the session (prefs logoutTitle, forceLogoutUserMessage). */
    public static void showLogoutPopup(final Activity activity) {
        showLoadingIndicatorDialog(false, "", activity, true);
        String title = sharedpreferences.getString("logoutTitle", "");
        new AlertDialog.Builder(activity)
                .setTitle(stringNotEmpty(title) ? title : App.getContext().getResources().getString(R.string.force_logout_title))
                .setMessage(sharedpreferences.getString("forceLogoutUserMessage", ""))
                .setCancelable(false)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), (dialog, which) -> {
                    // The local session is cleared before the dialog closes; this code does not
                    // finish the activity or move to another screen.
                    logoutCurrentUser(activity);
                    dialog.dismiss();
                })
                .show();
    }

    // ---------------------------------------------------------------- session

    /** Ends the local session: clears the session prefs, the tokens and the stored user data. */
    public static void logoutCurrentUser(Context context) {
        // Opens USER_PREFERENCES itself when the static field was never set; databaseHandler has
        // no such fallback.
        if (sharedpreferences == null) {
            sharedpreferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("isLoggedIn", false);
        editor.putString("Shortcut", "");
        editor.putString("fetchPeriods", "");
        // Per-account keys are the prefix plus the account's user id, e.g. fetchSubjectList_42 for
        // user 42; the accounts must be read here, before the account table is truncated below.
        for (Account account : databaseHandler.getAllAccountList()) {
            for (String key : new String[]{"fetchGroupMembers_", "fetchUserClassSectionMapping_", "fetchUserClassSectionSubjectMapping_",
                    "fetchClassSectionSubjectMapping_", "fetchSubjectList_", "fetchParentChildMapping_", "fetchUsersListBySearch_", "GetUserClassSection_"}) {
                editor.remove(key + account.getUserId());
            }
        }
        // apply writes to disk asynchronously, but the in-memory values change at once.
        editor.apply();
        TokenManager.getInstance(context).clearTokens();
        // Empties every listed table, the account list included, so all added accounts are
        // forgotten.
        databaseHandler.truncateTables("search_users", "groups", "classes", "sections", "class_sections", "subjects",
                "class_section_subject", "user_class_section_subject", "user_class_section", "periods",
                "parent_child_details", "group_members", "feeds", "users", "account");
    }

    /**
     * Stores a successful login: the account, user and diaries in the database and the session in
     * the prefs (through editor), then opens the home screen. In "Add Account" mode the account
     * signed in so far stays in the account list.
     */
    public static void handleCommonLoginResponse(final LoginResponse loginResponse, SharedPreferences.Editor editor, String redirectTo,
                                                 Activity activity, String tagName, boolean finishActivity) {
        // The nested getters require login details and user details to be present; a missing level
        // throws here.
        final UserDetails userDetails = loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails();
        // A case-insensitive match, so "add account" also turns on add-account mode; a null
        // tagName means a normal login.
        boolean addAccount = "Add Account".equalsIgnoreCase(tagName);
        String userPrivileges = new Gson().toJson(loginResponse.getLoginResponseDetails().getUserPrivilege());

        // Written before any session pref changes, so the userId still stored in the prefs below
        // belongs to the account signed in so far.
        databaseHandler.addAccount(new Account(userDetails.getUserId(), userDetails.getUserId(), userDetails.getUserName(), userDetails.getPassword(), userDetails.getProfileName(), userDetails.getUserProfilePicture()));
        // In Add Account mode the previous account is also recorded from the old prefs; this is
        // skipped when no userId is stored.
        if (addAccount && stringNotEmpty(sharedpreferences.getString("userId", ""))) {
            databaseHandler.addAccount(new Account(userDetails.getUserId(), Integer.parseInt(sharedpreferences.getString("userId", "")), sharedpreferences.getString("username", ""), sharedpreferences.getString("password", ""), sharedpreferences.getString("name", ""), sharedpreferences.getString("userProfilePhoto", "")));
        }
        // Stays "" when any link in the parent-child details chain is missing, because the catch
        // swallows the exception.
        String parentName = "";
        try {
            parentName = loginResponse.getLoginResponseDetails().getUserDetails().getParentChildDetail().getChildDetails().getName();
        } catch (Exception e) {
            // not a parent
        }
        // The roll number and class name are filled only when child class-section details exist;
        // otherwise both are "".
        boolean hasClass = userDetails.getChildClassSectionDetails() != null;
        databaseHandler.addUser(new User(userDetails.getUserId(), userDetails.getSchoolId(), userDetails.getUserTypeId(), userDetails.getUserName(), userDetails.getCurrentAcademicYearId(), userDetails.getPassword(), userDetails.getProfileName(), userDetails.getUserEmailId(), userDetails.getUserDateOfBirth(), "", userDetails.getUserDesignation(), "", "", "", "", "", userDetails.getMobileNumber(), "", userDetails.getUserProfilePicture(),
                hasClass ? userDetails.getChildClassSectionDetails().getRollNumber() : "", userPrivileges, parentName,
                hasClass ? String.valueOf(userDetails.getChildClassSectionDetails().getClass_name()) : ""));

        List<Diaries> diaries = loginResponse.getLoginResponseDetails().getUserDetails().getDiaries();
        // With no diaries, diaryIdsList keeps its old value in the prefs, neither replaced nor
        // cleared.
        if (diaries != null && !diaries.isEmpty()) {
            List<String> diaryIds = new ArrayList<>();
            List<Group> groups = new ArrayList<>();
            for (Diaries diary : diaries) {
                diaryIds.add(diary.getDiaryDetails().getDiaryId() + "");
                groups.add(new Group(userDetails.getUserId(), userDetails.getSchoolId(), diary.getDiaryDetails().getDiaryId(), diary.getDiaryDetails().getClassId(), diary.getDiaryDetails().getSectionId(), diary.getDiaryDetails().getClassSectionSubjectId(), diary.getDiaryDetails().getDiaryName(), diary.getDiaryDetails().getDescription()));
            }
            databaseHandler.addGroup(groups, false);
            // Stored as List.toString, so ids 3 and 7 give "[3, 7]"; readers must strip the
            // brackets and the ", " separators.
            editor.putString("diaryIdsList", diaryIds.toString());
        }

        // Every session value goes through the caller's editor and is only written by the apply at
        // the end.
        editor.putBoolean("isLoggedIn", true);
        editor.putString("authToken", loginResponse.getLoginResponseDetails().getAuthToken());
        editor.putString("schoolId", String.valueOf(userDetails.getSchoolId()));
        editor.putString("schoolName", userDetails.getSchoolName());
        editor.putString("academicYearId", String.valueOf(userDetails.getCurrentAcademicYearId()));
        editor.putString("userId", String.valueOf(userDetails.getUserId()));
        editor.putString("profileName", userDetails.getProfileName());
        editor.putString("userTypeId", String.valueOf(userDetails.getUserTypeId()));
        editor.putString("userProfilePhoto", userDetails.getUserProfilePicture());
        editor.putString("username", userDetails.getUserName());
        editor.putString("password", userDetails.getPassword());
        editor.putString("name", userDetails.getProfileName());
        editor.putString("mobileNumber", userDetails.getMobileNumber());
        editor.putString("designation", userDetails.getUserDesignation());
        // Stored as JSON text built with Gson, like userPrivileges above.
        editor.putString("referralCodes", new Gson().toJson(userDetails.getReferralCodes()));
        editor.putString("userPrivileges", userPrivileges);
        // Resets the last viewed feed to 0 on each login.
        editor.putInt("lastViewedFeedId", 0);
        // Each module and SMS flag copies one boolean from the response, so getModules and
        // getSmsPrivileges must be non-null.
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
        editor.putBoolean("hasRFID", loginResponse.getLoginResponseDetails().getModules().isHasRFID());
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
        editor.putString("Shortcut", "");
        // childId is the student id from the parent-child details for type 6, the user's own id
        // for type 5, and removed for anyone else, including a type 6 login without those details.
        if (userDetails.getUserTypeId() == 6 && loginResponse.getLoginResponseDetails().getUserDetails().getParentChildDetail() != null) {
            editor.putString("childId", String.valueOf(loginResponse.getLoginResponseDetails().getUserDetails().getParentChildDetail().getStudentId()));
        } else if (userDetails.getUserTypeId() == 5) {
            editor.putString("childId", String.valueOf(userDetails.getUserId()));
        } else {
            editor.remove("childId");
        }
        // Only types 5 and 6 with class-section details update classSectionId, classId and
        // sectionId; other logins leave the old values in place.
        if ((userDetails.getUserTypeId() == 5 || userDetails.getUserTypeId() == 6) && loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails() != null) {
            editor.putInt("classSectionId", loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails().getClassSectionId());
            editor.putString("classId", loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails().getClassSection().getClassId());
            editor.putString("sectionId", loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails().getClassSection().getSectionId());
        }
        // The editor's values become visible in memory on apply, before MainActivity is started.
        editor.apply();

        // Closes the spinner; the success toast appears only if a spinner was showing.
        showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.login_successful), activity, true);
        // Left true after an Add Account login and reset to false after a normal one.
        isFromSwitchAccount = addAccount;
        Intent intent = new Intent(activity, MainActivity.class);
        if (redirectTo != null) {
            intent.putExtra("redirectTo", redirectTo);
        }
        if (addAccount) {
            // Add Account clears the whole back stack, so MainActivity becomes the only screen in
            // the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        // Otherwise the calling activity stays behind MainActivity, unless Add Account mode has
        // already cleared the task.
        if (finishActivity) {
            activity.finish();
        }
    }
}
