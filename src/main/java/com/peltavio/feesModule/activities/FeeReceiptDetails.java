/*
 * Shows one test's mark sheet for one student and lets the user share it or save it as an image.
 * The data is a FinalMarkSheet taken from ObjectMover under the key "markSheetResponse", plus a
 * "position" extra that picks which entry of its mark sheet details to show. onCreate sets the
 * layout and calls initViewsAndGetData. That method binds every view and applies the sheet's
 * customization flags to visibility, column weights and header text. It then fills in the student,
 * school and total fields, loads the logo and attaches the subject-row adapter. Both the share
 * button and the download menu item draw llRootView into a bitmap: sharing writes a PNG to the
 * cache directory and sends it through a FileProvider, while downloading writes a JPEG to external
 * storage.
 */
package com.peltavio.feesModule.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.marksModule.adapters.MarksSheetDetailsAdapter;
import com.peltavio.marksModule.models.response.core.MarkSheetDetail;
import com.peltavio.marksModule.models.response.core.UserDetail;
import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.ObjectMover;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class FeeReceiptDetails extends AppCompatActivity {

    /**
     * Intent extras from the launching screen; they carry only "position", while the mark sheet
     * itself arrives through ObjectMover.
     */
    private Bundle extras;
    private TextView tvTestName;/*test name*/
    private TextView tvStudentName;/*student Name*/
    private TextView tvStudentRollNumber;/*roll number of student*/
    private TextView tvStudentDept;/*student class and section*/
    /**
     * Bound to the same view id as tvTotalObtainedFooter, so both fields point at the same footer
     * cell and writes through either one land there.
     */
    private TextView tvTotalObtained;/*total obtained marks*/
    private TextView tvPercentage;/*percentage or grade*/
    private NonScrollListView marksListView;/*list that shows subject name , marks obtained. full marks*/
    /**
     * Shared by initViewsAndGetData and onOptionsItemSelected; the download file name is read from
     * it again when the menu item is tapped.
     */
    private FinalMarkSheet markSheetResponse;
    /**
     * Index into markSheetResponse.getMarkSheetDetails(); it selects the test shown, the rows
     * given to the adapter and the download file name.
     */
    private int position;
    private TextView tvTotalFooter;/*Total text in last cell*/
    private TextView tvTotalObtainedFooter;/*value of the obtained marks in the last cell*/
    private TextView tvTotalMarksFooter;/*total full marks cell in footer*/
    private TextView tvSubjectNameHeader;/*subject name header text*/
    private TextView tvMarksObtainedHeader;/*marks obtained header*/
    private TextView tvFullMarksHeader;/*full marks header*/
    private TextView tvSchoolName;/*School Name */
    private TextView tvSchoolAddress;/*School Address */
    private TextView tvRemarks;/*Remarks text view*/
    private TextView tvFathersName;/*Father's Name*/
    private TextView tvMothersName;/*Mother's Name*/
    private TextView tvAdmissionNumber;/*Admission Number*/
    private TextView tvWorkingDays;/*Working Days*/
    private TextView tvDaysPresent;/*Days Present*/
    private MarksSheetDetailsAdapter marksDetailAdapter;
    private MaterialBadgeTextView btnShare;
    /**
     * Starts as the normal header logo but is pointed at the assembly-header logo when that header
     * is used, so the later resize and image load hit whichever header is visible.
     */
    private ImageView ivSchoolLogo;
    private LinearLayout llRootView;/*Layout that is to be captured into bitmap and share*/
    private TextView tvAcademicSession;/*acad session*/
    private TextView tvAttendanceHeader;
    private TextView tvHighestMarksHeader;
    private TextView tvAttendanceFooter;
    private TextView txtAttendance;
    private TextView txtRank;
    private LinearLayout llTotalMarks;
    private TextView customDisclaimer;
    private TextView tvStatementOfMarks;
    private View hrStatementOfMarks;
    private LinearLayout llMarksheetHeaderForAssembly;
    private LinearLayout llMarksheetHeader;
    private TextView txtPhoneNumberForAssembly;
    private TextView tvSchoolNameForAssembly;
    private TextView tvSchoolAddressForAssembly;
    private TextView txtWebsiteForAssembly;
    private TextView txtEmailForAssembly;
    private ImageView ivMarksheetLogoForAssembly;

    /**
     * The layout must be set before initViewsAndGetData, because every findViewById there looks up
     * a view in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt_bdmi);
        AppUtils.showSystemBar(this, findViewById(R.id.RelativeLayout01));
        initViewsAndGetData();
    }

    /*log event to firebase*/
    private void logEventToFirebase() {
        // Stores the instance in the static FirebaseEvent.firebaseAnalytics field, then logs a
        // "ScreenView" event named after this class's simple name.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, this.getClass().getSimpleName(), "ScreenView");
    }

    /*initialize views in layout and get data from previous screen*/
    private void initViewsAndGetData() {
        // All views are bound first, since the customization steps below change visibility and
        // layout on views from both header variants and the footer.
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvRemarks = findViewById(R.id.tvRemarks);
        tvSubjectNameHeader = findViewById(R.id.tvSubjectNameHeader);
        tvMarksObtainedHeader = findViewById(R.id.tvMarksObtainedHeader);
        tvFullMarksHeader = findViewById(R.id.tvFullMarksHeader);
        tvAttendanceHeader = findViewById(R.id.tvAttendanceHeader);
        tvHighestMarksHeader = findViewById(R.id.tvHighestMarksHeader);
        tvTestName = findViewById(R.id.tvTestName);
        tvAcademicSession = findViewById(R.id.tvAcademicSession);
        tvStudentName = findViewById(R.id.tvStudentName);
        tvStudentDept = findViewById(R.id.tvStudentDept);
        tvStudentRollNumber = findViewById(R.id.tvStudentRollNumber);
        tvTotalObtained = findViewById(R.id.tvTotalObtainedFooter);
        tvPercentage = findViewById(R.id.tvPercentage);
        tvWorkingDays = findViewById(R.id.tvWorkingDays);
        tvDaysPresent = findViewById(R.id.tvDaysPresent);
        tvSchoolAddress = findViewById(R.id.tvSchoolAddress);
        tvFathersName = findViewById(R.id.tvFathersName);
        tvMothersName = findViewById(R.id.tvMothersName);
        tvAdmissionNumber = findViewById(R.id.tvAdmissionNumber);
        tvTotalMarksFooter = findViewById(R.id.tvTotalMarksFooter);
        tvTotalFooter = findViewById(R.id.tvTotalFooter);
        tvTotalObtainedFooter = findViewById(R.id.tvTotalObtainedFooter);
        tvAttendanceFooter = findViewById(R.id.tvAttendanceFooter);
        marksListView = findViewById(R.id.recyclerView);
        btnShare = findViewById(R.id.btnShare);
        ivSchoolLogo = findViewById(R.id.ivMarksheetLogo);
        llRootView = findViewById(R.id.llRootView);
        txtAttendance = findViewById(R.id.txtAttendance);
        txtRank = findViewById(R.id.txtRank);
        llTotalMarks = findViewById(R.id.llTotalMarks);
        customDisclaimer = findViewById(R.id.customDisclaimer);
        tvStatementOfMarks = findViewById(R.id.tvStatementOfMarks);
        hrStatementOfMarks = findViewById(R.id.hrStatementOfMarks);
        llMarksheetHeaderForAssembly = findViewById(R.id.llMarksheetHeaderForAssembly);
        llMarksheetHeader = findViewById(R.id.llMarksheetHeader);
        txtPhoneNumberForAssembly = findViewById(R.id.txtPhoneNumberForAssembly);
        tvSchoolNameForAssembly = findViewById(R.id.tvSchoolNameForAssembly);
        tvSchoolAddressForAssembly = findViewById(R.id.tvSchoolAddressForAssembly);
        txtWebsiteForAssembly = findViewById(R.id.txtWebsiteForAssembly);
        txtEmailForAssembly = findViewById(R.id.txtEmailForAssembly);
        ivMarksheetLogoForAssembly = findViewById(R.id.ivMarksheetLogoForAssembly);
        // With no extras at all the block is skipped, so only the view binding and the later
        // unconditional steps run.
        extras = getIntent().getExtras();
        if (extras != null) {
            // The sheet is fetched from the in-memory ObjectMover rather than unparcelled from the
            // bundle; a null result means nothing was stored under this key.
            markSheetResponse = (FinalMarkSheet) ObjectMover.getObjectForKey("markSheetResponse");/*get it from object mover*/
            position = extras.getInt("position");
            // On a missing sheet the user sees a toast and the screen closes; the return stops the
            // rest of the method, which reads the sheet on nearly every line.
            if (null == markSheetResponse) {
                Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }


            customDisclaimer.setText(markSheetResponse.getMarksheetCustomizations().getCustomDisclaimer());
            // INVISIBLE keeps the view's space in the layout, so hiding the percentage, total row
            // or share button leaves a gap, while GONE (roll number, statement of marks) collapses
            // it.
            tvPercentage.setVisibility(markSheetResponse.getMarksheetCustomizations().shouldShowPercentage() ? View.VISIBLE : View.INVISIBLE);
            llTotalMarks.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowTotalRow() ? View.VISIBLE : View.INVISIBLE);
            tvStudentRollNumber.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowRollNo() ? View.VISIBLE : View.GONE);
            btnShare.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowShareButton() ? View.VISIBLE : View.INVISIBLE);
            tvStatementOfMarks.setVisibility(markSheetResponse.getMarksheetCustomizations().showStatementOfMarks() ? View.VISIBLE : View.GONE);
            hrStatementOfMarks.setVisibility(markSheetResponse.getMarksheetCustomizations().showStatementOfMarks() ? View.VISIBLE : View.GONE);

            // The assembly variant hides the normal header, shows the alternate one with a font
            // loaded from assets, and moves ivSchoolLogo to the alternate logo view.
            if (markSheetResponse.getMarksheetCustomizations().shouldShowAssemblyHeader()) {
                llMarksheetHeaderForAssembly.setVisibility(View.VISIBLE);
                llMarksheetHeader.setVisibility(View.GONE);
                Typeface face = Typeface.createFromAsset(getAssets(),
                        "fonts/CloisterBlack.ttf");
                tvSchoolNameForAssembly.setTypeface(face);

                ivSchoolLogo = findViewById(R.id.ivMarksheetLogoForAssembly);
            } else {
                llMarksheetHeaderForAssembly.setVisibility(View.GONE);
                llMarksheetHeader.setVisibility(View.VISIBLE);
            }

            // Hiding the full-marks header leaves two columns; giving each a weight of 2 lets
            // subject and marks split the row evenly.
            if (markSheetResponse.getMarksheetCustomizations().doNotShowTotalColumn()) {

                tvFullMarksHeader.setVisibility(View.GONE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, // width, height, weight
                        LinearLayout.LayoutParams.MATCH_PARENT, 2);
                tvMarksObtainedHeader.setLayoutParams(lp);
                tvSubjectNameHeader.setLayoutParams(lp);

            }
            // These checks run in order and each assigns new weights, so later ones win. For
            // example, with the total column hidden and attendance shown, subject and marks end at
            // weight 1 beside attendance at weight 1, and full marks stays GONE.
            if (markSheetResponse.getMarksheetCustomizations().showAttendanceColumn()) {

                // Weight 1 on every visible header splits the row into equal columns once the
                // attendance column is added.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, // width, height, weight
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tvAttendanceHeader.setVisibility(View.VISIBLE);

                tvSubjectNameHeader.setLayoutParams(lp);
                tvMarksObtainedHeader.setLayoutParams(lp);
                tvFullMarksHeader.setLayoutParams(lp);
                tvAttendanceHeader.setLayoutParams(lp);

            }
            // Same equal-weight layout, applied when the highest-marks column is shown; it
            // overrides any weights set by the two checks above.
            if (markSheetResponse.getMarksheetCustomizations().showHighestMarksColumn()) {

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, // width, height, weight
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tvHighestMarksHeader.setVisibility(View.VISIBLE);

                tvSubjectNameHeader.setLayoutParams(lp);
                tvMarksObtainedHeader.setLayoutParams(lp);
                tvFullMarksHeader.setLayoutParams(lp);
                tvHighestMarksHeader.setLayoutParams(lp);

            }

            // The values go straight into LayoutParams, so the logo becomes 200 by 200 raw pixels
            // whatever the screen density.
            if (markSheetResponse.getMarksheetCustomizations().shouldReduceSizeOfSchoolImage()) {
                ivSchoolLogo.getLayoutParams().width = 200;
                ivSchoolLogo.getLayoutParams().height = 200;
            }
            if (markSheetResponse.getMarksheetCustomizations().shouldShowSchoolAddress()) {
                tvSchoolAddress.setText(markSheetResponse.getSchoolDetails().getSchoolAddress());
                tvSchoolAddress.setVisibility(View.VISIBLE);
            }
            if (markSheetResponse.getMarksheetCustomizations().shouldShowAcademicSession()) {
                tvAcademicSession.setText(markSheetResponse.getMarksheetCustomizations().getAcademicSession());
                tvAcademicSession.setVisibility(View.VISIBLE);
            }
            // Only the header labels are swapped here; the matching footer cells are swapped
            // further down in both the grade and percentage branches and in the full-marks step.
            if (markSheetResponse.getMarksheetCustomizations().shouldFlipMarksObtainedColumnTotalMarksColumn()) {
                tvMarksObtainedHeader.setText("Full\nMarks");
                tvFullMarksHeader.setText("Marks\nObtained");
            }

        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title string must be at least five characters long, because setSpan colours the
            // range 0 to 5 and throws if that range runs past the end of the text.
            Spannable text = new SpannableString(App.getContext().getResources().getString(R.string.marks_detail));
            text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(text);
            // Tints the up-arrow drawable black with SRC_ATOP so it shows against the action bar.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.up_arrow);/*set back arrow color to black*/
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        // position must be a valid index into the details list, or get throws before anything
        // below runs.
        MarkSheetDetail markSheetDetail = markSheetResponse.getMarkSheetDetails().get(position);
        UserDetail userDetail = markSheetResponse.getUserDetail();
        // Each optional student and attendance line stays at its layout-defined visibility unless
        // its flag is on, in which case it gets a labelled value and is shown.
        if (markSheetResponse.getMarksheetCustomizations().shouldShowAdmissionNumber()) {
            tvAdmissionNumber.setText("Admission Number: " + userDetail.getAdmissionNumber());
            tvAdmissionNumber.setVisibility(View.VISIBLE);
        }
        if (markSheetResponse.getMarksheetCustomizations().shouldShowFathersName()) {
            tvFathersName.setText("Father's Name: " + userDetail.getFathersName());
            tvFathersName.setVisibility(View.VISIBLE);
        }
        if (markSheetResponse.getMarksheetCustomizations().shouldShowMothersName()) {
            tvMothersName.setText("Mother's Name: " + userDetail.getMothersName());
            tvMothersName.setVisibility(View.VISIBLE);
        }
        if (markSheetResponse.getMarksheetCustomizations().shouldShowWorkingDays()) {
            tvWorkingDays.setText("No. of Working Days: " + markSheetDetail.getWorkingDays());
            tvWorkingDays.setVisibility(View.VISIBLE);
        }
        if (markSheetResponse.getMarksheetCustomizations().shouldShowDaysPresent()) {
            tvDaysPresent.setText("No. of Days Present: " + markSheetDetail.getDaysPresent());
            tvDaysPresent.setVisibility(View.VISIBLE);
        }

        tvSchoolName.setText(markSheetResponse.getSchoolDetails().getSchoolName());
        tvStudentName.setText(userDetail.getUserName());
        tvStudentRollNumber.setText("Roll No: " + userDetail.getUserRollNo());
        tvStudentDept.setText(userDetail.getUserClass() + "-" + userDetail.getUserSection());

        // Remarks show only when the value is non-null and not empty; the resource label and the
        // remark are joined with no separator.
        if (markSheetDetail.getRemarks() != null && AppUtils.stringNotEmpty(markSheetDetail.getRemarks())) {
            tvRemarks.setVisibility(View.VISIBLE);
            tvRemarks.setText(App.getContext().getResources().getString(R.string.Remarks) + markSheetDetail.getRemarks());
        } else {
            tvRemarks.setVisibility(View.GONE);
        }
        // A non-empty grade changes the sheet to grade mode: headers become grade labels, the
        // percentage view shows the grade, and the grade goes into whichever footer cell acts as
        // "obtained" under the flip flag.
        if (markSheetDetail.getGrade() != null && AppUtils.stringNotEmpty(markSheetDetail.getGrade())) {
            // With the flip on, the grade labels swap places too, over the swapped footer cells.
            boolean flip = markSheetResponse.getMarksheetCustomizations().shouldFlipMarksObtainedColumnTotalMarksColumn();
            tvMarksObtainedHeader.setText(App.getContext().getResources().getString(flip ? R.string.highest_grade : R.string.grade_obtained));
            tvFullMarksHeader.setText(App.getContext().getResources().getString(flip ? R.string.grade_obtained : R.string.highest_grade));
            tvPercentage.setText(markSheetDetail.getGrade());
            if (flip) {
                tvTotalMarksFooter.setText(markSheetDetail.getGrade());
            } else {
                tvTotalObtained.setText(markSheetDetail.getGrade());
            }
        } else {
            // Percentage mode appends a literal percent sign, so a percentage of "78.5" shows as
            // "78.5%"; Locale.ENGLISH keeps the format independent of the device locale.
            tvPercentage.setText(String.format(Locale.ENGLISH, "%s%%", markSheetDetail.getPercentage()));
            // With the columns flipped, the obtained total goes into the full-marks footer cell;
            // otherwise it goes into the obtained cell, matching the swapped headers.
            if (markSheetResponse.getMarksheetCustomizations().shouldFlipMarksObtainedColumnTotalMarksColumn()) {
                tvTotalMarksFooter.setText(markSheetDetail.getTotalMarks());
            } else {
                tvTotalObtained.setText(markSheetDetail.getTotalMarks());
            }
        }
        // A missing rank is hidden with INVISIBLE, so the rank slot still takes up its space.
        if (markSheetDetail.getRank() != null && AppUtils.stringNotEmpty(markSheetDetail.getRank())) {
            txtRank.setVisibility(View.VISIBLE);
            txtRank.setText(markSheetDetail.getRank());
        } else {
            txtRank.setVisibility(View.INVISIBLE);
        }

        tvTestName.setText(markSheetDetail.getTestName());

        // The attendance text is the localized label, a colon, then the value; an empty or null
        // value removes the view with GONE.
        if (markSheetDetail.getAttendance() != null && AppUtils.stringNotEmpty(markSheetDetail.getAttendance())) {
            txtAttendance.setVisibility(View.VISIBLE);
            txtAttendance.setText(String.format(App.getContext().getResources().getString(R.string.Attendance) + ": %s", markSheetDetail.getAttendance()));
        } else {
            txtAttendance.setVisibility(View.GONE);
        }

        // A logo value without "http" is treated as a file name and built into a server path. For
        // example, "logo.png" becomes BASE_URL + "/profile_photo/logo.png". An empty value falls
        // back to the bundled school icon.
        schoolLogo = markSheetResponse.getSchoolDetails().getSchoolLogo();
        if (AppUtils.stringNotEmpty(schoolLogo)) {/*if image exists*/
            if (!schoolLogo.contains("http")) schoolLogo = WebServiceURLS.BASE_URL + "/profile_photo/" + schoolLogo;

            Picasso.get().load(schoolLogo).into(ivSchoolLogo);
        } else {
            ivSchoolLogo.setImageResource(R.drawable.ic_school);
        }
        // The adapter gets the subject rows for the same position and the full customization set,
        // so the row columns can follow the same flags as the headers.
        marksDetailAdapter = new MarksSheetDetailsAdapter(this, markSheetResponse.getMarkSheetDetails().get(position).getMarksDetails(), markSheetResponse.getMarksheetCustomizations());
        marksListView.setAdapter(marksDetailAdapter);/*set adapter*/
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture uses llRootView's measured size at click time, so the bitmap covers
                // the whole laid-out sheet region.
                Bitmap shareBitmap = getBitmapFromView(llRootView, llRootView.getHeight(), llRootView.getWidth());
                shareBitmap(shareBitmap);
            }
        });
        // Gives the footer cells the same equal weights as the headers so the total row lines up
        // with the attendance column.
        if (markSheetResponse.getMarksheetCustomizations().showAttendanceColumn()) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, // width, height, weight
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tvTotalFooter.setLayoutParams(lp);
            tvTotalObtainedFooter.setLayoutParams(lp);
            tvTotalMarksFooter.setLayoutParams(lp);
            tvAttendanceFooter.setLayoutParams(lp);
            tvAttendanceFooter.setVisibility(View.VISIBLE);
        }
        // Completes the flip: when flipped, full marks go into the obtained cell, which sits under
        // the "Full Marks" header; otherwise they go into the full-marks footer cell. Together
        // with the branches above, each footer cell always gets one of the two values.
        if (markSheetResponse.getMarksheetCustomizations().shouldFlipMarksObtainedColumnTotalMarksColumn()) {
            tvTotalObtained.setText(markSheetDetail.getFullMarks());
        } else {
            tvTotalMarksFooter.setText(markSheetDetail.getFullMarks());
        }
        logEventToFirebase();
    }

    /**
     * Up closes the screen; the download item captures the same region the share button uses and
     * saves it under the test name and student name.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menuDownload:
                Bitmap bitmap = getBitmapFromView(llRootView, llRootView.getHeight(), llRootView.getWidth());
                // The name is testName + "_" + userName; saveImage adds a prefix and extension, so
                // "Unit Test" and "Student" give "result_Unit Test_Student.jpg".
                saveImage(bitmap, markSheetResponse.getMarkSheetDetails().get(position).getTestName() + "_" + markSheetResponse.getUserDetail().getUserName());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /*share an image to other system on mobile*/
    private void shareBitmap(Bitmap bitmap) {
        // Any failure while writing or launching the share is caught and shown as a message.
        try {
            File file = new File(this.getCacheDir(), "Screenshot_temp.png");/*temp screenshot file*/
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            // Marks the file readable by everyone, in addition to the read access that comes with
            // the FileProvider URI.
            file.setReadable(true, false);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets the chooser target start outside this activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FeeReceiptDetails.this, BuildConfig.APPLICATION_ID + ".fileprovider", file));/* generate uri and put it in intent. Every time the file is saved as Screenshot_temp.png*/
            // The MIME type tells receiving apps the stream is a PNG image, which matches the
            // compressed format above.
            intent.setType("image/png");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /* Extract bitmap from a view */
    private Bitmap getBitmapFromView(View v, int height, int width) {
        // Parameters come as height then width, but createBitmap takes width first, so the order
        // is swapped here. The background is painted before the view because View.draw on a bare
        // canvas leaves transparent areas, which would turn black once compressed to JPEG; white
        // is used when the view has no background.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    /**
     * The logo path or URL, resolved against BASE_URL in initViewsAndGetData before it is loaded.
     */
    private String schoolLogo;
    CircleImageView civSchoolPic;
    /**
     * Kept so the menu item's icon can be swapped right after inflation.
     */
    private MenuItem menuDownload;
    private MenuItem menuShare;

    /**
     * The menu's share item is hidden because sharing goes through the on-screen btnShare; only
     * download stays in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        menuDownload = menu.findItem(R.id.menuDownload);
        menuDownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));
        menuShare = menu.findItem(R.id.menuShare);
        menuShare.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Saves under the external storage root in "PeltavioCRM/Images", creating the folders if needed;
     * the result of mkdirs is not checked, so a failed create shows up only as the write exception
     * below.
     */
    private void saveImage(Bitmap bitmap, String imageName) {
        String root = Environment.getExternalStorageDirectory().toString();/*get root external storage directory*/
        File myDir = new File(root + "/PeltavioCRM/Images/");
        myDir.mkdirs();
        // A "/" in the test or student name would point into a folder that does not exist.
        String fileName = "result_" + imageName.replace('/', '_') + ".jpg";
        File file = new File(myDir, fileName);
        // An earlier file with the same test and student name is deleted, so each save replaces it
        // instead of adding a copy.
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 90, so the white fill from getBitmapFromView is what stands
            // in for any transparent pixels.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            Toast.makeText(this, App.getContext().getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, App.getContext().getResources().getString(R.string.image_could_not_be_saved), Toast.LENGTH_SHORT).show();
        }
    }
}
