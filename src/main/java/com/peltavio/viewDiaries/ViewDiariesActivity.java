/*
 * Empty activity that adds nothing to AppCompatActivity.
 */
package com.peltavio.viewDiaries;

import androidx.appcompat.app.AppCompatActivity;

public class ViewDiariesActivity extends AppCompatActivity {
}
