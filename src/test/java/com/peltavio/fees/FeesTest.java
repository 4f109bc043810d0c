/*
 * Robolectric tests that drive the fee receipt, fee payment and student document screens end to
 * end. A TestSupport login builds the home screen, and the test taps a row in the Others menu or a
 * fee list. It captures the Intent that was started, builds the next activity from it and checks
 * its extras, its loaded URL or its buttons. The helpers started and fromOthers share one pattern:
 * poll with TestSupport.waitFor until the wanted state appears, then act. TestSupport.reset runs
 * before every test.
 */
package com.peltavio.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;


import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.feesModule.FeeReceipt;
import com.peltavio.feesModule.activities.FeeReceiptActivity;
import com.peltavio.feesModule.activities.FeeReceiptListingActivity;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.feesModule.payment.FeePaymentNewActivity;
import com.peltavio.studentDetails.activities.StudentDetailsActivity;
import com.peltavio.studentDetails.activities.StudentDocumentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;


@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /**
     * Prefix of the embedded document viewer; each expected WebView URL is this prefix followed by
     * the Uri.encode'd file URL, so the slashes of the file URL arrive as %2F.
     */
    private static final String VIEWER = "https://docs.google.com/viewer?embedded=true&url=";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so no test sees requests, preferences or session state left by
        // another.
        TestSupport.reset();
    }

    /** The next started activity of that class (the queue also holds what the login started). */
    private static Intent started(Class<?> target) {
        // A one-element array lets the polling lambda hand its result out, because a captured
        // local must be effectively final.
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes each Intent from the queue, so Intents for other
            // classes, such as the walkthrough started at login, are dropped. The first match is
            // kept, because once found[0] is set the lambda returns true and polling stops.
            found[0] = i != null && i.getComponent() != null && i.getComponent().getClassName().equals(target.getName()) ? i : found[0];
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the student's Others menu row and returns the screen it opens. */
    private static Intent fromOthers(int row, Class<?> target) {
        // The login Intent from TestSupport.loginAs opens the home screen as a student.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.loginAs("student")).setup().get();
        // The last ViewPager page is the Others tab, which holds the menu list.
        main.viewPager.setCurrentItem(main.viewPager.getAdapter().getCount() - 1);
        ExpandableListView[] menu = new ExpandableListView[1];
        // -1 means the row is not found yet; the lambda polls until the adapter has loaded a child
        // whose text equals the wanted string.
        long[] at = {-1};
        TestSupport.waitFor(() -> {
            menu[0] = main.findViewById(R.id.expListviewOthersFragment);
            ExpandableListAdapter rows = menu[0] == null ? null : menu[0].getExpandableListAdapter();
            // Scans every group and child and stores the packed position of a matching label; if
            // several rows match, the last one wins.
            for (int g = 0; rows != null && g < rows.getGroupCount(); g++)
                for (int c = 0; c < rows.getChildrenCount(g); c++)
                    at[0] = main.getString(row).equals(rows.getChild(g, c)) ? ExpandableListView.getPackedPositionForChild(g, c) : at[0];
            return at[0] != -1;
        });
        // The group must be expanded first: getFlatListPosition has no flat position for a child
        // of a collapsed group, so the click would miss.
        menu[0].expandGroup(ExpandableListView.getPackedPositionGroup(at[0]));
        menu[0].performItemClick(null, menu[0].getFlatListPosition(at[0]), 0);
        return started(target);
    }

    private static String loaded(Activity document) {
        // The URL the screen last passed to its WebView, as the shadow records it; no page is
        // actually fetched.
        return shadowOf((WebView) document.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void listingOpensMonthReceiptAndRules() {
        Intent open = fromOthers(R.string.fee_receipt, FeeReceiptListingActivity.class);
        // The listing receives the student's admission number as an extra; the next steps build
        // file URLs from it.
        assertEquals("GPS/2019/103", open.getStringExtra("admissionNumber"));
        FeeReceiptListingActivity listing = Robolectric.buildActivity(FeeReceiptListingActivity.class, open).setup().get();
        ListView months = listing.findViewById(R.id.listMonths);
        // Waits until the month list is filled; the expected six rows come from the test data.
        TestSupport.waitFor(() -> months.getCount() == 6);

        months.performItemClick(null, 0, 0);
        Intent april = started(FeeReceiptActivity.class);
        assertEquals("April", april.getStringExtra("month"));
        FeeReceiptActivity receipt = Robolectric.buildActivity(FeeReceiptActivity.class, april).setup().get();
        // Row 0 is April, and its receipt URL places the admission number's own slashes as path
        // segments before .pdf.
        assertEquals(VIEWER + Uri.encode("https://s3.ap-south-1.amazonaws.com/bucket-a.example/1/7/fee-receipts/GPS/2019/103.pdf"), loaded(receipt));
        // clickMenuItem returns true only when the activity handles the download item.
        assertTrue(shadowOf(receipt).clickMenuItem(R.id.filedownload));

        // Row 5, the last of the six, opens the fee rules PDF instead of a month receipt, through
        // the same FeeReceiptActivity.
        months.performItemClick(null, 5, 0);
        FeeReceiptActivity rules = Robolectric.buildActivity(FeeReceiptActivity.class, started(FeeReceiptActivity.class)).setup().get();
        assertEquals(VIEWER + Uri.encode("https://s3.ap-south-1.amazonaws.com/bucket-a.example/1/7/fee-receipts/SCH-Fee-Rules.pdf"), loaded(rules));
    }

    @Test
    public void paidFeeSharesAndUnpaidFeePaysThenReloads() {
        // Only the login side effects are needed here; TabHostActivity is built without an Intent.
        TestSupport.loginAs("parent");
        TabHostActivity fees = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        ListView rows = fees.findViewById(R.id.listMonths);
        TestSupport.waitFor(() -> rows.getCount() == 3);

        rows.performItemClick(null, 0, 0);
        FeeReceipt paid = Robolectric.buildActivity(FeeReceipt.class, started(FeeReceipt.class)).setup().visible().get();
        TextView receiptNumber = paid.findViewById(R.id.tvReceiptNumber);
        // The receipt details load asynchronously, so the test waits for the receipt number before
        // checking the button.
        TestSupport.waitFor(() -> receiptNumber.getText().toString().contains("R-2025-0411"));
        // For a paid fee the btnShare button is labelled Share, and clicking it starts an
        // ACTION_SEND chooser.
        Button button = paid.findViewById(R.id.btnShare);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(paid.getString(R.string.share), button.getText().toString());
        button.performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(paid).getNextStartedActivity().getAction());

        rows.performItemClick(null, 1, 0);
        Intent july = started(FeeReceipt.class);
        // Row 1 is the unpaid July fee; its Intent carries dueOrPaid 1 and the student id as a
        // String.
        assertEquals(1, july.getIntExtra("dueOrPaid", 0));
        assertEquals("103", july.getStringExtra("studentId"));
        // The controller is kept so the screen can be paused and resumed around the payment screen
        // below.
        ActivityController<FeeReceipt> due = Robolectric.buildActivity(FeeReceipt.class, july).setup();
        Button pay = due.get().findViewById(R.id.btnShare);
        // The Pay label and visibility appear only after the due details arrive.
        TestSupport.waitFor(() -> pay.getVisibility() == View.VISIBLE);
        assertEquals(due.get().getString(R.string.pay), pay.getText().toString());
        // The default locale is saved and restored in finally, so a failing click cannot leave
        // later tests running under Hindi.
        Locale language = Locale.getDefault();
        Locale.setDefault(new Locale("hi")); // the app's language set to Hindi: the due date still reads
        try {
            pay.performClick();
        } finally {
            Locale.setDefault(language);
        }
        Intent payment = started(FeePaymentNewActivity.class);
        // The amount travels as a String; paymentDetails is pipe-separated, and only its leading
        // fields are checked.
        assertEquals("5050.0", payment.getStringExtra("amount"));
        assertTrue(payment.getStringExtra("paymentDetails").startsWith("1|5000.0|50.0|81|7|103|"));

        // Pausing, then starting and finishing the payment screen, then resuming reproduces a
        // return from payment.
        due.pause();
        Robolectric.buildActivity(FeePaymentNewActivity.class, payment).setup().get().finish();
        due.resume();
        // split yields one more piece than there are occurrences, so 4 pieces means the endpoint
        // name appears three times in the recorded requests, showing the fee list was fetched
        // again after resume.
        TestSupport.waitFor(() -> TestSupport.requests().toString().split("fetchTemplateDetailsForParent2").length == 4);
    }

    @Test
    public void studentDocumentFromAdmissionNumber() {
        Intent open = fromOthers(R.string.student_details, StudentDetailsActivity.class);
        StudentDetailsActivity details = Robolectric.buildActivity(StudentDetailsActivity.class, open).setup().get();
        ListView list = details.findViewById(R.id.listMonths);
        // Student details lists a single document row for this student.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        StudentDocumentActivity document = Robolectric.buildActivity(StudentDocumentActivity.class, started(StudentDocumentActivity.class)).setup().get();
        // The document URL is built from the admission number taken from the Others menu Intent.
        assertEquals(VIEWER + Uri.encode("https://files.school-docs.example/1/student-documents/7/GPS/2019/103.pdf"), loaded(document));
        assertTrue(shadowOf(document).clickMenuItem(R.id.filedownload));
    }
}
