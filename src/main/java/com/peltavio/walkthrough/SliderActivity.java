/*
 * Empty activity that adds nothing to AppCompatActivity.
 */
package com.peltavio.walkthrough;

import androidx.appcompat.app.AppCompatActivity;

public class SliderActivity extends AppCompatActivity {
}
