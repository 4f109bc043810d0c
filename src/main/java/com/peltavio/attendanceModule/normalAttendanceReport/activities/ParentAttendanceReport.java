/*
 * A screen declared without any behavior beyond AppCompatActivity.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ParentAttendanceReport extends AppCompatActivity {
}
