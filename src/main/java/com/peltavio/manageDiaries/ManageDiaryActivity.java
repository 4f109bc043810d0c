/*
 * Adds no members of its own to AppCompatActivity's behaviour.
 */
package com.peltavio.manageDiaries;

import androidx.appcompat.app.AppCompatActivity;

public class ManageDiaryActivity extends AppCompatActivity {
}
