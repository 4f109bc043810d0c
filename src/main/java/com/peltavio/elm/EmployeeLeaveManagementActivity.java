/*
 * An empty AppCompatActivity subclass that adds nothing to its base class.
 */
package com.peltavio.elm;

import androidx.appcompat.app.AppCompatActivity;

public class EmployeeLeaveManagementActivity extends AppCompatActivity {
}
