/*
 * An empty AppCompatActivity subclass with no overrides or fields.
 */
package com.peltavio.attendanceModule.normalAttendance.activities;

import androidx.appcompat.app.AppCompatActivity;

public class AttendanceTabLayout extends AppCompatActivity {
}
