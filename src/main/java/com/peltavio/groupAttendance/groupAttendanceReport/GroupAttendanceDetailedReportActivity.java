package com.peltavio.groupAttendance.groupAttendanceReport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.messages.activities.PriorityMessageActivity;

/**
 * The group attendance report handed in as "groupAttendanceReportData", for the dates
 * "fromDate" to "toDate" (dd-MM-yyyy).
 */
public class GroupAttendanceDetailedReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("fromDate") + " - " + getIntent().getStringExtra("toDate"));
        setContentView(PriorityMessageActivity.listOf(this, getIntent().getSerializableExtra("groupAttendanceReportData")));
    }
}
