/*
 * A host activity with no members; AppCompatActivity supplies all behavior.
 */
package com.peltavio.celebrations.activities;

import androidx.appcompat.app.AppCompatActivity;

public class CelebrationsTabHostActivity extends AppCompatActivity {
}
