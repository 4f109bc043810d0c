/*
 * Adds nothing to AppCompatActivity: no fields, no methods, no overrides.
 */
package com.peltavio.onlineClass.activities;

import androidx.appcompat.app.AppCompatActivity;

public class OnlineClassActivity extends AppCompatActivity {
}
