/*
 * Robolectric tests of the marks screens: a student's marksheet with totals, sharing and saving;
 * marksheets for listed schools opening as a downloadable PDF; a teacher's marks upload with its
 * limits, confirmation counts, PDF request and search; the grade filter; and the PDF export's
 * failure and success paths. tapFirstMarksheet returns the intent the listing starts so each test
 * builds the screen it expects, openStudents runs the upload filter with its default choices, and
 * marksOf reaches a student's mark field by row.
 */
package com.peltavio.marks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.marksModule.activities.ActivityGradeUploadFilterActivity;
import com.peltavio.marksModule.activities.MarkSheetDetails;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.marksModule.activities.MarksUploadFilterActivity;
import com.peltavio.marksModule.activities.StudentActivityGradesDetailActivity;
import com.peltavio.marksModule.activities.StudentMarksDetailActivity;
import com.peltavio.marksModule.documentViewer.MarksheetDocumentViewer;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.NonScrollListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MarksTest {

    @Before
    public void setUp() throws Exception {
        // Tests read stored marks, preferences and recorded requests, so shared state is reset
        // before each one.
        TestSupport.reset();
    }

    /** Opens the listing and taps its first test; returns the screen it starts. */
    private static Intent tapFirstMarksheet() {
        MarksSheetListingActivity listing = Robolectric.buildActivity(MarksSheetListingActivity.class).setup().get();
        // The list is reached as the first child of the content frame, not by an id.
        ListView list = (ListView) ((ViewGroup) listing.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Unit Test 1", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // The intent is returned unbuilt, since the screen it names depends on the preferences set
        // by the caller.
        return shadowOf(listing).getNextStartedActivity();
    }

    @Test
    public void marksheetOpensFromListingWithSubjectsAndTotalAndShares() {
        TestSupport.loginAs("student");
        MarkSheetDetails sheet = Robolectric.buildActivity(MarkSheetDetails.class, tapFirstMarksheet()).setup().get();

        assertEquals("Unit Test 1", ((TextView) sheet.findViewById(R.id.tvTestName)).getText().toString());
        // Two subject rows total 87 of 100, shown as a percentage with two decimals: 87.00%.
        assertEquals(2, ((NonScrollListView) sheet.findViewById(R.id.recyclerView)).getAdapter().getCount());
        assertEquals("87", ((TextView) sheet.findViewById(R.id.tvTotalObtainedFooter)).getText().toString());
        assertEquals("100", ((TextView) sheet.findViewById(R.id.tvTotalMarksFooter)).getText().toString());
        assertEquals("87.00%", ((TextView) sheet.findViewById(R.id.tvPercentage)).getText().toString());

        sheet.findViewById(R.id.btnShare).performClick();
        // Share sends the sheet as a PNG image through ACTION_SEND.
        Intent share = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        shadowOf(sheet).clickMenuItem(R.id.menuDownload);
        assertEquals(App.getContext().getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudinarySchoolOpensTheSheetDocumentWhichDownloads() throws Exception {
        TestSupport.loginAs("parent");
        // Putting school ids in this preference makes the tap open MarksheetDocumentViewer instead
        // of MarkSheetDetails, as asserted next.
        AppUtils.sharedpreferences.edit().putString("schoolIdsForMarksheetsOnCloudinary", "0,1").apply();
        Intent open = tapFirstMarksheet();
        assertEquals(MarksheetDocumentViewer.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromMarksheet", false));
        String url = open.getStringExtra("marksheetUrl");
        assertEquals(TestSupport.baseUrl() + "/marksheets/103_61.pdf", url);

        // Download (the viewer as started for a document, not a marksheet): saved and opened.
        ComponentName pdfApp = new ComponentName("org.example.pdf", "org.example.pdf.View");
        // Registers an activity that handles ACTION_VIEW for application/pdf, so opening the saved
        // file resolves to it.
        shadowOf(App.getContext().getPackageManager()).addActivityIfNotPresent(pdfApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(App.getContext().getPackageManager()).addIntentFilterForActivity(pdfApp, filter);
        // With fromMarksheet false, the viewer treats the sheet as a document and offers the
        // download menu item.
        open.putExtra("fromMarksheet", false);
        MarksheetDocumentViewer viewer = Robolectric.buildActivity(MarksheetDocumentViewer.class, open).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.filedownload);
        TestSupport.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(viewer).getNextStartedActivity().getType());
        File file = new File(Environment.getExternalStorageDirectory(), "Peltavio/Media/Documents/103_61.pdf");
        // The file is saved under the URL's file name and is read as ISO-8859-1, so every byte
        // maps to one character and the plain text in the PDF is found.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("Mathematics  42 / 50"));
    }

    /** Picks class 5 A, Unit Test 1, Mathematics and opens the students. */
    private static StudentMarksDetailActivity openStudents() {
        MarksUploadFilterActivity filter = Robolectric.buildActivity(MarksUploadFilterActivity.class).setup().get();
        Spinner subjects = filter.findViewById(R.id.spnSubjectName);
        // The subject spinner fills asynchronously; with the default choices the fetch passes
        // class section 11, test head 61 and CSS 31.
        TestSupport.waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 2);
        filter.findViewById(R.id.btnFetchStudents).performClick();
        Intent intent = shadowOf(filter).getNextStartedActivity();
        assertEquals(11, intent.getLongExtra("selectedClassSectionId", 0));
        assertEquals(61, intent.getLongExtra("selectedTestHeadId", 0));
        assertEquals(31, intent.getLongExtra("selectedCSSId", 0));
        StudentMarksDetailActivity marks = Robolectric.buildActivity(StudentMarksDetailActivity.class, intent).setup().get();
        RecyclerView rows = marks.findViewById(R.id.rvStudentMarks);
        // Waits for two laid-out rows, because marksOf uses getChildAt, which sees only attached
        // row views.
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        return marks;
    }

    private static EditText marksOf(Activity marks, int row) {
        RecyclerView rows = marks.findViewById(R.id.rvStudentMarks);
        // row is the index among displayed rows, so after a search, row 0 is the first remaining
        // student.
        return rows.getChildAt(row).findViewById(R.id.etMarksObtained);
    }

    @Test
    public void uploadedMarksAreStoredAndReadBackAndTooHighMarksRefused() {
        TestSupport.loginAs("teacher");
        StudentMarksDetailActivity marks = openStudents();
        assertEquals("42", marksOf(marks, 0).getText().toString());

        // 51 is above the full marks, so the upload stops with a toast naming the student,
        // including the message's trailing space.
        marksOf(marks, 0).setText("51");
        marks.findViewById(R.id.btnUploadMarks).performClick();
        assertEquals("Marks entered for Sara Student cannot be greater than full marks ", ShadowToast.getTextOfLatestToast());

        marksOf(marks, 0).setText("48");
        // An empty field counts as not entered, so the confirmation reports 1 mark entered.
        marksOf(marks, 1).setText("");
        marks.findViewById(R.id.btnUploadMarks).performClick();
        AlertDialog counts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) counts.findViewById(R.id.tvMarksEntered)).getText().toString());
        counts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming uploads the marks, and a new dialog replaces the confirmation on success.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != counts);
        assertEquals(App.getContext().getString(R.string.marks_upload_successful), ShadowToast.getTextOfLatestToast());

        // The success dialog's Download asks for the marks PDF.
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload)).performClick();
        TestSupport.waitFor(() -> TestSupport.lastRequest("/api/downloadMarksPdf") != null);
        // The PDF request carries the same class section subject id, 31, that the filter passed.
        assertEquals("31", TestSupport.lastRequest("/api/downloadMarksPdf").getAsJsonObject("body").get("classSectionSubjectId").getAsString());

        StudentMarksDetailActivity again = openStudents();
        assertEquals("48", marksOf(again, 0).getText().toString());
        // Reopening reads the stored marks back: 48 for Sara and nothing for Sam.
        assertEquals("", marksOf(again, 1).getText().toString());

        // Search by name keeps Sam only.
        ViewGroup bar = (ViewGroup) ((ViewGroup) again.findViewById(R.id.search_view)).getChildAt(0);
        ((EditText) bar.getChildAt(1)).setText("SAM");
        RecyclerView rows = again.findViewById(R.id.rvStudentMarks);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Sam Student", ((TextView) rows.getChildAt(0).findViewById(R.id.tvStudentName)).getText().toString());

        // Upload while the search shows Sam only: Sara's mark is counted and sent as well.
        marksOf(again, 0).setText("30");
        again.findViewById(R.id.btnUploadMarks).performClick();
        AlertDialog all = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) all.findViewById(R.id.tvTotalStudent)).getText().toString());
        assertEquals("2", ((TextView) all.findViewById(R.id.tvMarksEntered)).getText().toString());
        all.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != all);
        // With the search filter active, the counts and the request still cover both students.
        assertEquals(2, TestSupport.lastRequest("/api/uploadMarksByUser").getAsJsonObject("body").getAsJsonArray("marksDetails").size());
    }

    @Test
    public void gradesFilterHandsOnThePickedIds() {
        TestSupport.loginAs("teacher");
        ActivityGradeUploadFilterActivity filter = Robolectric.buildActivity(ActivityGradeUploadFilterActivity.class).setup().get();
        Spinner activities = filter.findViewById(R.id.spnSubjectName);
        TestSupport.waitFor(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 2);
        // The second activity in the spinner has id 72, which the fetch passes on.
        activities.setSelection(1);
        filter.findViewById(R.id.btnFetchStudents).performClick();
        Intent intent = shadowOf(filter).getNextStartedActivity();
        assertEquals(StudentActivityGradesDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(11, intent.getLongExtra("selectedClassSectionId", 0));
        assertEquals(61, intent.getLongExtra("selectedTestHeadId", 0));
        assertEquals(72, intent.getLongExtra("selectedActivityId", 0));

        // Half Yearly has no activities: fetch says so instead of crashing.
        ((Spinner) filter.findViewById(R.id.spnTestHeadName)).setSelection(1);
        // Selecting Half Yearly empties the activity spinner, since that test has no activities.
        TestSupport.waitFor(() -> activities.getAdapter().getCount() == 0);
        filter.findViewById(R.id.btnFetchStudents).performClick();
        assertEquals(filter.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());
        // With nothing selected, the fetch toasts not_available and starts no screen.
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void pdfExportSharesAndEndsItsThreadOrSaysItFailed() throws Exception {
        TestSupport.loginAs("parent");
        // The viewer is opened without fromMarksheet and with only the marksheet URL.
        Intent open = new Intent(App.getContext(), MarksheetDocumentViewer.class).putExtra("marksheetUrl", TestSupport.baseUrl() + "/marksheets/103_61.pdf");
        MarksheetDocumentViewer viewer = Robolectric.buildActivity(MarksheetDocumentViewer.class, open).setup().get();
        // A file stands where the Documents folder goes, so the PDF cannot be written.
        File folder = new File(Environment.getExternalStorageDirectory(), "Peltavio/Media/Documents");
        // Both calls must succeed, so a plain file is in place before the export runs.
        assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile());
        viewer.downloadImage();
        TestSupport.waitFor(() -> viewer.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the export shows something_went_wrong and dismisses its progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Deleting the file lets the folder be created, so the second export succeeds and shares
        // through a chooser.
        assertTrue(folder.delete());
        viewer.downloadImage();
        TestSupport.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
        // Waits until no live thread has a MarksheetDocumentViewer frame on its stack, which shows
        // the export thread has ended.
        TestSupport.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(
                stack -> java.util.Arrays.toString(stack).contains(MarksheetDocumentViewer.class.getName())));
    }
}
