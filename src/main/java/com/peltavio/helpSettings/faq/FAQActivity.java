/*
 * Adds no members of its own to AppCompatActivity's behaviour.
 */
package com.peltavio.helpSettings.faq;

import androidx.appcompat.app.AppCompatActivity;

public class FAQActivity extends AppCompatActivity {
}
