/*
 * Robolectric tests that drive the Others tab of the home screen to add a second account through
 * the login screen, to refuse one already stored, to switch to a stored account and to delete
 * another. The helpers chain together: home builds the home screen and waits for the Accounts menu
 * to fill, row turns a userId into a flat list position, and addAccount taps the "Add Account" row
 * and builds the login screen it starts. Row positions follow the order of
 * AppUtils.databaseHandler.getAllAccountList(), which the helpers read directly.
 */
package com.peltavio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Accounts in the Others menu: add, switch, remove. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        // Each test counts stored accounts and reads preferences, so it relies on this reset
        // running first.
        TestSupport.reset();
    }

    /** The home screen on its Others tab, with the started screens so far cleared. */
    private static MainActivity home(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The last pager page is the Others tab; getCount() - 1 selects it whatever the number of
        // pages.
        main.viewPager.setCurrentItem(main.viewPager.getAdapter().getCount() - 1);
        // The menu fills asynchronously, so this waits until group 0 has one child per stored
        // account plus "Add Account", for example three children for two accounts, before row()
        // computes positions.
        TestSupport.waitFor(() -> menu(main).getExpandableListAdapter() != null
                && menu(main).getExpandableListAdapter().getChildrenCount(0) == AppUtils.databaseHandler.getAllAccountList().size() + 1);
        // Drops screens started during setup, so a caller's getNextStartedActivity returns the
        // screen its own tap started.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static ExpandableListView menu(MainActivity main) {
        return main.findViewById(R.id.expListviewOthersFragment);
    }

    /** Flat position of the Accounts row of userId (row 0 is "Add Account"). */
    private static int row(ExpandableListView menu, int userId) {
        List<Account> accounts = AppUtils.databaseHandler.getAllAccountList();
        // Child 0 is "Add Account", and a userId that matches no stored account leaves it at 0.
        int child = 0;
        for (int i = 0; i < accounts.size(); i++) {
            // The account at list index i sits at child i + 1, so accounts [101, 102] put userId
            // 102 at child 2.
            child = accounts.get(i).getUserId() == userId ? i + 1 : child;
        }
        // performItemClick takes flat positions, which also count the group header row.
        return menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
    }

    /** Adds an account from the Others menu's "Add Account" row, as the user signed in. */
    private static LoginActivity addAccount(MainActivity main) {
        // -1 matches no account, so this taps "Add Account".
        menu(main).performItemClick(null, row(menu(main), -1), 0);
        Intent add = shadowOf(main).getNextStartedActivity();
        // This extra makes the login screen act as an add-account form, whose button reads "Add
        // Account".
        assertEquals("Add Account", add.getStringExtra("addAccount"));
        return Robolectric.buildActivity(LoginActivity.class, add).setup().get();
    }

    @Test
    public void addAccountRefusesStoredOneAndKeepsBoth() {
        LoginActivity login = addAccount(home(TestSupport.loginAs("teacher")));
        assertEquals("Add Account", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
        // Credentials of the account already stored are refused with a toast and no screen is
        // started.
        LoginTest.submit(login, "teacher", "teacher123", true);
        TestSupport.waitFor(() -> login.getString(R.string.account_already_added).equals(ShadowToast.getTextOfLatestToast()));

        LoginTest.submit(login, "admin", "admin123", true);
        LoginTest.home(login);
        // The newly added admin becomes the current user, and both accounts stay stored.
        assertEquals("101", AppUtils.sharedpreferences.getString("userId", ""));
        assertEquals(2, AppUtils.databaseHandler.getAllAccountList().size());
    }

    @Test
    public void switchesToStoredAccountThenRemovesTheOther() {
        MainActivity main = home(TestSupport.loginAs("teacher"));
        LoginActivity login = addAccount(main);
        LoginTest.submit(login, "admin", "admin123", true);
        main = home(LoginTest.home(login));

        // Taps the stored teacher row (102) while admin is current, then confirms the switch
        // dialog.
        menu(main).performItemClick(null, row(menu(main), 102), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Switching restarts MainActivity and finishes the current instance.
        Intent restarted = LoginTest.home(main);
        assertTrue(main.isFinishing());
        assertEquals("102", AppUtils.sharedpreferences.getString("userId", ""));
        // The switch signs in again with the stored password, as the recorded login body shows.
        assertEquals("teacher123", TestSupport.lastRequest("/api/login").getAsJsonObject("body").get("password").getAsString());

        MainActivity teacher = home(restarted);
        ExpandableListView menu = teacher.findViewById(R.id.expListviewOthersFragment);
        int admin = row(menu, 101);
        // getChildAt indexes visible rows only, so the first visible position is subtracted to
        // reach admin's row.
        menu.getChildAt(admin - menu.getFirstVisiblePosition()).findViewById(R.id.ivDeletAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Account removed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppUtils.databaseHandler.getAllAccountList().size());
        assertEquals(102, AppUtils.databaseHandler.getAllAccountList().get(0).getUserId());
    }
}
