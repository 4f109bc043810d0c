/*
 * An AppCompatActivity subclass with no members of its own.
 */
package com.peltavio.notifications;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationsScreen extends AppCompatActivity {
}
