/*
 * An activity screen with no behaviour beyond AppCompatActivity's.
 */
package com.peltavio.teachingassistant.activities;

import androidx.appcompat.app.AppCompatActivity;

public class TeachingAssistantSelectionActivity extends AppCompatActivity {
}
