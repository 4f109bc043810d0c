/*
 * A screen that adds nothing to AppCompatActivity.
 */
package com.peltavio.marksModule.activities;

import androidx.appcompat.app.AppCompatActivity;

public class StudentActivityGradesDetailActivity extends AppCompatActivity {
}
