/*
 * Shows one fee receipt for a student, fills it from the server, and lets the user either share it
 * as an image or go on to pay. onCreate reads the template, month and student from the launching
 * intent and the user and school from SP, then asks the presenter for the details. The presenter
 * reports back through onFetchFeeDetailsSuccess, which fills the layout and sets whether the
 * single button shares or pays. onClick uses that state either to render the receipt view into a
 * PNG and send it, or to open the payment screen with the fee fields packed into extras. onResume
 * fetches again after a payment flow sets the shared AppUtils flag.
 */
package com.peltavio.feesModule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.feesModule.models.FeePaymentDetails.response.core.Fee;
import com.peltavio.feesModule.models.FeePaymentDetails.response.core.FeeDetailsResponseDetails;
import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;
import com.peltavio.feesModule.models.UploadTemplatePayments.response.UploadTemplatePaymentsResponse;
import com.peltavio.feesModule.myInterfaces.FeeDetailsView;
import com.peltavio.feesModule.myInterfaces.UploadTemplatePaymentsView;
import com.peltavio.feesModule.payment.FeePaymentNewActivity;
import com.peltavio.feesModule.presenterImplementors.FeeDetailsPresenterImplementor;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.SP;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FeeReceipt extends AppCompatActivity implements FeeDetailsView, View.OnClickListener, UploadTemplatePaymentsView {

    private TextView tvSchoolName, tvSchoolAddress, tvReceiptNumber, tvDate, tvStudentName, tvStudentDept, tvStudentRollNumber, tvPaidUnpaidStatus, tvPaidAmount;
    private TextView tvParticularHeaderText, tvAmountHeaderText, tvTotalAmountText, tvTotalAmount, tvComputerGeneratedReceiptText, txnId, tvTransactionPeriod, tvAdmissionNumber, tvReason,
            tvDueOrAdvance, tvDueOrAdvanceAmount, tvOnlinePaymentCharges, tvTotalToBePaidAmount;
    private LinearLayout llChildView, llDueOrAdvance, llTotalToBePaid, llPaidAmount, llOnlinePaymentCharges;
    private RelativeLayout llRootView;
    private Button btnShare;
    private NonScrollListView feeListView;
    private CircleImageView civSchoolPic;
    /**
     * userTypeId comes from SP and controls the button: only types 5 and 6 get it shown, and type
     * 6 also copies userId into parentId; the other three ids identify what is fetched and are
     * also sent to payment.
     */
    private int userTypeId, selectedTemplateId, monthId, dueOrPaid;
    private String studentRollNumber;
    /**
     * amount and dueDate are read from the intent only when the fee is not yet paid, and are used
     * only on the pay path of onClick.
     */
    private String amount, dueDate, templateName;
    /**
     * Starts from the intent's feePaidStatus extra and is forced to true once the server returns a
     * real receipt number; true makes the button share an image, false makes it open payment.
     */
    private boolean feePaidStatus;

    private long studentId, parentId, userId, schoolId;
    private int academicYearId;
    /**
     * Set to an empty object in initViews so it is not null before the fetch returns, then
     * replaced by the server's details on a successful fetch.
     */
    private FeeDetailsResponseDetails feeDetails;
    private FeeReceiptAdminRecyclerViewItem adapter;
    private Dialog pdProgress;
    private ImageView ivPaidUnpaidRoundDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt);
        AppUtils.showSystemBar(this, findViewById(R.id.llRootView));
        AppUtils.showMarginBar(this, findViewById(R.id.llRootView));
        // The fetch below sends this intent value (default 2); it is overwritten further down, so
        // later reloads in onResume send 1 or 2 instead.
        dueOrPaid = getIntent().getIntExtra("dueOrPaid", 2);
        templateName = getIntent().getStringExtra("templateName");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            getSupportActionBar().setTitle("" + templateName);
        }

        // initViews must run before initControls, because initControls attaches the click listener
        // to btnShare, which only initViews looks up.
        initViews();
        initControls();
        selectedTemplateId = getIntent().getIntExtra("selectedTemplateId", 0);
        monthId = getIntent().getIntExtra("selectedMonthId", 0);
        studentRollNumber = getIntent().getStringExtra("studentRollNumber");
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        // A non-empty studentId extra is parsed as a long and takes priority; otherwise the stored
        // student from SP is used.
        if (AppUtils.stringNotEmpty(getIntent().getStringExtra("studentId")))
            studentId = Long.parseLong(getIntent().getStringExtra("studentId"));
        else
            studentId = SP.STUDENT_ID();
        if (userTypeId == 6)
            parentId = userId;
        feePaidStatus = getIntent().getIntExtra("feePaidStatus", 0) == 1;
        // The fetch runs only when the user, academic year, school and student ids are all
        // non-zero; otherwise nothing is requested and the screen stays unfilled.
        if (userId != 0 && academicYearId != 0 && schoolId != 0 && studentId != 0)
            new FeeDetailsPresenterImplementor(this).fetchTemplateDetailsForParent2(userId, schoolId, selectedTemplateId, studentId, monthId, academicYearId, dueOrPaid);
        // Maps the paid flag onto 2 (paid) or 1 (due) for any later reload; only the unpaid case
        // keeps amount and dueDate for payment.
        if (feePaidStatus)
            dueOrPaid = 2;
        else {
            dueOrPaid = 1;
            amount = getIntent().getStringExtra("amount");
            dueDate = getIntent().getStringExtra("dueDate");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen and returns to the one that launched it.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds every view once; the other methods assume these fields are already set.
     */
    private void initViews() {
        feeDetails = new FeeDetailsResponseDetails();
        civSchoolPic = findViewById(R.id.civSchoolPic);
        ivPaidUnpaidRoundDot = findViewById(R.id.ivPaidUnpaidRoundDot);
        feeListView = findViewById(R.id.recyclerView);
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvSchoolAddress = findViewById(R.id.tvSchoolAddress);
        tvReceiptNumber = findViewById(R.id.tvReceiptNumber);
        tvDate = findViewById(R.id.tvDate);
        tvStudentName = findViewById(R.id.tvStudentName);
        tvStudentDept = findViewById(R.id.tvStudentDept);
        tvStudentRollNumber = findViewById(R.id.tvStudentRollNumber);
        tvPaidUnpaidStatus = findViewById(R.id.tvPaidUnpaidStatus);
        tvParticularHeaderText = findViewById(R.id.tvParticularHeaderText);
        tvAmountHeaderText = findViewById(R.id.tvAmountHeaderText);
        tvTotalAmountText = findViewById(R.id.tvTotalAmountText);
        tvComputerGeneratedReceiptText = findViewById(R.id.tvComputerGeneratedReceiptText);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        llRootView = findViewById(R.id.llRootView);
        llChildView = findViewById(R.id.llChildView);
        btnShare = findViewById(R.id.btnShare);
        txnId = findViewById(R.id.txnId);


        tvTransactionPeriod = findViewById(R.id.tvTransactionPeriod);
        tvAdmissionNumber = findViewById(R.id.tvAdmissionNumber);
        tvReason = findViewById(R.id.tvReason);
        llDueOrAdvance = findViewById(R.id.llDueOrAdvance);
        llTotalToBePaid = findViewById(R.id.llTotalToBePaid);
        tvPaidAmount = findViewById(R.id.tvPaidAmount);
        tvDueOrAdvance = findViewById(R.id.tvDueOrAdvance);
        tvDueOrAdvanceAmount = findViewById(R.id.tvDueOrAdvanceAmount);
        tvTotalToBePaidAmount = findViewById(R.id.tvTotalToBePaidAmount);
        tvOnlinePaymentCharges = findViewById(R.id.tvOnlinePaymentCharges);
        llPaidAmount = findViewById(R.id.llPaidAmount);
        llOnlinePaymentCharges = findViewById(R.id.llOnlinePaymentCharges);
    }


    /**
     * Does nothing when the response or its details are null, so the root view stays as the layout
     * sets it and no list is built.
     */
    @Override
    public void onFetchFeeDetailsSuccess(FeeDetailsResponse feeDetailsResponse) {

        if (feeDetailsResponse != null && feeDetailsResponse.getFeeDetailsResponseDetails() != null) {

            llRootView.setVisibility(View.VISIBLE);
            this.feeDetails = feeDetailsResponse.getFeeDetailsResponseDetails();
            // A picture path containing any of the three markers is loaded as a full address; any
            // other path is appended to photoLibraryUrl first.
            if (feeDetails.getSchoolPic() != null)
                if (feeDetails.getSchoolPic().contains("cloudinary") || feeDetails.getSchoolPic().contains("institution") || feeDetails.getSchoolPic().contains("pub"))
                    Picasso.get().load(feeDetails.getSchoolPic()).into(civSchoolPic);
                else
                    Picasso.get().load(WebServiceURLS.photoLibraryUrl + feeDetails.getSchoolPic()).into(civSchoolPic);
            if (feeDetails.getSchoolName() != null)
                tvSchoolName.setText(feeDetails.getSchoolName());
            if (feeDetails.getStudentName() != null)
                tvStudentName.setText(feeDetails.getStudentName());
            if (feeDetails.getClassSection() != null) {
                // The "ivws" build flavor uses its own labels for class and roll number; every
                // other flavor uses the string resources.
                if (BuildConfig.FLAVOR.equalsIgnoreCase("ivws"))
                    tvStudentDept.setText(App.getContext().getResources().getString(R.string.classs) + " Section: " + feeDetails.getClassSection());
                else
                    tvStudentDept.setText(App.getContext().getResources().getString(R.string.classs) + ": " + feeDetails.getClassSection());
            }
            // When the roll is null the label still shows, followed by the not-available text.
            if (feeDetails.getRoll() != null)
                if (BuildConfig.FLAVOR.equalsIgnoreCase("ivws"))
                    tvStudentRollNumber.setText("ID Number: " + feeDetails.getRoll());
                else
                    tvStudentRollNumber.setText(App.getContext().getResources().getString(R.string.roll_number) + " " + feeDetails.getRoll());
            else
                tvStudentRollNumber.setText(App.getContext().getResources().getString(R.string.roll_number) + " " + App.getContext().getResources().getString(R.string.not_available));

            if (feeDetails.getTransactionPeriod() != null) {
                tvTransactionPeriod.setVisibility(View.VISIBLE);
                tvTransactionPeriod.setText("PERIOD: " + feeDetails.getTransactionPeriod());
            }

            if (feeDetails.getAdmissionNumber() != null) {
                tvAdmissionNumber.setVisibility(View.VISIBLE);
                tvAdmissionNumber.setText("Adm No: " + feeDetails.getAdmissionNumber());
            }

            tvParticularHeaderText.setText("HEAD");
            tvAmountHeaderText.setText("AMOUNT (INR)");
            tvTotalAmountText.setText("TOTAL");
            tvComputerGeneratedReceiptText.setText("This is a system generated receipt. No signature required.");
            tvTotalAmount.setText("" + feeDetails.getTotal());
            if (feeDetails.getReceiptNumber() != null)
                tvReceiptNumber.setText(App.getContext().getResources().getString(R.string.receipt_number) + " " + feeDetails.getReceiptNumber());
            if (feeDetails.getSchoolAddress() != null)
                tvSchoolAddress.setText(feeDetails.getSchoolAddress());

            // A receipt number of "NA" (any case) is the unissued branch: it shows the due date,
            // keeps feePaidStatus as it came in, and lets the pay label stand for unpaid fees.
            if (feeDetails.getReceiptNumber() != null && feeDetails.getReceiptNumber().equalsIgnoreCase("NA")) {
                if (feeDetails.getDueDate() != null)
                    tvDate.setText(feeDetails.getDueDate());
                // Only "Paid", "Unpaid" and "Part Paid" set the dot and button label; any other
                // status leaves both as the layout has them.
                switch (feeDetails.getPaidStatus()) {
                    case "Paid":
                        ivPaidUnpaidRoundDot.setImageResource(R.drawable.ic_green_dot);
                        btnShare.setText(App.getContext().getResources().getString(R.string.share));
                        break;
                    case "Unpaid":
                        ivPaidUnpaidRoundDot.setImageResource(R.drawable.ic_red_dot);
                        btnShare.setText(App.getContext().getResources().getString(R.string.pay));
                        break;
                    case "Part Paid":
                        ivPaidUnpaidRoundDot.setImageResource(R.drawable.ic_orange_dot);
                        btnShare.setText(App.getContext().getResources().getString(R.string.share));
                        break;
                }
                // The payment mode is appended in brackets only for statuses other than "Unpaid"
                // and only when a mode is present, e.g. "Paid (Cash)".
                if (feeDetails.getPaidStatus().equals("Unpaid"))
                    tvPaidUnpaidStatus.setText(feeDetails.getPaidStatus());
                else if (AppUtils.stringNotEmpty(feeDetails.getModeOfPayment()))
                    tvPaidUnpaidStatus.setText(feeDetails.getPaidStatus() + " (" + feeDetails.getModeOfPayment() + ")");
                else
                    tvPaidUnpaidStatus.setText(feeDetails.getPaidStatus());

            } else {
                // Issued-receipt branch: shows the payment date instead of the due date, then
                // always labels the button as share.
                if (feeDetails.getPaidOn() != null)
                    tvDate.setText(feeDetails.getPaidOn());
                switch (feeDetails.getPaidStatus()) {
                    case "Paid":
                        ivPaidUnpaidRoundDot.setImageResource(R.drawable.ic_green_dot);
                        btnShare.setText(App.getContext().getResources().getString(R.string.share));
                        break;
                    case "Unpaid":
                        ivPaidUnpaidRoundDot.setImageResource(R.drawable.ic_red_dot);
                        btnShare.setText(App.getContext().getResources().getString(R.string.pay));
                        break;
                    case "Part Paid":
                        ivPaidUnpaidRoundDot.setImageResource(R.drawable.ic_orange_dot);
                        btnShare.setText(App.getContext().getResources().getString(R.string.share));
                        break;
                }
                if (feeDetails.getPaidStatus().equals("Unpaid"))
                    tvPaidUnpaidStatus.setText(feeDetails.getPaidStatus());
                else if (AppUtils.stringNotEmpty(feeDetails.getModeOfPayment()))
                    tvPaidUnpaidStatus.setText(feeDetails.getPaidStatus() + " (" + feeDetails.getModeOfPayment() + ")");
                else
                    tvPaidUnpaidStatus.setText(feeDetails.getPaidStatus());
                btnShare.setText(App.getContext().getResources().getString(R.string.share));
                // Only user types 5 and 6 see the share button on an issued receipt.
                if (userTypeId == 5 || userTypeId == 6)
                    btnShare.setVisibility(View.VISIBLE);
                // Makes the next button press share the receipt image instead of starting a
                // payment, whatever the intent said.
                feePaidStatus = true;

                // Paid amount and online charges rows appear only for non-zero values.
                if (feeDetails.getPaidAmount() != 0) {
                    llPaidAmount.setVisibility(View.VISIBLE);
                    tvPaidAmount.setText("" + feeDetails.getPaidAmount());
                }
                if (feeDetails.getOnlinePaymentCharges() != 0) {
                    llOnlinePaymentCharges.setVisibility(View.VISIBLE);
                    tvOnlinePaymentCharges.setText("" + feeDetails.getOnlinePaymentCharges());
                }

                // Positive means money still owed, negative means overpaid; e.g. total 1000, fine
                // 50 and paid 800 give 250, while paid 1200 gives -150.
                float dueOrAdvance = feeDetails.getTotalToBePaid() + feeDetails.getFine() - feeDetails.getPaidAmount();
                // The total-to-be-paid row appears only for part-paid receipts.
                if (feeDetails.getPaidStatus().equals("Part Paid")) {
                    llTotalToBePaid.setVisibility(View.VISIBLE);
                    tvTotalToBePaidAmount.setText("" + feeDetails.getTotalToBePaid());
                }
                // A zero balance hides the row; otherwise a positive value shows as Due, e.g.
                // "250.0", and a negative one as Advance with the sign dropped, e.g. -150 shows
                // "150.0".
                if (dueOrAdvance != 0) {
                    llDueOrAdvance.setVisibility(View.VISIBLE);
                    if (dueOrAdvance > 0) {
                        tvDueOrAdvance.setText(App.getContext().getResources().getString(R.string.Due));
                        tvDueOrAdvanceAmount.setText("" + dueOrAdvance);
                    } else {
                        tvDueOrAdvance.setText(App.getContext().getResources().getString(R.string.advance));
                        tvDueOrAdvanceAmount.setText("" + dueOrAdvance / -1);
                    }
                }
            }

            // A "Late Fine" row is always added to the server's fee list, even when the fine is 0,
            // so the list shows it as its last line.
            Fee fee = new Fee();
            fee.setName("Late Fine");
            fee.setAmount(feeDetails.getFine());
            feeDetails.getFee().add(fee);

            if (AppUtils.stringNotEmpty(feeDetails.getTransactionId()))
                txnId.setText(App.getContext().getResources().getString(R.string.txn_id) + " " + feeDetails.getTransactionId());

            // The button is shown for a payable fee only for user types 5 and 6; otherwise, if the
            // server sent a description, it is shown as the reason instead.
            if (feeDetails.canPay() && (userTypeId == 5 || userTypeId == 6))
                btnShare.setVisibility(View.VISIBLE);
            else if (AppUtils.stringNotEmpty(feeDetails.getDescription())) {
                tvReason.setVisibility(View.VISIBLE);
                tvReason.setText(feeDetails.getDescription());
            }
            // The adapter is built after the fine row is added, so the list includes it.
            adapter = new FeeReceiptAdminRecyclerViewItem(FeeReceipt.this, feeDetails.getFee());
            feeListView.setAdapter(adapter);
        }

    }

    private void initControls() {
        btnShare.setOnClickListener(this);
    }


    /**
     * The progress dialog is created on first use and reused on every later call.
     */
    @Override
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Dismisses only a dialog that exists and is showing, so calling this before showProgress
        // or twice is harmless.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void onUploadTemplatePaymentsError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadTemplatePaymentsSuccess(UploadTemplatePaymentsResponse uploadTemplatePaymentsResponse) {
        // When isOk is false the server message is replaced by a generic error text.
        if (uploadTemplatePaymentsResponse.getIsOk())
            Toast.makeText(this, uploadTemplatePaymentsResponse.getMessage(), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, App.getContext().getResources().getString(R.string.an_error_occurred_please_try_again_later), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchFeeDetailsError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any click on btnShare goes one of two ways, chosen by feePaidStatus as set in onCreate or by
     * the fetch.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnShare) {
            // Renders llChildView at its current size into a bitmap and passes it to the share
            // flow.
            if (feePaidStatus)
                shareBitmap(getBitmapFromView(llChildView, llChildView.getHeight(), llChildView.getWidth()));
            else {
                try {
                    // The due date must match "dd-MMM-yyyy" with English month names, as the server
                    // sends it, whatever the app's language. It is converted to epoch seconds. A
                    // null or unparsable dueDate throws, the catch below shows a message, and no
                    // payment screen opens.
                    long longDueDate = (new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(dueDate)).getTime() / 1000;
                    Intent intent = new Intent(FeeReceipt.this, FeePaymentNewActivity.class);
                    // The seven fields are joined with "|" in this order: school, amount, fine,
                    // template, month, student, due date in seconds; e.g. 12, "1500", 50.0, 3, 4
                    // and 99 give "12|1500|50.0|3|4|99|" followed by the seconds. They are sent
                    // both Base64-encoded and as plain text.
                    String encodedFeeDetails = Base64.encodeToString((schoolId + "|" + amount + "|" + feeDetails.getFine() + "|" + selectedTemplateId + "|" + monthId + "|" + studentId + "|" + longDueDate).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                    intent.putExtra("feeDetails", encodedFeeDetails);
                    intent.putExtra("paymentDetails", schoolId + "|" + amount + "|" + feeDetails.getFine() + "|" + selectedTemplateId + "|" + monthId + "|" + studentId + "|" + longDueDate);
                    // This amount is the total shown on screen, which is not the same as the
                    // amount extra read in onCreate and used in the packed string.
                    intent.putExtra("amount", tvTotalAmount.getText().toString());
                    intent.putExtra("schoolId", String.valueOf(schoolId));
                    intent.putExtra("fine", String.valueOf(feeDetails.getFine()));
                    intent.putExtra("templateId", String.valueOf(selectedTemplateId));
                    intent.putExtra("monthId", String.valueOf(monthId));
                    intent.putExtra("studentId", String.valueOf(studentId));
                    intent.putExtra("admNo", String.valueOf(feeDetails.getAdmissionNumber()));
                    intent.putExtra("dueDate", dueDate);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Any failure while writing or sending is only printed, so the user sees no message.
     */
    private void shareBitmap(Bitmap itemBitmap) {
        try {

            // A fixed name in the app's cache directory, so each share overwrites the image from
            // the previous one.
            File file = new File(getCacheDir(), "tempfeereceipt.png");
            // try-with-resources closes the stream before the file is handed out, so the PNG is
            // fully written when the receiving app reads it.
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                itemBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            file.setReadable(true, false);

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The file is exposed through a content URI from FileProvider, with the application id
            // plus ".fileprovider" as the authority, instead of a raw file path.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FeeReceipt.this, BuildConfig.APPLICATION_ID + ".fileprovider", file));
            intent.setType("image/png");
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap.createBitmap needs both sizes above zero, so the view must already be laid out when
     * this is called.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The view's background is painted first; a view with no background gets white, so the PNG
        // has no transparent areas.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The static AppUtils flag is shared with the payment flow; it is cleared before the reload so
     * each completed payment triggers only one new fetch, using dueOrPaid as reset at the end of
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Check if received the callback message or not
        if (AppUtils.isPaymentProcessCompleted) {
            // Set the variable to it's default value
            AppUtils.isPaymentProcessCompleted = false;
            // Reload the fee details
            new FeeDetailsPresenterImplementor(this).fetchTemplateDetailsForParent2(userId, schoolId, selectedTemplateId, studentId, monthId, academicYearId, dueOrPaid);
        }
    }

}
