/*
 * Declares no members, so it behaves exactly as a bare AppCompatActivity.
 */
package com.peltavio.referyourschool;

import androidx.appcompat.app.AppCompatActivity;

public class ReferYourSchoolActivity extends AppCompatActivity {
}
