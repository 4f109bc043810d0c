/*
 * Adds no members of its own to AppCompatActivity's behaviour.
 */
package com.peltavio.library.activities;

import androidx.appcompat.app.AppCompatActivity;

public class AddBookActivity extends AppCompatActivity {
}
