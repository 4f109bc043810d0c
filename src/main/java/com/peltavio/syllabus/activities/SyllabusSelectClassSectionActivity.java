/*
 * An activity screen with no behaviour beyond AppCompatActivity's.
 */
package com.peltavio.syllabus.activities;

import androidx.appcompat.app.AppCompatActivity;

public class SyllabusSelectClassSectionActivity extends AppCompatActivity {
}
