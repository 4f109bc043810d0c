/*
 * Drives the group attendance screens end to end against the local test server. A teacher picks a
 * group and a period, marks two students and submits. A parent's report for today must then show
 * only one row. A report asked for without a group or a period must be refused before any request
 * is sent.
 */
package com.peltavio.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodRequest;
import com.peltavio.groupAttendance.GroupAttendanceTabLayout;
import com.peltavio.groupAttendance.groupAttendanceReport.GroupAttendanceDetailedReportActivity;
import com.peltavio.groupAttendance.groupAttendanceReport.GroupAttendanceReportActivity;
import com.peltavio.groupAttendance.groupAttendanceReport.fragments.GroupAttendanceReportFragment;
import com.peltavio.groupAttendance.takeGroupAttendance.a.activities.TakeGroupAttendance;
import com.peltavio.retrofit.BackgroundRestClient;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GroupAttendanceTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Logs in and stores the school's periods, the master data the home screen loads. */
    private static void loginAs(String user) throws Exception {
        TestSupport.loginAs(user);
        // The periods are fetched straight from the API and written to the local database, so the
        // attendance screens find them without a home screen having loaded them first.
        AppUtils.databaseHandler.addPeriods(BackgroundRestClient.getInstance().getApiService()
                .fetchPeriodList(new PeriodRequest("1", "7", "")).execute().body().getResponseObject(), "1");
    }

    private static View page(GroupAttendanceTabLayout tabs, Class<?> type) {
        // Finds a tab's view by its fragment class, because the tab layout creates its pages
        // itself; fails with the class name when no such fragment is attached.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        throw new AssertionError(type.getName());
    }

    private static String toast(int id) {
        // Resolves a string resource, so expected toasts follow the app's own text in any locale
        // the test runs with.
        return App.getContext().getString(id);
    }

    /** The report screens' groups dialog (once the groups are read): select all, OK. */
    private static void pickAllGroups(View screen) {
        // Waits for the latest dialog to close before opening the group picker, so the picker is
        // built over the loaded groups.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.tvSelectGroups).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cbSelectAll).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the screen apply the choice before the caller goes on to periods
        // or submit.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void attendanceTakenForTwoStudentsIsStoredAndShownInTheParentsReport() throws Exception {
        loginAs("teacher");
        GroupAttendanceTabLayout tabs = Robolectric.buildActivity(GroupAttendanceTabLayout.class).setup().get();
        View take = page(tabs, GroupAttendanceTabLayout.TakeAttendanceFragment.class);
        // Both pickers get the same steps: open, tick the first list item, confirm. Afterwards the
        // group label must read the first group.
        for (int picker : new int[]{R.id.tvSelectGroups, R.id.tvSelectPeriods}) {
            take.findViewById(picker).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(dialog.getListView()).performItemClick(0);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Class 5 A", ((TextView) take.findViewById(R.id.tvSelectGroups)).getText().toString());
        take.findViewById(R.id.btnSubmit).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        // The expected date uses the same yyyy-MM-dd pattern in US locale, so digits and
        // separators match the extra whatever the default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, intent.getStringExtra("ATTENDANCE_DATE"));

        TakeGroupAttendance attendance = Robolectric.buildActivity(TakeGroupAttendance.class, intent).setup().get();
        RecyclerView students = attendance.findViewById(R.id.rvStudentList);
        // Both students' rows must be bound before any row is touched.
        TestSupport.waitFor(() -> students.getChildCount() == 2);
        shadowOf(attendance).clickMenuItem(R.id.submit_button);
        // Submitting with nothing marked must be refused with the blank-attendance toast, without
        // leaving the screen.
        assertEquals(toast(R.string.blank_attendance), ShadowToast.getTextOfLatestToast());
        // All Late, then one period Present: Late is no longer everyone's mark; the same for Present.
        TextView allLate = attendance.findViewById(R.id.tvLate), allPresent = attendance.findViewById(R.id.tvPresent);
        // Each step is an all-students header, then a per-period mark of the other kind on the
        // first row. Either way neither header may stay selected.
        int[][] steps = {{R.id.tvLate, R.id.tvPeriodPresent}, {R.id.tvPresent, R.id.tvPeriodLate}};
        for (int[] step : steps) {
            attendance.findViewById(step[0]).performClick();
            // Waits for the RecyclerView to finish relaying out, so getChildAt returns rebound
            // rows rather than stale ones.
            TestSupport.waitFor(() -> !students.isLayoutRequested());
            students.getChildAt(0).findViewById(step[1]).performClick();
            TestSupport.waitFor(() -> !students.isLayoutRequested());
            assertFalse(allLate.isSelected() || allPresent.isSelected());
        }
        // Final marks: the first student present and the second absent. The screen finishing after
        // submit shows the save completed.
        students.getChildAt(0).findViewById(R.id.tvHeaderPresent).performClick();
        TestSupport.waitFor(() -> !students.isLayoutRequested());
        students.getChildAt(1).findViewById(R.id.tvHeaderAbsent).performClick();
        shadowOf(attendance).clickMenuItem(R.id.submit_button);
        TestSupport.waitFor(attendance::isFinishing);
        assertEquals("Attendance saved successfully", ShadowToast.getTextOfLatestToast());

        // The parent's report over today shows the child's mark only.
        loginAs("parent");
        GroupAttendanceReportActivity report = Robolectric.buildActivity(GroupAttendanceReportActivity.class).setup().get();
        View screen = report.findViewById(R.id.llMain);
        pickAllGroups(screen);
        screen.findViewById(R.id.tvSelectPeriods).performClick();
        // The period picker is a plain Dialog with its own ListView and Done button, unlike the
        // group picker's AlertDialog.
        Dialog periods = ShadowDialog.getLatestDialog();
        ListView periodList = periods.findViewById(R.id.listView);
        // A null view with position 0 selects the first period through the list's click handling.
        periodList.performItemClick(null, 0, 0);
        periods.findViewById(R.id.btnDone).performClick();
        screen.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        GroupAttendanceDetailedReportActivity detail = Robolectric.buildActivity(GroupAttendanceDetailedReportActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        // The detail screen's content root is a ListView of strings. Exactly one row means the
        // other student's mark is left out of the parent's report.
        ListView rows = (ListView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, rows.getAdapter().getCount());
        String row = (String) rows.getAdapter().getItem(0);
        // The row itself is the failure message, so a mismatch shows what was rendered.
        assertTrue(row, row.contains("studentName: Sara Student") && row.contains("attendance: P") && row.contains(today));
    }

    @Test
    public void reportWithoutGroupOrPeriodIsRefused() throws Exception {
        loginAs("teacher");
        GroupAttendanceTabLayout tabs = Robolectric.buildActivity(GroupAttendanceTabLayout.class).setup().get();
        View report = page(tabs, GroupAttendanceReportFragment.class);
        // With nothing selected the group check comes first. Once groups are picked, the period
        // check refuses next. Each refusal is only a toast.
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals(toast(R.string.please_select_atleast_one_group), ShadowToast.getTextOfLatestToast());
        pickAllGroups(report);
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals(toast(R.string.please_select_atleast_one_period), ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the server; the reset in setUp makes an empty log for this
        // path meaningful.
        assertNull(TestSupport.lastRequest("/api/fetchGroupAttendanceReport"));
    }
}
