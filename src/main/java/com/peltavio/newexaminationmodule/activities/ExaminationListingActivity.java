/*
 * Adds no members, so it behaves exactly like AppCompatActivity.
 */
package com.peltavio.newexaminationmodule.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ExaminationListingActivity extends AppCompatActivity {
}
