/*
 * Activity subclass with no fields or overrides of its own.
 */
package com.peltavio.feedHome.comments;

import androidx.appcompat.app.AppCompatActivity;

public class CommentsActivity extends AppCompatActivity {
}
