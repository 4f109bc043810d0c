package com.peltavio.groupAttendance;

import androidx.appcompat.app.AppCompatActivity;

public class GroupAttendanceTabLayout extends AppCompatActivity {
}
