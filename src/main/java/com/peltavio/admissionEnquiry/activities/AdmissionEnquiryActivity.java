/*
 * An empty activity: AppCompatActivity's defaults apply, with nothing overridden here.
 */
package com.peltavio.admissionEnquiry.activities;

import androidx.appcompat.app.AppCompatActivity;

public class AdmissionEnquiryActivity extends AppCompatActivity {
}
