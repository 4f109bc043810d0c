/*
 * An activity screen with no behaviour beyond AppCompatActivity's.
 */
package com.peltavio.staffManagement;

import androidx.appcompat.app.AppCompatActivity;

public class DayLoggerActivity extends AppCompatActivity {
}
