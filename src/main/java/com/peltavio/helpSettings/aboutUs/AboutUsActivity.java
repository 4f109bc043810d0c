/*
 * Adds no members of its own to AppCompatActivity's behaviour.
 */
package com.peltavio.helpSettings.aboutUs;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {
}
