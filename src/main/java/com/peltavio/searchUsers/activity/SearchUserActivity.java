/*
 * Declares no members, so it runs as a plain AppCompatActivity.
 */
package com.peltavio.searchUsers.activity;

import androidx.appcompat.app.AppCompatActivity;

public class SearchUserActivity extends AppCompatActivity {
}
