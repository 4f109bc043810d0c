/*
 * An empty AppCompatActivity subclass that adds nothing to its base class.
 */
package com.peltavio.editShortcut;

import androidx.appcompat.app.AppCompatActivity;

public class EditShortcutActivity extends AppCompatActivity {
}
