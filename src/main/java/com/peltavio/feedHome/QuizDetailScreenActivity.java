/*
 * Declares an activity with no members beyond AppCompatActivity's own.
 */
package com.peltavio.feedHome;

import androidx.appcompat.app.AppCompatActivity;

public class QuizDetailScreenActivity extends AppCompatActivity {
}
