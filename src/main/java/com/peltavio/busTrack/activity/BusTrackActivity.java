/*
 * Empty activity class relying wholly on AppCompatActivity's default behavior.
 */
package com.peltavio.busTrack.activity;

import androidx.appcompat.app.AppCompatActivity;

public class BusTrackActivity extends AppCompatActivity {
}
