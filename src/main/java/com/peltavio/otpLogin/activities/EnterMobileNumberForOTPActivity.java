/*
 * Declares no fields or methods beyond what AppCompatActivity provides.
 */
package com.peltavio.otpLogin.activities;

import androidx.appcompat.app.AppCompatActivity;

public class EnterMobileNumberForOTPActivity extends AppCompatActivity {
}
