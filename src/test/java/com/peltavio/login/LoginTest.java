/*
 * Robolectric tests of the login flow: the launcher path, input checks, the terms dialog, server
 * error messages, the update alert, the email OTP step, forced logout, forgot password and the
 * one-time school terms screen. open follows the splash screen to the login screen, submit fills
 * the form and taps login, and home waits for the next started screen and checks that it is
 * MainActivity; AccountsTest reuses submit and home. Because responses arrive asynchronously, the
 * tests wait on toasts, dialogs or started screens instead of asserting right after a click.
 */
package com.peltavio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.CustomTermsAndConditionsActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.activities.SplashScreen;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.TokenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Tests read preferences, stored accounts and recorded requests, so shared state is reset
        // before each one.
        TestSupport.reset();
    }

    /** The login screen as the launcher opens it. */
    static LoginActivity open() {
        // The login screen is built from the intent the splash screen starts, so it receives what
        // the launcher path passes it.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * All three inputs are set on every call, so a second submit on the same screen overwrites the
     * earlier values.
     */
    static void submit(LoginActivity login, String user, String password, boolean terms) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbTermsAndCondition)).setChecked(terms);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Waits for the next screen started by activity and checks it is the home screen. */
    static Intent home(Activity activity) {
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still returns it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails here if the login started any screen other than home.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static android.app.AlertDialog alert(String title) {
        // The title may be null, so String.valueOf is compared; earlier alerts with other titles
        // keep the wait going.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void logsInFromLauncherAfterAcceptingTerms() {
        LoginActivity login = open();
        // With terms unchecked, tapping login opens the terms dialog instead of sending the login.
        submit(login, "parent", "parent123", false);
        Dialog terms = ShadowDialog.getLatestDialog();
        // The dialog loads its page asynchronously, and the progress bar is hidden once the load
        // ends.
        TestSupport.waitFor(() -> terms.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        WebView page = terms.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Terms and Conditions"));
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.tvOk).performClick();
        // After the terms are accepted in the dialog, a second tap on login sends the request.
        login.findViewById(R.id.btnLogin).performClick();

        home(login);
        assertTrue(login.isFinishing());
        assertTrue(AppUtils.sharedpreferences.getBoolean("isLoggedIn", false));
        // A successful login stores the session: user 104, child 103 and the diary id list, with
        // the access token and account saved as checked below.
        assertEquals("104", AppUtils.sharedpreferences.getString("userId", ""));
        assertEquals("103", AppUtils.sharedpreferences.getString("childId", ""));
        assertEquals("[201, 202]", AppUtils.sharedpreferences.getString("diaryIdsList", ""));
        assertEquals(104, TestSupport.lastRequest("/api/checkUserStatus").getAsJsonObject("body").get("userId").getAsInt());
        assertNotNull(TokenManager.getInstance(login).getAccessToken());
        assertEquals("parent", AppUtils.databaseHandler.getAllAccountList().get(0).getUserName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = open();
        submit(login, "admin", "wrong", true);
        // The server's message is shown verbatim, and isLoggedIn stays false.
        TestSupport.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppUtils.sharedpreferences.getBoolean("isLoggedIn", false));
    }

    @Test
    public void emptyFieldShowsOwnMessage() {
        LoginActivity login = open();
        // A username of only a space counts as empty, so the field is trimmed before the check.
        submit(login, " ", "admin123", true);
        assertEquals(login.getString(R.string.username_field_cannot_be_left_empty), ShadowToast.getTextOfLatestToast());
        submit(login, "admin", "", true);
        assertEquals(login.getString(R.string.password_field_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // Neither empty-field case reaches the login endpoint.
        assertNull(TestSupport.lastRequest("/api/login"));
    }

    @Test
    public void updateAlertThenEmailOtpRefusedThenAccepted() {
        LoginActivity login = open();
        submit(login, "teacher2", "teacher123", true);
        android.app.AlertDialog update = alert("Update Available");
        assertEquals("Version 39 is out", shadowOf(update).getMessage().toString());
        // Dismissing the update alert with its negative button lets the login go on to the OTP
        // dialog.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog otp = (AlertDialog) ShadowDialog.getLatestDialog();
        // The OTP field is found as the first EditText in the dialog, and its error text is the
        // sibling at index 1.
        EditText code = first(otp.getWindow().getDecorView());
        TextView error = (TextView) ((ViewGroup) code.getParent()).getChildAt(1);
        // An empty code gets a local error and the dialog stays open.
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter the OTP", error.getText().toString());
        code.setText("111111");
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong six-digit code is refused after the request, and no screen is started.
        TestSupport.waitFor(() -> "Please enter a valid 6 digit OTP".equals(error.getText().toString()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        code.setText("123456");
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        home(login);
        // The accepted code is verified with the email identifier from the login response, and
        // user 106 is stored.
        assertEquals("mail-106", TestSupport.lastRequest("/api/verifyOTP").getAsJsonObject("body").get("emailIdentifier").getAsString());
        assertEquals("106", AppUtils.sharedpreferences.getString("userId", ""));
    }

    @Test
    public void forcedLogoutClearsTheStoredSession() {
        TestSupport.loginAs("teacher");
        // The login screen is built directly, without the launcher intent, on top of the session
        // that loginAs stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "teacher3", "teacher123", true);
        android.app.AlertDialog popup = alert("Account suspended");
        assertEquals("Your account has been suspended by the school", shadowOf(popup).getMessage().toString());
        // Confirming the suspension alert clears the login flag, the access token and the stored
        // accounts, and starts no screen.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !popup.isShowing());
        assertFalse(AppUtils.sharedpreferences.getBoolean("isLoggedIn", true));
        assertNull(TokenManager.getInstance(login).getAccessToken());
        assertTrue(AppUtils.databaseHandler.getAllAccountList().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordChecksNumberAndShowsServerMessage() {
        LoginActivity login = open();
        login.findViewById(R.id.btnForgotPassword).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.etForgotPasswordMobileNumber);
        // Five digits fail the local phone number check, so only a toast appears.
        number.setText("12345");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(login.getString(R.string.please_enter_a_valid_phone_number), ShadowToast.getTextOfLatestToast());

        number.setText("9000000103");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A ten-digit number is sent, the dialog closes once the reply arrives, and the server's
        // message is toasted.
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("Your login details have been sent to 9000000103", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parentAgreesToSchoolTermsOnce() {
        Intent home = TestSupport.loginAs("parent");
        // Building home for a parent queues the custom terms screen among other started screens.
        Intent terms = started(Robolectric.buildActivity(MainActivity.class, home).setup().get(), CustomTermsAndConditionsActivity.class);
        CustomTermsAndConditionsActivity screen = Robolectric.buildActivity(CustomTermsAndConditionsActivity.class, terms).setup().get();
        // Back is ignored until the user agrees.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btnAgree).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(AppUtils.sharedpreferences.getBoolean("isCustomTermsAndConditionsShown", false));
        // A second home built from the same intent no longer starts the terms screen, because the
        // flag is now stored.
        assertNull(started(Robolectric.buildActivity(MainActivity.class, home).setup().get(), CustomTermsAndConditionsActivity.class));
    }

    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        // Drains the queue of started screens and consumes every intent it skips; returns null
        // when nothing matches.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null if there is
     * none.
     */
    private static EditText first(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = first(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
