/*
 * An activity screen with no behaviour beyond AppCompatActivity's.
 */
package com.peltavio.timetable;

import androidx.appcompat.app.AppCompatActivity;

public class TimeTableVersionSelectionActivity extends AppCompatActivity {
}
