/*
 * An activity that declares nothing beyond AppCompatActivity's default behavior.
 */
package com.peltavio.competitions;

import androidx.appcompat.app.AppCompatActivity;

public class CompetitionsActivity extends AppCompatActivity {
}
