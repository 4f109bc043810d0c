/*
 * Shows one entry of a student's marksheet as a report-card style screen and lets the user share
 * or save it as an image. onCreate takes the FinalMarkSheet from ObjectMover and an index from the
 * intent extras. It applies the sheet's customization flags to headers, columns and optional
 * fields, then fills the text views and hands that entry's subject rows to
 * MarksSheetDetailsAdapter. The share button and the download menu item both capture llRootView
 * with getBitmapFromView. shareBitmap sends the capture as a cached PNG, and saveImage writes it
 * as a JPEG into the public Downloads folder.
 */
package com.peltavio.marksModule.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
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

/**
 * Screen state lives in view fields bound once in onCreate, plus the loaded sheet and the selected
 * index, which the menu handler reads again later.
 */
public class MarkSheetDetails extends AppCompatActivity {


    private TextView tvStatementOfMarks;
    private NonScrollListView marksListView;
    private MarksSheetDetailsAdapter marksDetailAdapter;
    private Bundle extras;
    /**
     * The whole response; the entry shown is the one at position in its getMarkSheetDetails()
     * list.
     */
    private FinalMarkSheet markSheetResponse;
    private TextView tvStudentName;
    private TextView tvStudentDept;
    private TextView tvStudentRollNumber;
    /**
     * Index into markSheetResponse.getMarkSheetDetails(); Bundle.getInt yields 0 when the key is
     * absent.
     */
    private int position;
    private TextView tvRemarks;
    private TextView tvTestName;
    private TextView tvSchoolName;
    private TextView txtRank;
    private TextView txtAttendance;
    /**
     * Starts as the normal header's logo but is rebound to the assembly header's logo view when
     * that header is shown, so sizing and image loading follow the visible header.
     */
    private ImageView ivSchoolLogo;
    private TextView tvTotalObtained;
    private TextView tvPercentage;
    private TextView tvSubjectNameHeader;
    private TextView tvMarksObtainedHeader;
    private TextView tvFullMarksHeader;
    private TextView tvAttendanceHeader;
    private TextView tvHighestMarksHeader;
    private MenuItem menuDownload;
    private MenuItem menuShare;
    CircleImageView civSchoolPic;
    private TextView tvWorkingDays;
    private TextView tvDaysPresent;
    private TextView tvAcademicSession;
    private TextView tvSchoolAddress;
    private TextView tvFathersName;
    private TextView tvMothersName;
    private TextView tvAdmissionNumber;
    private TextView tvTotalMarksFooter;
    private TextView tvTotalFooter;
    private TextView tvTotalObtainedFooter;
    private TextView tvAttendanceFooter;
    private MaterialBadgeTextView btnShare;
    private LinearLayout llTotalMarks;
    private TextView customDisclaimer;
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
     * Logo value from the school details, rewritten to a full URL when it is only a file name.
     */
    private String schoolLogo;

    /**
     * The view that share and download rasterize, so anything outside it is left out of the image.
     */
    private LinearLayout llRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks_details);
        // Both calls get the same root view id, so system bar and margin handling apply to the
        // whole screen.
        AppUtils.showSystemBar(this,findViewById(R.id.llMain));
        AppUtils.showMarginBar(this,findViewById(R.id.llMain));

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
        // This and tvTotalObtainedFooter look up the same id, so writes through either field land
        // on one footer view.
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

        extras = getIntent().getExtras();
        if (extras != null) {
            // The sheet object travels through ObjectMover under this key rather than inside the
            // extras; only the index comes from the Bundle.
            markSheetResponse =  (FinalMarkSheet) ObjectMover.getObjectForKey("markSheetResponse");
            position=extras.getInt("position");

            // Without a sheet nothing can be bound, so the user sees a message and the screen
            // closes; the return keeps the rest of this block from running.
            if (markSheetResponse == null) {
                Toast.makeText(MarkSheetDetails.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            customDisclaimer.setText(markSheetResponse.getMarksheetCustomizations().getCustomDisclaimer());

            // INVISIBLE keeps the hidden view's space so the row layout does not shift, while GONE
            // collapses it.
            tvPercentage.setVisibility(markSheetResponse.getMarksheetCustomizations().shouldShowPercentage() ? View.VISIBLE : View.INVISIBLE);
            llTotalMarks.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowTotalRow() ? View.VISIBLE : View.INVISIBLE);
            tvStudentRollNumber.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowRollNo() ? View.VISIBLE : View.GONE);
            btnShare.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowShareButton() ? View.VISIBLE : View.INVISIBLE);
            tvStatementOfMarks.setVisibility(markSheetResponse.getMarksheetCustomizations().showStatementOfMarks() ? View.VISIBLE : View.GONE);
            hrStatementOfMarks.setVisibility(markSheetResponse.getMarksheetCustomizations().showStatementOfMarks() ? View.VISIBLE : View.GONE);

            if(markSheetResponse.getMarksheetCustomizations().isPercentageBold()){
                tvPercentage.setTypeface(tvPercentage.getTypeface(), Typeface.BOLD);
            }

            // Color.parseColor throws IllegalArgumentException on an unrecognized color string, so
            // only a non-empty value is passed to it.
            if(AppUtils.stringNotEmpty(markSheetResponse.getMarksheetCustomizations().getPercentageColor())) {
                tvPercentage.setTextColor(Color.parseColor(markSheetResponse.getMarksheetCustomizations().getPercentageColor()));
            }

            // The assembly variant swaps which header block is visible, sets the school name in a
            // font loaded from assets, and rebinds ivSchoolLogo so the later size change and Glide
            // load hit the assembly logo.
            if(markSheetResponse.getMarksheetCustomizations().shouldShowAssemblyHeader()){
                llMarksheetHeaderForAssembly.setVisibility(View.VISIBLE);
                llMarksheetHeader.setVisibility(View.GONE);
                Typeface cloisterBlack = Typeface.createFromAsset(getAssets(), "fonts/CloisterBlack.ttf");
                tvSchoolNameForAssembly.setTypeface(cloisterBlack);
                ivSchoolLogo = findViewById(R.id.ivMarksheetLogoForAssembly);
            } else {
                llMarksheetHeaderForAssembly.setVisibility(View.GONE);
                llMarksheetHeader.setVisibility(View.VISIBLE);
            }

            // With the full marks column hidden, the subject and obtained headers share one
            // LayoutParams with weight 2 and so split the space that remains.
            if(markSheetResponse.getMarksheetCustomizations().doNotShowTotalColumn()){
                tvFullMarksHeader.setVisibility(View.GONE);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
                tvMarksObtainedHeader.setLayoutParams(param);
                tvSubjectNameHeader.setLayoutParams(param);
            }

            // Equal weight 1 for every visible header; because this runs after the total-column
            // block, it replaces the weight-2 params on the same views when both flags are set.
            if(markSheetResponse.getMarksheetCustomizations().showAttendanceColumn()){


                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                tvAttendanceHeader.setVisibility(View.VISIBLE);
                tvSubjectNameHeader.setLayoutParams(param);
                tvMarksObtainedHeader.setLayoutParams(param);
                tvFullMarksHeader.setLayoutParams(param);
                tvAttendanceHeader.setLayoutParams(param);
            }

            // Same equal weighting as the attendance block; when both column flags are on, these
            // params are the last ones applied to the shared headers.
            if(markSheetResponse.getMarksheetCustomizations().showHighestMarksColumn()){


                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                tvHighestMarksHeader.setVisibility(View.VISIBLE);
                tvSubjectNameHeader.setLayoutParams(param);
                tvMarksObtainedHeader.setLayoutParams(param);
                tvFullMarksHeader.setLayoutParams(param);
                tvHighestMarksHeader.setLayoutParams(param);
            }

            // Fields are changed in place and the values are in pixels; this takes effect because
            // the first layout pass has not happened yet.
            if(markSheetResponse.getMarksheetCustomizations().shouldReduceSizeOfSchoolImage()){
                ivSchoolLogo.getLayoutParams().width = 200;
                ivSchoolLogo.getLayoutParams().height = 200;
            }

            if(markSheetResponse.getMarksheetCustomizations().shouldShowSchoolAddress()) {
                tvSchoolAddress.setText(markSheetResponse.getSchoolDetails().getSchoolAddress());
                tvSchoolAddress.setVisibility(View.VISIBLE);
            }

            if(markSheetResponse.getMarksheetCustomizations().shouldShowAcademicSession()) {
                tvAcademicSession.setText(markSheetResponse.getMarksheetCustomizations().getAcademicSession());
                tvAcademicSession.setVisibility(View.VISIBLE);
            }

            // Only the header labels swap here; the footer values swap further down under the same
            // flag, and the grade branch may relabel these headers again.
            if(markSheetResponse.getMarksheetCustomizations().shouldFlipMarksObtainedColumnTotalMarksColumn()){
                tvMarksObtainedHeader.setText("Full\nMarks");
                tvFullMarksHeader.setText("Marks\nObtained");
            }

            // Runs after the flip, so for these two build flavors tvFullMarksHeader reads "Total
            // Marks" whether or not the columns were flipped.
            if(BuildConfig.BUILD_FOR.equals("bdmi") || BuildConfig.BUILD_FOR.equals("bdm")){
                tvFullMarksHeader.setText("Total\nMarks");
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            SpannableString title = new SpannableString(App.getContext().getResources().getString(R.string.marks_detail));
            // Colors characters 0 to 5 of the title; setSpan throws IndexOutOfBoundsException if
            // the localized string is shorter than five characters.
            title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(title);

                /*
                 * Function to update the icon color of back navigation
                 */
            final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.up_arrow);
            // SRC_ATOP tints every opaque pixel of the arrow black to match the black title.
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

        }

        // Throws if position is outside the list; the same index selects the adapter rows and the
        // download file name.
        MarkSheetDetail markSheetDetail = markSheetResponse.getMarkSheetDetails().get(position);
        UserDetail userDetail = markSheetResponse.getUserDetail();

        // Each optional line below stays in its layout default unless its flag turns it on and
        // fills it.
        if(markSheetResponse.getMarksheetCustomizations().shouldShowAdmissionNumber()) {
            tvAdmissionNumber.setText("Admission Number: " + userDetail.getAdmissionNumber());
            tvAdmissionNumber.setVisibility(View.VISIBLE);
        }

        if(markSheetResponse.getMarksheetCustomizations().shouldShowFathersName()) {
            tvFathersName.setText("Father's Name: "+userDetail.getFathersName());
            tvFathersName.setVisibility(View.VISIBLE);
        }

        if(markSheetResponse.getMarksheetCustomizations().shouldShowMothersName()){
            tvMothersName.setText("Mother's Name: "+userDetail.getMothersName());
            tvMothersName.setVisibility(View.VISIBLE);
        }

        if(markSheetResponse.getMarksheetCustomizations().shouldShowWorkingDays()){
            tvWorkingDays.setText("No. of Working Days: "+markSheetDetail.getWorkingDays());
            tvWorkingDays.setVisibility(View.VISIBLE);
        }

        if(markSheetResponse.getMarksheetCustomizations().shouldShowDaysPresent()){
            tvDaysPresent.setText("No. of Days Present: "+markSheetDetail.getDaysPresent());
            tvDaysPresent.setVisibility(View.VISIBLE);
        }

        tvSchoolName.setText(markSheetResponse.getSchoolDetails().getSchoolName());
        tvStudentName.setText(userDetail.getUserName());
        tvStudentRollNumber.setText("Roll No: "+userDetail.getUserRollNo());
        tvStudentDept.setText(userDetail.getUserClass() + " - " + userDetail.getUserSection());
        // Remarks are prefixed with a localized label and are hidden entirely when blank.
        if (markSheetDetail.getRemarks() != null && AppUtils.stringNotEmpty(markSheetDetail.getRemarks())) {
            tvRemarks.setVisibility(View.VISIBLE);
            tvRemarks.setText(App.getContext().getResources().getString(R.string.Remarks) + markSheetDetail.getRemarks());
        }else{
            tvRemarks.setVisibility(View.GONE);
        }

        // A grade replaces the numeric result. With flip true, the obtained header shows the
        // highest-grade label, the full header shows the grade-obtained label, and the grade goes
        // into tvTotalMarksFooter; with flip false the labels swap back and the grade goes into
        // tvTotalObtained.
        if(markSheetDetail.getGrade()!=null && AppUtils.stringNotEmpty(markSheetDetail.getGrade())) {
            boolean flip = markSheetResponse.getMarksheetCustomizations().shouldFlipMarksObtainedColumnTotalMarksColumn();
            tvMarksObtainedHeader.setText(App.getContext().getResources().getString(flip ? R.string.highest_grade : R.string.grade_obtained));
            tvFullMarksHeader.setText(App.getContext().getResources().getString(flip ? R.string.grade_obtained : R.string.highest_grade));
            tvPercentage.setText(markSheetDetail.getGrade());
            if(flip)
                tvTotalMarksFooter.setText(markSheetDetail.getGrade());
            else
                tvTotalObtained.setText(markSheetDetail.getGrade());

        }else {
            // Locale.ENGLISH keeps the formatting stable across device locales, and "%%" adds a
            // literal percent sign, so "85.5" is shown as "85.5%".
            tvPercentage.setText(String.format(Locale.ENGLISH,"%s%%",markSheetDetail.getPercentage()));
            if(markSheetResponse.getMarksheetCustomizations().shouldFlipMarksObtainedColumnTotalMarksColumn())
                tvTotalMarksFooter.setText(markSheetDetail.getTotalMarks());
            else
                tvTotalObtained.setText(markSheetDetail.getTotalMarks());
        }

        // INVISIBLE rather than GONE keeps the rank slot's space when there is no rank.
        if(markSheetDetail.getRank()!=null && AppUtils.stringNotEmpty(markSheetDetail.getRank())){
            txtRank.setVisibility(View.VISIBLE);
            txtRank.setText(markSheetDetail.getRank());
        }else {
            txtRank.setVisibility(View.INVISIBLE);
        }

        tvTestName.setText(markSheetDetail.getTestName());

        // Attendance text is the localized label, a colon, then the value, for example
        // "Attendance: 92%".
        if(markSheetDetail.getAttendance()!=null && AppUtils.stringNotEmpty(markSheetDetail.getAttendance())) {
            txtAttendance.setVisibility(View.VISIBLE);
            txtAttendance.setText(String.format(App.getContext().getResources().getString(R.string.Attendance) + ": %s", markSheetDetail.getAttendance()));
        }else{
            txtAttendance.setVisibility(View.GONE);
        }

        // A value without "http" is treated as a file name under the server's profile_photo path,
        // so "logo.png" becomes BASE_URL + "/profile_photo/logo.png".
        schoolLogo = markSheetResponse.getSchoolDetails().getSchoolLogo();
        if (AppUtils.stringNotEmpty(schoolLogo)) {
            if (!schoolLogo.contains("http")) {
                schoolLogo = WebServiceURLS.BASE_URL + "/profile_photo/" + schoolLogo;
            }
            // DiskCacheStrategy.ALL caches both the original download and the resized result, so
            // reopening the screen reuses them.
            Glide.with(this).load(schoolLogo).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivSchoolLogo);
        }else {
            // Fallback icon when the school has no logo value.
            ivSchoolLogo.setImageResource(R.drawable.ic_school);
        }

        // The adapter gets the same customizations so that each subject row shows the same columns
        // as the headers set up above.
        marksDetailAdapter = new MarksSheetDetailsAdapter(MarkSheetDetails.this,
                markSheetResponse.getMarkSheetDetails().get(position).getMarksDetails(),
                markSheetResponse.getMarksheetCustomizations());
        marksListView.setAdapter(marksDetailAdapter);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture uses the view's current laid-out size at click time, so it includes
                // whatever has been drawn by then, the logo included.
                Bitmap bitmap = getBitmapFromView(llRootView, llRootView.getHeight(), llRootView.getWidth());
                shareBitmap(bitmap);
            }
        });

        // Gives the footer cells the same equal weights as the headers so that totals line up
        // under their columns.
        if(markSheetResponse.getMarksheetCustomizations().showAttendanceColumn()){
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            tvTotalFooter.setLayoutParams(param);
            tvTotalObtainedFooter.setLayoutParams(param);
            tvTotalMarksFooter.setLayoutParams(param);
            tvAttendanceFooter.setLayoutParams(param);
            tvAttendanceFooter.setVisibility(View.VISIBLE);
        }

        // Full marks go to whichever footer the total marks did not take, so with flip true
        // tvTotalObtained holds full marks and tvTotalMarksFooter holds the total or grade.
        if(markSheetResponse.getMarksheetCustomizations().shouldFlipMarksObtainedColumnTotalMarksColumn()){
            tvTotalObtained.setText(markSheetDetail.getFullMarks());
        }else {
            tvTotalMarksFooter.setText(markSheetDetail.getFullMarks());
        }

        logEventToFirebase();
    }

    private void logEventToFirebase() {
        // Stores the instance in FirebaseEvent's static field before logging a "ScreenView" event
        // named after this class.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics,this,MarkSheetDetails.this.getClass().getSimpleName(), "ScreenView");
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home closes the screen; download saves the current capture under a name built from the
        // test and student names.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.menuDownload:
                Bitmap bitmap = getBitmapFromView(llRootView, llRootView.getHeight(), llRootView.getWidth());
                // For test "Term 1" and user "X", saveImage receives "Term 1_X" and adds its own
                // prefix, timestamp and extension.
                saveImage(bitmap, markSheetResponse.getMarkSheetDetails().get(position).getTestName()+"_"+markSheetResponse.getUserDetail().getUserName());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Writes the capture as a PNG into the app cache and hands it to a chooser through
     * FileProvider. Every share overwrites the same file name, and any failure is shown as a
     * message.
     */
    private void shareBitmap(Bitmap bitmap){
        try {
            File file = new File(this.getCacheDir(), "Screenshot_temp.png");
            // Try-with-resources closes the stream before the URI is created, so the file is
            // complete when the receiving app reads it.
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            // Makes the cached file readable by all users, not only by the owner.
            file.setReadable(true, false);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK starts the receiving activity in its own task instead of this screen's
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri = FileProvider.getUriForFile(MarkSheetDetails.this, BuildConfig.APPLICATION_ID+".fileprovider", file);  //last string is the provider authority declared in the manifest file
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setType("image/png");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size; Bitmap.createBitmap throws
     * IllegalArgumentException when either size is zero, as it is before the view has been laid
     * out.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        // Painting a backdrop first means that transparent areas of the view come out opaque in
        // the saved PNG or JPEG.
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share entry is hidden here because sharing goes through btnShare, and only download
        // stays in the menu.
        getMenuInflater().inflate(R.menu.menu_image, menu);
        menuDownload = menu.findItem(R.id.menuDownload);
        menuDownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));
        menuShare = menu.findItem(R.id.menuShare);
        menuShare.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Writes to the public Downloads folder; the millisecond timestamp in the name means repeated
     * downloads add new files, while shareBitmap reuses one cache file.
     */
    private void saveImage(Bitmap bitmap, String defaultFileName) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).
                toString();
        File myDir = new File(root);
        // The result of mkdirs is ignored; it returns false when the folder already exists, and a
        // real failure shows up when the file is opened.
        myDir.mkdirs();
        // A "/" in the test or user name would point into a folder that does not exist.
        String fname = "result_" + defaultFileName.replace('/', '_') + "_" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 has no alpha channel, which is one reason the capture always has
            // a painted backdrop.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            // The success message appears right after the flush, before try-with-resources closes
            // the stream.
            Toast.makeText(this, App.getContext().getResources().getString(R.string.image_saved),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, App.getContext().getResources().getString(R.string.image_could_not_be_saved),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
