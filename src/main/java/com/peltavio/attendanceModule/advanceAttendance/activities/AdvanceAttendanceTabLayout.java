/*
 * Declares an activity that keeps AppCompatActivity's behavior as it is.
 */
package com.peltavio.attendanceModule.advanceAttendance.activities;

import androidx.appcompat.app.AppCompatActivity;

public class AdvanceAttendanceTabLayout extends AppCompatActivity {
}
