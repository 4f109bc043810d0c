/*
 * Activity with an empty body; everything comes from AppCompatActivity.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ParentAdvanceAttendanceReport extends AppCompatActivity {
}
