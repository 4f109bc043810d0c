/*
 * An activity with no behaviour of its own beyond AppCompatActivity's defaults.
 */
package com.peltavio.feesMultiple.activities;

import androidx.appcompat.app.AppCompatActivity;

public class FeeBookSelectionActivity extends AppCompatActivity {
}
