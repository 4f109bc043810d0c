/*
 * Adds no members of its own to AppCompatActivity's behaviour.
 */
package com.peltavio.leaveApplication.activities;

import androidx.appcompat.app.AppCompatActivity;

public class UploadLeaveApplicationActivity extends AppCompatActivity {
}
