/*
 * Activity with no overrides; AppCompatActivity's behavior applies as is.
 */
package com.peltavio.createDiary.activity;

import androidx.appcompat.app.AppCompatActivity;

public class CreateDiaryActivity extends AppCompatActivity {
}
