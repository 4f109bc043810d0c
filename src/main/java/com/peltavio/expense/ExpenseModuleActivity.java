/*
 * An empty AppCompatActivity subclass that adds nothing to its base class.
 */
package com.peltavio.expense;

import androidx.appcompat.app.AppCompatActivity;

public class ExpenseModuleActivity extends AppCompatActivity {
}
