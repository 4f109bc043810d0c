/*
 * Runs the sign-in screen. It collects a username and password, requires the terms checkbox before
 * sending, and passes the credentials to CallLoginApi, which reports back through the LoginView
 * callbacks onLoginSuccess and onLoginFailure. On success, flags read from
 * AppUtils.sharedpreferences decide what happens next: an update alert, an email OTP dialog, a
 * logout popup, or normal completion. Normal completion stores the login hash and school details
 * through the shared editor field, then starts a background thread for CallConnectTrakkerzApi,
 * whose answer returns through onConnectTrakkerzSuccess into that same editor. An "addAccount"
 * extra of "Add Account" switches the screen into add-account mode. The admission-enquiry and
 * backward-compatible extras prefill the fields and log in at once.
 */
package com.peltavio.login;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.borax12.materialdaterangepicker.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.activities.AdmissionEnquiryActivity;
import com.peltavio.busTrack.connectTrakkerz.model.response.core.TrakkerzIdResponseDateModel;
import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.connectTrakkerz.server.CallConnectTrakkerzApi;
import com.peltavio.busTrack.connectTrakkerz.viewInterfaces.ConnectTrakkerzView;
import com.peltavio.createSchool.CreateSchoolActivity;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.login.InteractorImplementor.CallLoginApi;
import com.peltavio.login.models.core.VerifyOTPRequest;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.models.wrapper.VerifyOtpResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.otpLogin.activities.EnterMobileNumberForOTPActivity;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.CustomEditText;
import com.peltavio.utils.DrawableClickListener;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.MaterialBadgeTextView;

import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity passes itself as the callback target to both CallLoginApi (LoginView) and
 * CallConnectTrakkerzApi (ConnectTrakkerzView). As the OnClickListener, it receives clicks on the
 * views registered in initActions, and onClick tells them apart by view id.
 */
public class LoginActivity extends AppCompatActivity implements LoginView, View.OnClickListener, ConnectTrakkerzView {

    private EditText etUserName;
    private CustomEditText etPassword;
    private Button btnLogin, btnRegister, btnForgotPassword;
    private MaterialBadgeTextView btnCreateSchool;
    /**
     * True while the password is shown as plain text. It starts false, matching the eye-off icon
     * that initViews sets, and is flipped only by the password field's right drawable.
     */
    private boolean toggle;
    /**
     * Holds the "addAccount" extra. onCreate turns a missing value into "", and a value equal to
     * "Add Account" (any case) selects add-account mode in onCreate, onClick, onLoginFailure and
     * onBackPressed.
     */
    private String tagName;
    private RelativeLayout relativeOrView, rlContactUs;
    private LinearLayout llTermsAndCondition;
    private CheckBox cbTermsAndCondition;
    private TextView tvTermsAndConditions,tvLoginWithOTP;
    /**
     * If either flag is true after onCreate reads the extras, the screen logs in immediately with
     * the USERNAME and PASSWORD extras instead of waiting for the user.
     */
    private boolean isFromAdmissionEnquiry,isBackwardCompatible;
    /**
     * Passed to AppUtils.handleCommonLoginResponse after a successful login. It stays "" unless
     * the auto-login path replaces it with the "redirectTo" extra, and getStringExtra gives null
     * when that extra is absent.
     */
    private String redirectTo;
    /**
     * Created in onCreate only when AppUtils.sharedpreferences already exists. It is then shared
     * by the login completion paths, the OTP dialog and the tracking callback, which all write
     * through it.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so the form is fully visible at
        // first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.login_activity);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Defaults are set before the extras are read, so a launch without extras stays in plain
        // manual-login mode with an empty redirect.
        isFromAdmissionEnquiry = false;
        isBackwardCompatible = false;
        redirectTo = "";
        // initViews must run first because initActions attaches listeners to the fields it
        // assigns. Both must run before the extras are read, because the auto-login branch writes
        // into etUserName and etPassword.
        initViews();
        initActions();

        if (getIntent().getExtras() != null){
            isFromAdmissionEnquiry = getIntent().getBooleanExtra("isFromAdmissionEnquiry", false);
            isBackwardCompatible = getIntent().getBooleanExtra("isBackwardCompatible", false);

            // Without either flag, only the add-account tag is read. Otherwise the credentials are
            // written into the fields before handleLoginRequest is called, because that method
            // sends the trimmed text of the fields, not its own arguments.
            if(!isFromAdmissionEnquiry && !isBackwardCompatible){
                tagName = getIntent().getStringExtra("addAccount");
            }else {
                String userName = getIntent().getStringExtra("USERNAME");
                String password = getIntent().getStringExtra("PASSWORD");
                redirectTo = getIntent().getStringExtra("redirectTo");
                etUserName.setText(userName);
                etPassword.setText(password);
                handleLoginRequest(userName, password);
            }

        }
        // A missing extra leaves tagName null. Replacing it with "" gives the later
        // tagName.equalsIgnoreCase calls in onClick and onLoginFailure a non-null receiver.
        if(tagName == null)
            tagName = "";
        toggle = false;
        // The editor is opened only when the shared preferences were already set up elsewhere. The
        // apply here has no pending changes, so it writes nothing.
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        // In add-account mode the login button shows the tag text. The forgot-password button,
        // register button, "or" separator and contact-us row are hidden, so only the credential
        // form remains.
        if (tagName != null && tagName.equalsIgnoreCase("Add Account")) {
            btnForgotPassword.setVisibility(View.GONE);
            btnLogin.setText(tagName);
            btnRegister.setVisibility(View.GONE);
            relativeOrView.setVisibility(View.GONE);
            rlContactUs.setVisibility(View.GONE);
        }

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });

        rlContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactUsDialog();
            }
        });
        // Sets the shared FirebaseEvent analytics instance and records a screen view each time the
        // activity is created.
        logEventToFirebase();

        // Only the right-hand drawable (the eye icon) reacts. With toggle true it restores
        // PasswordTransformationMethod and the eye-off icon; with toggle false it removes the
        // masking and shows the eye-on icon. Each branch moves the cursor to the end of the text
        // after the switch.
        etPassword.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        etPassword.getText().toString();
                        if (toggle) {
                            etPassword.setTransformationMethod(new PasswordTransformationMethod());
                            etPassword.setSelection(etPassword.length());
                            etPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye2eyeoff, 0);
                            toggle = false;
                        } else {
                            etPassword
                                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye2eyeon, 0);

                            //Remove the password hiding
                            etPassword.setTransformationMethod(null);
                            //Place the cursor at the end of text in EditText
                            etPassword.setSelection(etPassword.length());
                            toggle = true;
                        }
                        break;

                    default:
                        break;
                }
            }

        });
    }

    /**
     * Every view registered here goes to this activity's onClick(View), which picks the action
     * from the view id.
     */
    private void initActions() {
        btnLogin.setOnClickListener(this);
        btnCreateSchool.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvLoginWithOTP.setOnClickListener(this);
        llTermsAndCondition.setOnClickListener(this);
        tvTermsAndConditions.setOnClickListener(this);
    }

    /**
     * Binds the layout views to fields. The OTP-login link is hidden for one particular app_name
     * string value and shown for every other value. The password field starts with the eye-off
     * icon so it matches toggle being false.
     */
    private void initViews() {
        btnCreateSchool = findViewById(R.id.btnCreateSchool);
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btnForgotPassword = findViewById(R.id.btnForgotPassword);
        relativeOrView = findViewById(R.id.relativeOrView);
        rlContactUs = findViewById(R.id.rlContactUs);
        tvLoginWithOTP = findViewById(R.id.tvLoginWithOTP);

        if (Objects.equals(getString(R.string.app_name), "Example Academy")){
            tvLoginWithOTP.setVisibility(View.GONE);
        }else{
            tvLoginWithOTP.setVisibility(View.VISIBLE);
        }

        etPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.eye2eyeoff, 0);
        llTermsAndCondition = findViewById(R.id.llTermsAndCondition);
        cbTermsAndCondition = findViewById(R.id.cbTermsAndCondition);
        tvTermsAndConditions = findViewById(R.id.tvTermsAndConditions);
    }

    /**
     * A response whose isOk() is false only shows its server message. For an OK response,
     * showUpdateAlert is checked first, and its dialog's cancel callback then chooses between the
     * OTP dialog and normal completion; forceLogoutUser is not read on that path. Without the
     * update alert, the order is shouldVerifyEmail, then forceLogoutUser, then normal completion.
     * The completion steps also appear in the OTP dialog's success path, so a change to one must
     * be matched in the others.
     */
    @Override
    public void onLoginSuccess(final LoginResponse loginResponse) {
        if (loginResponse.isOk()) {

            boolean showUpdateAlert = AppUtils.sharedpreferences.getBoolean("showUpdateAlert",false);
            boolean shouldVerifyEmail = AppUtils.sharedpreferences.getBoolean("shouldVerifyEmail",false);
            boolean forceLogoutUser = AppUtils.sharedpreferences.getBoolean("forceLogoutUser",false);

            if(showUpdateAlert) {
                AppUtils.showAlertDialogForUpdatingTheApp(this, new AppUtils.UpdateDialogCallback() {
                    @Override
                    public void onCancelClicked() {
                        if(shouldVerifyEmail) {
                            showOtpVerificationDialog(loginResponse, AppUtils.sharedpreferences, editor, redirectTo, tagName);
                        } else{
                            // Completion stores the login hash under "login", removes "LoginData"
                            // from the PrerferenceLoginDetails file, hands the response to
                            // handleCommonLoginResponse, and then records school name and id as
                            // strings for the tracking thread below.
                            editor.putString("login", loginResponse.getHashString());
                            editor.apply();
                            getSharedPreferences("PrerferenceLoginDetails", MODE_PRIVATE).edit().remove("LoginData").apply();
                            AppUtils.handleCommonLoginResponse(loginResponse, editor,redirectTo,LoginActivity.this,tagName,true);
                            editor.putString("schoolName",loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolName());
                            editor.putString("schoolId",String.valueOf(loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolId()));
                            editor.putString("schoolId", String.valueOf(loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolId()));
                            try {
                                // Only the digits of the audio size text are kept, so "10 MB"
                                // becomes "10" and is stored as 10 under "duration". Text with no
                                // digits, or a null value, throws; the exception is caught and
                                // "duration" is left unchanged.
                                String duration = loginResponse.getLoginResponseDetails().getOtherPrivilages().getAudioFileMaxSize().replaceAll("[^0-9]", "");
                                System.out.println(duration);
                                editor.putInt("duration", Integer.parseInt(duration));
                            }catch (Exception e){

                                e.printStackTrace();
                            }
                            editor.apply();

                            // The thread reads schoolName and schoolId back from the shared
                            // preferences. This works because SharedPreferences.apply updates the
                            // in-memory values at once. The connect request is sent only when the
                            // name is non-empty and the id is not 0; a schoolId of "0" skips it.
                            // The result arrives in onConnectTrakkerzSuccess or
                            // onConnectTrakkerzFailure.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!AppUtils.sharedpreferences.getString("schoolName", "").equalsIgnoreCase("") && Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0) {
                                        CallConnectTrakkerzApi.handleConnectTrakkerzRequest("peltavio", AppUtils.sharedpreferences.getString("schoolName", ""), Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), 1, LoginActivity.this);
                                    }
                                }
                            }).start();
                        }
                    }
                });
            } else {
                // Email verification takes priority over a forced logout; with both flags set,
                // only the OTP dialog is shown.
                if(shouldVerifyEmail) {
                    showOtpVerificationDialog(loginResponse, AppUtils.sharedpreferences, editor, redirectTo, tagName);
                } else if (forceLogoutUser) {
                    AppUtils.showLogoutPopup(LoginActivity.this);
                } else{
                    editor.putString("login", loginResponse.getHashString());
                    editor.apply();
                    getSharedPreferences("PrerferenceLoginDetails", MODE_PRIVATE).edit().remove("LoginData").apply();
                    AppUtils.handleCommonLoginResponse(loginResponse, editor,redirectTo,LoginActivity.this,tagName,true);
                    editor.putString("schoolName",loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolName());
                    editor.putString("schoolId",String.valueOf(loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolId()));
                    editor.putString("schoolId", String.valueOf(loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolId()));
                    try {
                        String duration = loginResponse.getLoginResponseDetails().getOtherPrivilages().getAudioFileMaxSize().replaceAll("[^0-9]", "");
                        System.out.println(duration);
                        editor.putInt("duration", Integer.parseInt(duration));
                    }catch (Exception e){

                        e.printStackTrace();
                    }
                    editor.apply();

                    // Same tracking step as the update-alert path: it runs only for a non-empty
                    // school name and a non-zero school id, off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppUtils.sharedpreferences.getString("schoolName", "").equalsIgnoreCase("") && Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0) {
                                CallConnectTrakkerzApi.handleConnectTrakkerzRequest("peltavio", AppUtils.sharedpreferences.getString("schoolName", ""), Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), 1, LoginActivity.this);
                            }
                        }
                    }).start();

                }
            }
        } else {
            // A response that is not OK ends with its server message shown through the loading
            // indicator helper, with false passed as the first argument.
            AppUtils.showLoadingIndicatorDialog(false, loginResponse.getMessage(), LoginActivity.this, false);

        }

    }

    private void logEventToFirebase() {
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, LoginActivity.this, "LoginActivity", "ScreenView");
    }

    /**
     * Builds the email OTP dialog in code. The Submit button gets a null listener at build time,
     * and its real listener is attached in the show listener, because getButton returns the button
     * only after the dialog is shown. Since that listener never dismisses on bad input, the dialog
     * stays open for retries. setCancelable(false) stops back presses and outside taps from
     * closing it, so only a verified OTP dismisses it.
     */
    private void showOtpVerificationDialog(final LoginResponse loginResponse,
                                           final SharedPreferences sharedPreferences,
                                           final SharedPreferences.Editor editor,
                                           final String redirectTo, final String tagName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("OTP sent to your Email Address");

        // Set up layout
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the padding; at density 2.0 this gives 32 px on every side.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        // OTP Input
        final EditText etOtp = new EditText(this);
        etOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
        etOtp.setHint("Enter OTP");
        etOtp.setGravity(Gravity.CENTER);
        // Input is limited to 6 characters, and the length check below rejects fewer, so exactly 6
        // digits are sent. For example, "12345" shows the inValidOtpMessage text and makes no
        // request.
        etOtp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        layout.addView(etOtp);

        // Error TextView
        final TextView tvError = new TextView(this);
        tvError.setTextColor(Color.RED);
        tvError.setVisibility(View.GONE);
        layout.addView(tvError);

        builder.setView(layout);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.submit), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                String otp = etOtp.getText().toString().trim();

                // Both validation messages come from shared preference keys, and the error
                // TextView becomes visible only when one of the checks fails.
                if (otp.isEmpty()) {
                    tvError.setText(sharedPreferences.getString("blankOtpMessage", ""));
                    tvError.setVisibility(View.VISIBLE);
                    return;
                }
                if (otp.length() < 6) {
                    tvError.setText(sharedPreferences.getString("inValidOtpMessage", ""));
                    tvError.setVisibility(View.VISIBLE);
                    return;
                }

                tvError.setVisibility(View.GONE);

                // The request combines the user id from the login response, the entered OTP, and
                // the "emailIdentifier" value stored in the shared preferences.
                int userId = loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getUserId();
                String emailIdentifier = sharedPreferences.getString("emailIdentifier", "");

                // Make Verify OTP API call
                VerifyOTPRequest request = new VerifyOTPRequest(userId, otp, emailIdentifier);
                // A 2xx response with an OK body closes the dialog and finishes the login. A 2xx
                // response that is not OK shows a fixed failure text. A non-2xx response shows the
                // "message" field of the JSON error body, or "Verification failed" when that field
                // is missing. An unreadable error body shows a parsing error, and a transport
                // failure shows the otp_verify_failed string. In every failure case the dialog
                // stays open so another code can be submitted.
                PeltavioRestClient.getInstance().getApiService().verifyOTP(request).enqueue(new Callback<VerifyOtpResponse>() {
                    @Override
                    public void onResponse(Call<VerifyOtpResponse> call, Response<VerifyOtpResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().isOk()) {
                                alertDialog.dismiss();
                                // OTP verified successfully — proceed with normal login process
                                editor.putString("login", loginResponse.getHashString());
                                editor.apply();

                                getSharedPreferences("PrerferenceLoginDetails", MODE_PRIVATE).edit().remove("LoginData").apply();

                                AppUtils.handleCommonLoginResponse(loginResponse, editor,redirectTo,LoginActivity.this,tagName,true);

                                editor.putString("schoolName",loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolName());
                                editor.putString("schoolId",String.valueOf(loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolId()));

                                try {
                                    String duration = loginResponse.getLoginResponseDetails().getOtherPrivilages().getAudioFileMaxSize().replaceAll("[^0-9]", "");
                                    editor.putInt("duration", Integer.parseInt(duration));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                editor.apply();

                                new Thread(() -> {
                                    // Here the preferences come from the sharedPreferences
                                    // parameter, which onLoginSuccess passes as
                                    // AppUtils.sharedpreferences. The same non-empty name and
                                    // non-zero id check decides whether the tracking request is
                                    // sent.
                                    if (!sharedPreferences.getString("schoolName", "").isEmpty() && Integer.parseInt(sharedPreferences.getString("schoolId", "")) != 0) {
                                        CallConnectTrakkerzApi.handleConnectTrakkerzRequest("peltavio", sharedPreferences.getString("schoolName", ""), Integer.parseInt(sharedPreferences.getString("schoolId", "")), 1, LoginActivity.this);
                                    }
                                }).start();

                            } else {
                                try {
                                    tvError.setText("OTP verification failed.");
                                } catch (Exception ex) {
                                    tvError.setText("OTP verification failed.");
                                }
                                tvError.setVisibility(View.VISIBLE);
                            }
                        } else {
                            try {
                                if (response.errorBody() != null) {
                                    JSONObject errorJson = new JSONObject(response.errorBody().string());
                                    String errorMessage = errorJson.optString("message", "Verification failed");
                                    tvError.setText(errorMessage);
                                } else {
                                    tvError.setText("Unexpected error. Try again.");
                                }
                            } catch (Exception e) {
                                tvError.setText("Error parsing server response.");
                                e.printStackTrace();
                            }

                            tvError.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<VerifyOtpResponse> call, Throwable t) {
                        tvError.setText(getString(R.string.otp_verify_failed));
                        tvError.setVisibility(View.VISIBLE);
                    }
                });
            });
        });

        alertDialog.show();
    }

    /**
     * In add-account mode, "notificationBatchCount" is reset to 0 through a local editor that
     * shadows the field, and the fixed add_account_failed text is shown instead of the server
     * message. In any other mode the server message is shown as given.
     */
    @Override
    public void onLoginFailure(String msg) {
        if (tagName.equalsIgnoreCase("Add Account")) {
            SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
            editor.putInt("notificationBatchCount", 0);
            editor.apply();
            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.add_account_failed), LoginActivity.this, false);
        } else {
            AppUtils.showLoadingIndicatorDialog(false, msg, LoginActivity.this, false);
        }
    }

    /**
     * Used by the auto-login path in onCreate. Without a network connection it shows the internet
     * error and sends nothing. Otherwise it shows the logging-in indicator and calls CallLoginApi
     * with the fields' trimmed text, and the answer comes back through onLoginSuccess or
     * onLoginFailure.
     */
    private void handleLoginRequest(String userName, String password) {
        if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.logging_you_in), LoginActivity.this, false);
            CallLoginApi.handleLoginRequest(etUserName.getText().toString().trim(), etPassword.getText().toString().trim(),
                    this, 0);
        } else {
            AppUtils.showInternetError(LoginActivity.this);
        }
    }


    /**
     * Opened when the user tries to log in before agreeing to the terms. The dialog is shown
     * first, with its progress bar visible, and the terms are then fetched. OK copies the dialog
     * checkbox state onto cbTermsAndCondition, and Cancel leaves it unchanged. Neither button
     * starts the login, so the user must press the login button again.
     */
    private void showTermsAndConditionDialog() {
        AppUtils.hideKeyBoard(this, getCurrentFocus());
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.terms_condition_login, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        final WebView webView = dialogView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.setVerticalScrollBarEnabled(true);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // The WebView is sized to half the screen height plus 10 dp, converted with Utils.dpToPx.
        // On a 1920 px tall screen this is 960 px plus that converted amount.
        layoutParams.height = (height / 2) + Utils.dpToPx(10, getResources());
        final CheckBox checkBox = dialogView.findViewById(R.id.checkbox);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        TextView tvOk = dialogView.findViewById(R.id.tvOk);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                cbTermsAndCondition.setChecked(checkBox.isChecked());
            }
        });
        final ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
        alertDialog.show();
        PeltavioRestClient.getInstance().getApiService().fetchTermsAndConditions().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress bar is hidden on every response. Only a 2xx response with a body
                // loads the terms; every other outcome closes the dialog and shows a generic
                // toast.
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String html = response.body().string();
                        // The HTML is loaded as a string with an empty base URL, encoded as UTF-8.
                        // If reading the body throws, the catch closes the dialog and shows the
                        // same toast as a failed response.
                        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertDialog.dismiss();
                        Toast.makeText(LoginActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    alertDialog.dismiss();
                    Toast.makeText(LoginActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                alertDialog.dismiss();
                // A transport failure closes the dialog and shows the throwable's own localized
                // message.
                Toast.makeText(LoginActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each branch that opens another screen also finishes this one, so pressing back from that
        // screen does not return here.
        switch (v.getId()) {
            case R.id.btnCreateSchool:
                startActivity(new Intent(LoginActivity.this, CreateSchoolActivity.class));
                finish();
                break;
            case R.id.btnLogin:
                // Checks run in this order: empty username, then empty password (each after
                // trimming), then the terms checkbox, then network availability. Only when all
                // pass is the loading indicator shown, with its text chosen by add-account mode,
                // and the request sent.
                if (etUserName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, App.getContext().getResources().getString(R.string.username_field_cannot_be_left_empty), Toast.LENGTH_SHORT).show();
                } else if (etPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, App.getContext().getResources().getString(R.string.password_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (!cbTermsAndCondition.isChecked()) {
                        showTermsAndConditionDialog();
                    } else {
                        if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                            if (!tagName.equalsIgnoreCase("Add Account")) {
                                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.logging_you_in), LoginActivity.this, false);
                            } else {
                                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.adding_new_account), LoginActivity.this, false);
                            }
                            // In add-account mode the stored accounts are read from
                            // AppUtils.databaseHandler on a worker thread. The comparison and the
                            // login call are posted back to the main looper because they read the
                            // EditTexts and show dialogs. An empty list leads straight to the
                            // login call, and the first matching account stops the loop with the
                            // account_already_added message.
                            if (AppUtils.stringNotEmpty(tagName) && tagName.equalsIgnoreCase("add account")) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final List<Account> accountList = AppUtils.databaseHandler.getAllAccountList();
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (Account account : accountList) {
                                                    // A stored account with the same username and
                                                    // password blocks the call. Both comparisons ignore
                                                    // case; the stored password is Base64.
                                                    if (account.getUserName().equalsIgnoreCase(etUserName.getText().toString().trim()) &&
                                                            AppUtils.decodeBase64(account.getPassword()).equalsIgnoreCase(etPassword.getText().toString().trim())) {
                                                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.account_already_added), LoginActivity.this, false);
                                                        return;
                                                    }
                                                }
                                                CallLoginApi.handleLoginRequest(etUserName.getText().toString().trim(), etPassword.getText().toString().trim(),
                                                        LoginActivity.this, 0);
                                            }
                                        });
                                    }
                                });

                                // The database read runs at maximum thread priority so the
                                // duplicate check answers quickly while the indicator is showing.
                                thread.setPriority(Thread.MAX_PRIORITY);
                                thread.start();
                            } else {
                                // In normal mode the login request goes out at once on the main
                                // thread, with no duplicate check.
                                CallLoginApi.handleLoginRequest(etUserName.getText().toString().trim(), etPassword.getText().toString().trim(),
                                        this, 0);
                            }
                        } else {
                            AppUtils.showInternetError(LoginActivity.this);
                        }
                    }
                }
                break;
            case R.id.btnRegister:
                startActivity(new Intent(LoginActivity.this, AdmissionEnquiryActivity.class));
                finish();
                break;
            case R.id.tvLoginWithOTP:
                startActivity(new Intent(LoginActivity.this, EnterMobileNumberForOTPActivity.class));
                finish();
                break;
            // Opens the policy page with ACTION_VIEW. If no app can handle the intent,
            // ActivityNotFoundException is caught and a toast is shown instead.
            case R.id.tvTermsAndConditions:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://school-portal.example/privacy-policy"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(LoginActivity.this, App.getContext().getResources().getString(R.string.no_app_found_for_opening_this), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

        }
    }

    /**
     * The Send button's listener is attached after show(), because getButton returns the button
     * only then. This keeps the dialog open when validation fails, while Cancel keeps the default
     * dismiss. The number must be non-empty and pass both isValidMobile and isValidPhoneNumber;
     * validation checks the raw text, but the request sends the trimmed text. Without a network
     * connection only the internet error is shown.
     */
    private void showForgotPasswordDialog() {
        LinearLayout linearLayout = new LinearLayout(LoginActivity.this);
        final LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
        inflater.inflate(R.layout.forgot_password, linearLayout);
        final EditText etForgotPasswordMobileNumber = linearLayout.findViewById(R.id.etForgotPasswordMobileNumber);
        final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                .setPositiveButton(App.getContext().getResources().getString(R.string.send), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(linearLayout).create();
        dialog.show();


        final Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (etForgotPasswordMobileNumber.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, App.getContext().getResources().getString(R.string.phone_number_field_empty), Toast.LENGTH_LONG).show();
                } else if (etForgotPasswordMobileNumber.getText().toString().equalsIgnoreCase("")
                        || !AppUtils.isValidMobile(etForgotPasswordMobileNumber.getText().toString())
                        || !AppUtils.isValidPhoneNumber(etForgotPasswordMobileNumber.getText().toString())
                ) {
                    Toast.makeText(LoginActivity.this, App.getContext().getResources().getString(R.string.please_enter_a_valid_phone_number), Toast.LENGTH_LONG).show();
                } else if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                    AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.sending_your_contact_info), LoginActivity.this, false);
                    // The forgot-password request goes through LoginRestClient, not
                    // PeltavioRestClient, with the loading indicator shown until the callback
                    // replaces it with a message.
                    LoginRestClient.getInstance().getApiService().forgotPassword(etForgotPasswordMobileNumber.getText().toString().trim()).enqueue(new Callback<RegisterUserDeviceResponse>() {
                        @Override
                        public void onResponse(Call<RegisterUserDeviceResponse> call, retrofit2.Response<RegisterUserDeviceResponse> response) {
                            // A non-2xx response hides the loading indicator with an error. On
                            // success, the send dialog closes only when isOk() is true.
                            if (response.isSuccessful()) {
                                if (response.body().isOk()) {
                                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), LoginActivity.this, true);
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), LoginActivity.this, false);
                                }
                            } else {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), LoginActivity.this, false);
                            }
                        }

                        @Override
                        public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                            // A transport failure leaves the send dialog open and shows the
                            // generic error text.
                            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), LoginActivity.this, false);
                        }
                    });

                } else {
                    AppUtils.showInternetError(LoginActivity.this);
                }
            }

        });
    }

    /**
     * Runs after the tracking connect request started by a login completion. When the response is
     * OK and carries a data model, the client id, institution id (stored as a long), parent code
     * and driver code are saved under the AppPrivilegeConstants keys through the editor field that
     * onCreate created.
     */
    @Override
    public void onConnectTrakkerzSuccess(GetTrakkerzIdRespone trakkerzIdResponse) {
        if (trakkerzIdResponse.isOk()) {
            TrakkerzIdResponseDateModel trakkerzIdResponseDateModel = trakkerzIdResponse.getTrakkerzIdResponseDateModel();
            if (trakkerzIdResponseDateModel != null) {
                editor.putInt(AppPrivilegeConstants.TRAKKERZ_CLIENT_ID, trakkerzIdResponseDateModel.getClientId());
                editor.putLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, trakkerzIdResponseDateModel.getInstitutionId());
                editor.putString(AppPrivilegeConstants.TRAKKERZ_PARENT_CODE, trakkerzIdResponseDateModel.getParentCode());
                editor.putString(AppPrivilegeConstants.TRAKKERZ_DRIVER_CODE, trakkerzIdResponseDateModel.getDriverCode());
                editor.apply();
            }
        }

    }

    /**
     * A failure writes nothing, so any tracking ids saved earlier stay as they were.
     */
    @Override
    public void onConnectTrakkerzFailure(String error) {

    }

    /**
     * In add-account mode, back returns to the previous screen. In every other mode,
     * finishAffinity closes this activity and the activities below it in the task, so back leaves
     * the app instead of reaching screens behind the login.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.stringNotEmpty(tagName) && tagName.equalsIgnoreCase("Add Account"))
            super.onBackPressed();
        else
            finishAffinity();
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do not close it and only the
     * close icon dismisses it. The transparent window background lets the rounded-corner drawable
     * show its shape. The phone text and call icon both open the dialer with the same number, and
     * ACTION_DIAL does not place the call. The mail text and mail icon both open a chooser with
     * the address prefilled.
     */
    private void showContactUsDialog() {
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.contact_us_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout rlBackground = dialog.findViewById(R.id.rlBackground);
        rlBackground.setBackgroundResource(R.drawable.rounded_corners_contact_us_background);
        RelativeLayout rlTopView = dialog.findViewById(R.id.rlTopView);
        rlTopView.setBackgroundResource(R.drawable.contact_us_green_background);
        ImageView crossButton = dialog.findViewById(R.id.imgDialogClose);
        crossButton.setImageResource(R.drawable.ic_cancel_white);
        ImageView imgPhone = dialog.findViewById(R.id.imgOldPhone);
        imgPhone.setImageResource(R.drawable.ic_oldphone);
        ImageView imgCallPeltavio = dialog.findViewById(R.id.imgCallPeltavio);
        imgCallPeltavio.setImageResource(R.drawable.ic_contact_call);
        ImageView imgMailPeltavio = dialog.findViewById(R.id.imgMailPeltavio);
        imgMailPeltavio.setImageResource(R.drawable.ic_contact_mail);
        TextView txtCallNumber = dialog.findViewById(R.id.txtCallNumber);
        TextView txtMailPeltavio = dialog.findViewById(R.id.txtMailPeltavio);
        txtCallNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+15550100000"));
                startActivity(intent);
            }
        });
        txtMailPeltavio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@school-portal.example"});
                startActivity(Intent.createChooser(intent, ""));

            }
        });
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imgCallPeltavio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+15550100000"));
                startActivity(intent);
            }
        });
        imgMailPeltavio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@school-portal.example"});
                startActivity(Intent.createChooser(intent, ""));
            }
        });
        dialog.show();
    }

    /**
     * Each time the activity stops, for example after starting another screen, the loading
     * indicator helper is called with false and the done string, so any indicator left over from a
     * login or forgot-password call is replaced.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.done), LoginActivity.this, true);
    }
}
