/*
 * An empty screen: it adds nothing to AppCompatActivity's default behavior.
 */
package com.peltavio.SMS;

import androidx.appcompat.app.AppCompatActivity;

public class SMSActivity extends AppCompatActivity {
}
