/*
 * Robolectric tests for the home screen MainActivity and its Others menu, run as student, admin,
 * parent and teacher logins from TestSupport. The home helper builds the screen and waits for the
 * recorded /api/logoutUser request. It then drains the start-up Intents and switches to the last
 * tab, after which tapRow finds a menu child by its label string and clicks it. Tests then check
 * the tab layout and back-button handling, the Intents and extras a row starts, server-side
 * toggles, and the forced logout of a blocked user, by reading server requests through
 * TestSupport.lastRequest and toasts, dialogs and shared preferences through Robolectric shadows.
 */
package com.peltavio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.activities.VawmeTabHostFragment;
import com.peltavio.feedHome.FeedHomeScreenFragment;
import com.peltavio.fragments.GenericWebView;
import com.peltavio.messages.InboxFragment;
import com.peltavio.others.OthersFragment;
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

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Logs in, opens the home screen, lets its start-up calls finish and shows the Others tab. */
    private static MainActivity home(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The recorded /api/logoutUser request is the signal this helper waits for before treating
        // start-up as done.
        TestSupport.waitFor(() -> TestSupport.lastRequest("/api/logoutUser") != null);
        // Drains every queued Intent, so a later getNextStartedActivity returns only what the
        // test's own taps start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // walkthrough, permission request
        }
        main.viewPager.setCurrentItem(main.viewPager.getAdapter().getCount() - 1);
        return main;
    }

    /**
     * Expands each group while scanning, so the matching child has a flat list position when it is
     * clicked.
     */
    private static Intent tapRow(MainActivity main, int label) {
        ExpandableListView list = main.findViewById(R.id.expListviewOthersFragment);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (main.getString(label).equals(adapter.getChild(g, c))) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    // Returns the Intent started synchronously by the click; it is null when the
                    // row starts its screen only after a server call, which is why the parent test
                    // uses nextStarted.
                    return shadowOf(main).getNextStartedActivity();
                }
            }
        }
        // Fails the test when no child carries the label, for example when the role's menu lacks
        // that row.
        throw new AssertionError("no row " + main.getString(label));
    }

    private static Intent nextStarted(MainActivity main) {
        // peekNextStartedActivity does not consume, so the wait leaves the Intent in the queue for
        // the call below.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void studentTabsWithoutLearnBackGoesToFeedThenQuits() {
        MainActivity main = home(TestSupport.loginAs("student"));
        // A student gets three pages: feed, inbox and Others, with no Learn tab.
        assertEquals(3, main.viewPager.getAdapter().getCount());
        main.findViewById(R.id.imgShowSchoolInfoActivity).performClick();
        assertFalse(main.isFinishing());
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so these
        // lookups check which fragment sits at each page.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0") instanceof FeedHomeScreenFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1") instanceof InboxFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2") instanceof OthersFragment);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertTrue(tabs.getTabAt(2).getIcon() != null);

        // Back from the Others tab returns to page 0 rather than leaving.
        main.onBackPressed();
        assertEquals(0, main.viewPager.getCurrentItem());
        // On the feed page the first back only shows a tap-again toast; the next one finishes the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.tap_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adminGetsLearnTabWithItsInnerTabs() {
        Intent intent = TestSupport.loginAs("admin");
        // The first home screen triggers the server call that stores hasVawmeTab; the page count
        // is fixed when the screen is built, so a second MainActivity is needed to see the fourth
        // tab.
        home(intent);
        TestSupport.waitFor(() -> AppUtils.sharedpreferences.getBoolean("hasVawmeTab", false));

        MainActivity main = home(intent);
        assertEquals(4, main.viewPager.getAdapter().getCount());
        // With the Learn tab present it takes page 2, and its fragment hosts its own TabLayout of
        // three tabs.
        VawmeTabHostFragment learn = (VawmeTabHostFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
        TabLayout inner = learn.getView().findViewById(R.id.tabs);
        assertEquals(3, inner.getTabCount());
        assertEquals("PARTICIPATE", inner.getTabAt(0).getText());
        assertEquals("LEARN", inner.getTabAt(2).getText());
    }

    @Test
    public void moduleRowAndWebRowOpenTheirScreensWithTheExtras() {
        MainActivity main = home(TestSupport.loginAs("admin"));
        Intent sms = tapRow(main, R.string.check_sms_balance);
        assertEquals("com.peltavio.SMS.SMSActivity", sms.getComponent().getClassName());
        // A module row opens its activity with its menu position and its label as the title extra.
        assertEquals(1, sms.getIntExtra("position", -1));
        assertEquals(main.getString(R.string.check_sms_balance), sms.getStringExtra("title"));

        Intent web = tapRow(main, R.string.library_module);
        // The expected web row URL carries its query parameters Base64-encoded in a single params
        // value.
        String url = "https://web.campus-hub.example/library/webview/libraryBookDetails.html?params="
                + Base64.getEncoder().encodeToString("SchoolId=1&Limit=1000&LastUserId=0&Order=1".getBytes());
        assertEquals(url, web.getStringExtra("url"));
        GenericWebView screen = Robolectric.buildActivity(GenericWebView.class, web).setup().get();
        assertEquals(main.getString(R.string.library_module), screen.getTitle());
        // GenericWebView sets its WebView as the first child of the content view, so the loaded
        // URL is read from there.
        WebView view = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void parentFeeReceiptAndStudentDetailsGetTheChildsAdmissionNumber() {
        MainActivity main = home(TestSupport.loginAs("parent"));
        // For a parent the row first asks /api/fetchAdmissionNumber for the child's number, so the
        // listing starts only after that reply.
        tapRow(main, R.string.fee_receipt);
        Intent receipts = nextStarted(main);
        assertEquals("com.peltavio.feesModule.activities.FeeReceiptListingActivity", receipts.getComponent().getClassName());
        assertEquals("GPS/2019/103", receipts.getStringExtra("admissionNumber"));
        // The request body names the child's user id, 103, whose admission number then reaches the
        // started screen.
        assertEquals(103, TestSupport.lastRequest("/api/fetchAdmissionNumber").getAsJsonObject("body").get("userId").getAsInt());

        // Student details goes through the same lookup and receives the same admission number.
        tapRow(main, R.string.student_details);
        Intent details = nextStarted(main);
        assertEquals("com.peltavio.studentDetails.activities.StudentDetailsActivity", details.getComponent().getClassName());
        assertEquals("GPS/2019/103", details.getStringExtra("admissionNumber"));
    }

    @Test
    public void rfidRowTogglesTheStateOnTheServer() {
        MainActivity main = home(TestSupport.loginAs("admin"));
        tapRow(main, R.string.rfid);
        // The RFID row first shows a confirm dialog; its positive button reads Activate while the
        // state is off.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.activate), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSupport.waitFor(() -> "RFID attendance turned on".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppUtils.sharedpreferences.getBoolean("rfidState", false));
        // The server received state true, matching the toast and the stored rfidState preference.
        assertTrue(TestSupport.lastRequest("/api/updateRFIDState").getAsJsonObject("body").get("state").getAsBoolean());

        // The session has ended on the server: the change is refused with 401 and the state stays.
        TestSupport.http("POST", "/__expireTokens");
        // The stored access token is kept and the refresh token is replaced with a value the
        // server will not accept.
        TokenManager.getInstance(main).saveTokens(TokenManager.getInstance(main).getAccessToken(), "revoked", 3600);
        tapRow(main, R.string.rfid);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> main.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // The failed request leaves the preference unchanged, still true from the first toggle.
        assertTrue(AppUtils.sharedpreferences.getBoolean("rfidState", false));
    }

    @Test
    public void blockedUserIsLoggedOutToLogin() {
        Intent intent = TestSupport.loginAs("teacher");
        // User 102 is blocked on the server before the teacher's home screen is built.
        TestSupport.http("POST", "/__blockUser?userId=102");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You're being logged out! Please login again.", shadowOf(blocked).getMessage().toString());
        // Confirming the dialog logs the user out; the wait below checks that isLoggedIn has
        // turned false.
        blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSupport.waitFor(() -> !AppUtils.sharedpreferences.getBoolean("isLoggedIn", true));
        Intent next;
        // Skips Intents started before the logout until the LoginActivity one, after which the
        // home screen must be finishing.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!"com.peltavio.login.LoginActivity".equals(next.getComponent().getClassName()));
        assertTrue(main.isFinishing());
    }
}
