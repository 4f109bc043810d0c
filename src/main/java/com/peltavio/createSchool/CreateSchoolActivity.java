/*
 * Empty subclass of AppCompatActivity; no code of its own.
 */
package com.peltavio.createSchool;

import androidx.appcompat.app.AppCompatActivity;

public class CreateSchoolActivity extends AppCompatActivity {
}
