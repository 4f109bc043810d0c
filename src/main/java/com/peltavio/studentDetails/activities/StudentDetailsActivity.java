/*
 * Lists the student's document entries and, on a tap, opens StudentDocumentActivity with the
 * admission number. onCreate takes the number from the launching intent and the user type and
 * school id from SP, then builds the list. The list holds a single "Document" entry only for the
 * bdmi and bdm flavours and is empty for any other flavour. The list's click listener is the only
 * place that starts the document screen.
 */
package com.peltavio.studentDetails.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.studentDetails.adapter.StudentDocumentListingAdapter;
import com.peltavio.studentDetails.models.StudentDocumentView;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;

public class StudentDetailsActivity extends AppCompatActivity {

    public int userTypeId;
    public long schoolId;
    public String admissionNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt_listing_months);
        AppUtils.showSystemBar(this, findViewById(R.id.listMonths));

        // Without the extra, the field keeps its default of null.
        if(getIntent().getStringExtra("admissionNumber") != null)
            admissionNumber = getIntent().getStringExtra("admissionNumber");

        userTypeId = SP.USER_TYPE_ID();
        schoolId = SP.SCHOOL_ID();

        ArrayList<StudentDocumentView> listStudentDocumentViews = new ArrayList<>();
        // Flavour checks resolved at build time
        if(BuildConfig.FLAVOR.equals("bdmi") || BuildConfig.FLAVOR.equals("bdm")) {
            listStudentDocumentViews.add(new StudentDocumentView("Document"));
        }

        StudentDocumentListingAdapter studentDocumentListingAdapter = new StudentDocumentListingAdapter(StudentDetailsActivity.this, listStudentDocumentViews);
        ListView listView = findViewById(R.id.listMonths);
        listView.setAdapter(studentDocumentListingAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StudentDetailsActivity.this, StudentDocumentActivity.class);
                // For the ivws flavour, slashes become dashes, so 12/2021 becomes 12-2021; the
                // field itself is rewritten, so later taps reuse the replaced value.
                if(BuildConfig.FLAVOR.equals("ivws"))
                    admissionNumber = admissionNumber.replaceAll("/","-");
                intent.putExtra("admissionNumber",admissionNumber);
                startActivity(intent);
            }
        });
    }
}
