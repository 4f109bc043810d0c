/*
 * Declares a screen but adds no behavior to AppCompatActivity.
 */
package com.peltavio.adminApproval.MessageApproval.activities;

import androidx.appcompat.app.AppCompatActivity;

public class UnapprovedMessageListing extends AppCompatActivity {
}
