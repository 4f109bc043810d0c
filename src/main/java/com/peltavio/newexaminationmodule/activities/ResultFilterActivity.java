/*
 * Declares no members; all behaviour comes from AppCompatActivity itself.
 */
package com.peltavio.newexaminationmodule.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ResultFilterActivity extends AppCompatActivity {
}
