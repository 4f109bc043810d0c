/*
 * Signs a user in and then fetches that user's account status, chaining two asynchronous Retrofit
 * calls whose outcome is reported to a LoginView. When the login reply carries nested user
 * details, the JWT pair and user id go to TokenManager and the JWT interceptor's flags are
 * cleared. The ids from that reply then build a status request. The status reply's update, MFA and
 * logout settings are written to AppUtils.sharedpreferences before onLoginSuccess receives the
 * original login reply. Other outcomes end in onLoginFailure with the server's message, a generic
 * login-failed text or a no-network text.
 */
package com.peltavio.login.InteractorImplementor;

import android.content.SharedPreferences;
import android.util.Log;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.login.LoginRestClient;
import com.peltavio.login.models.core.CheckUserRequest;
import com.peltavio.login.models.core.LoginRequest;
import com.peltavio.login.models.wrapper.CheckStatusResponse;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.TokenManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state. Its one static method is the entry point, and results reach the caller only
 * through the LoginView callbacks, never as a return value.
 */
public class CallLoginApi {

    /**
     * Returns as soon as the call is enqueued; the view hears back later from one of the
     * callbacks. The parameters go straight into LoginRequest along with the stored "login"
     * preference (empty string when absent) and a client tag of "app_" plus the build flavour, so
     * a flavour named x sends "app_x". AppUtils.sharedpreferences must already be initialised
     * before this is called.
     */
    public static void handleLoginRequest(String userId, String mfaOtp, LoginView loginView, int loginType) {
        LoginRequest loginRequest = new LoginRequest(userId, mfaOtp, AppUtils.sharedpreferences.getString("login", ""), loginType, "app_" + BuildConfig.FLAVOR);
        LoginRestClient.getInstance().getApiService()
                .login(loginRequest)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // All four conditions must hold to go on. For a non-2xx reply Retrofit
                        // leaves body() null, so those replies fall to the final else and always
                        // get the generic login-failed text rather than a server message.
                        if (response.isSuccessful() && response.body() != null && response.body().getLoginResponseDetails() != null && response.body().getLoginResponseDetails().getUserDetails() != null) {
                            // Without the inner user details there are no ids to go on with.
                            if (response.body().getLoginResponseDetails().getUserDetails().getUserDetails() == null) {
                                loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                                // Returning here skips token storage and the status call, so
                                // nothing from this reply is saved.
                                return;
                            }

                            // Save JWT tokens
                            TokenManager tokenManager = TokenManager.getInstance(App.getContext());
                            String accessToken = response.body().getLoginResponseDetails().getAccessToken();
                            String refreshToken = response.body().getLoginResponseDetails().getRefreshToken();
                            long expiresIn = response.body().getLoginResponseDetails().getExpiresIn();
                            
                            // Debug: Log whether tokens are present
                            Log.d("CallLoginApi", "Login response - Access token: " + (accessToken != null ? "Present" : "Null"));
                            Log.d("CallLoginApi", "Login response - Refresh token: " + (refreshToken != null ? "Present" : "Null"));
                            
                            // Tokens are stored only as a pair. If either one is missing, neither
                            // is saved, yet the flow still goes on to the status check. The expiry
                            // is narrowed from long to int for saveTokens; a typical value such as
                            // 3600 passes through unchanged.
                            if (accessToken != null && refreshToken != null) {
                                tokenManager.saveTokens(accessToken, refreshToken, (int) expiresIn);
                                // The numeric user id is stored as its decimal string, so id 42 is
                                // saved as "42".
                                tokenManager.setUserId(String.valueOf(response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getUserId()));
                                Log.d("CallLoginApi", "JWT tokens saved successfully");
                                
                                // Reset interceptor flags on successful login
                                try {
                                    // Any exception from fetching or resetting the interceptor is
                                    // caught and only logged, so a problem here cannot stop the
                                    // login. A null interceptor is simply skipped.
                                    JWTInterceptor jwtInterceptor = PeltavioRestClient.getInstance().getJWTInterceptor();
                                    if (jwtInterceptor != null) {
                                        jwtInterceptor.resetRedirectFlag();
                                        jwtInterceptor.resetRefreshFlag();
                                        Log.d("CallLoginApi", "Interceptor flags reset on successful login");
                                    }
                                } catch (Exception e) {
                                    Log.w("CallLoginApi", "Could not reset interceptor flags", e);
                                }
                            } else {
                                Log.w("CallLoginApi", "JWT tokens not available in login response");
                            }
                            
                            SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                            editor.putBoolean("showUpdateAlert", false);
                            editor.putBoolean("isUpdateMandatory", false);
                            editor.putString("updateMessage", "");
                            editor.putString("updateUrl", "");
                            editor.putString("updateTitle","");
                            editor.putBoolean("isOtpVerified", false);
                            editor.putBoolean("forceLogoutUser", false);
                            editor.putString("forceLogoutUserMessage", "");
                            editor.putString("logoutTitle","");
                            editor.putString("emailIdentifier", "");
                            editor.putString("blankOtpMessage", "");
                            editor.putString("inValidOtpMessage", "");
                            editor.putBoolean("shouldVerifyEmail", false);
                            editor.putBoolean("shouldVerifyMobile", false);

                            // The constructor below takes these in a different order from how they
                            // are read here: schoolId, academicYearId, userId, userTypeId, then
                            // IMEI, OS and appIdentifier.
                            int schoolId = response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getSchoolId();
                            // This int shadows the String userId parameter of handleLoginRequest
                            // inside this callback, so from here on userId means the server's
                            // numeric id.
                            int userId = response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getUserId();
                            int userTypeId = response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getUserTypeId();
                            // These ids come from the same nested user details that were
                            // checked above, so they cannot be null here. They are unboxed into ints for
                            // the status request.
                            int academicYearId = response.body().getLoginResponseDetails().getUserDetails().getUserDetails().getCurrentAcademicYearId();
                            // The app version is sent in the IMEI slot of the status request for
                            // every device.
                            String IMEI = BuildConfig.VERSION_NAME;
                            String OS = "Android";
                            String appIdentifier = App.getContext().getPackageName();
                            CheckUserRequest checkUserRequest = new CheckUserRequest(schoolId, academicYearId, userId, userTypeId, IMEI, OS, appIdentifier);

                            // The status check goes through PeltavioRestClient, not LoginRestClient,
                            // so it passes through the JWT interceptor whose flags were just
                            // reset.
                            PeltavioRestClient.getInstance().getApiService()
                                    .checkUserStatus(checkUserRequest)
                                    .enqueue(new Callback<CheckStatusResponse>() {
                                        @Override
                                        public void onResponse(Call<CheckStatusResponse> call, Response<CheckStatusResponse> statusResponse) {
                                            // A 2xx reply with a body counts as success, and the
                                            // server's update, MFA and logout settings are copied
                                            // into preferences under the keys the rest of the app
                                            // reads.
                                            if (statusResponse.isSuccessful() && statusResponse.body() != null) {
                                                SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                                                editor.putBoolean("showUpdateAlert", statusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getShouldUpdateApp());
                                                editor.putBoolean("isUpdateMandatory", statusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getIsUpdateMandatory());
                                                editor.putString("updateMessage", statusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getUpdateMessage());
                                                editor.putString("updateUrl", statusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getUpdateUrl());
                                                editor.putString("blankOtpMessage",statusResponse.body().getCheckUserStatusDetails().getMfaSettings().getBlankOtpMessage());
                                                editor.putString("inValidOtpMessage",statusResponse.body().getCheckUserStatusDetails().getMfaSettings().getInValidOtpMessage());
                                                editor.putString("updateTitle",statusResponse.body().getCheckUserStatusDetails().getUpdateSettings().getUpdateTitle());
                                                // isOtpVerified is written false whatever the server
                                                // sends, so every fresh login starts with OTP
                                                // unverified.
                                                editor.putBoolean("isOtpVerified", false);
                                                editor.putBoolean("forceLogoutUser", statusResponse.body().getCheckUserStatusDetails().getLogoutSettings().getShouldLogout());
                                                editor.putString("forceLogoutUserMessage", statusResponse.body().getCheckUserStatusDetails().getLogoutSettings().getLogoutMessage());
                                                editor.putString("logoutTitle", statusResponse.body().getCheckUserStatusDetails().getLogoutSettings().getLogoutTitle());
                                                editor.putString("emailIdentifier", statusResponse.body().getCheckUserStatusDetails().getMfaSettings().getEmailIdentifier());
                                                editor.putBoolean("shouldVerifyEmail", statusResponse.body().getCheckUserStatusDetails().getMfaSettings().getShouldVerifyEmail());
                                                editor.putBoolean("shouldVerifyMobile", statusResponse.body().getCheckUserStatusDetails().getMfaSettings().getShouldVerifyMobile());

                                                // apply() updates the in-memory preferences at once
                                                // and writes to disk in the background. Calling it
                                                // before onLoginSuccess means the view already sees
                                                // the new settings.
                                                editor.apply();
                                                // The view receives the login reply captured from
                                                // the outer callback, not the status reply.
                                                loginView.onLoginSuccess(response.body());
                                            } else {
                                                if (statusResponse.body() != null && statusResponse.body().getMessage() != null) {
                                                    try {
                                                        if (statusResponse.body().isOk()) {
                                                            AppUtils.logoutCurrentUser(App.getContext());
                                                            loginView.onLoginFailure(statusResponse.body().getMessage());
                                                        } else
                                                            loginView.onLoginFailure(statusResponse.body().getMessage());
                                                    } catch (Exception exc) {
                                                        loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                                                    }
                                                } else
                                                    loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<CheckStatusResponse> call, Throwable t) {
                                            // A failed status call reports the no-network text.
                                            // Tokens saved by the login step stay stored.
                                            loginView.onLoginFailure(App.getContext().getResources().getString(R.string.please_connect_to_an_active_network));
                                        }
                                    });
                        } else {
                            // Besides non-2xx replies, this branch also catches a 2xx reply whose
                            // details or user details are missing. Only that second case carries a
                            // body, so only it can show the server's own message.
                            if (response.body() != null && response.body().getMessage() != null) {
                                try {
                                    // A reply flagged ok but lacking user details first clears the
                                    // current session through logoutCurrentUser, then passes the
                                    // server's message on. A reply not flagged ok only passes the
                                    // message on.
                                    if (response.body().isOk()) {
                                        AppUtils.logoutCurrentUser(App.getContext());
                                        loginView.onLoginFailure(response.body().getMessage());
                                    } else
                                        loginView.onLoginFailure(response.body().getMessage());
                                } catch (Exception exc) {
                                    // An exception from the ok check or from the logout ends in
                                    // the generic login-failed text instead.
                                    loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                                }
                            } else
                                loginView.onLoginFailure(App.getContext().getResources().getString(R.string.login_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Retrofit calls this for transport and parsing failures alike. Every such
                        // cause is reported with the same no-network text.
                        loginView.onLoginFailure(App.getContext().getResources().getString(R.string.please_connect_to_an_active_network));
                    }
                });
    }
}
