/*
 * Screen class with no body; AppCompatActivity's defaults are all it has.
 */
package com.peltavio.chatScreen;

import androidx.appcompat.app.AppCompatActivity;

public class ComposeNewMessage extends AppCompatActivity {
}
