/*
 * An empty activity: it adds nothing to AppCompatActivity's behavior.
 */
package com.peltavio.feedHome;

import androidx.appcompat.app.AppCompatActivity;

public class PollDetailScreen extends AppCompatActivity {
}
