/*
 * A screen with no code of its own beyond AppCompatActivity.
 */
package com.peltavio.adminApproval.FeedApproval.activities;

import androidx.appcompat.app.AppCompatActivity;

public class UnapprovedFeedList extends AppCompatActivity {
}
