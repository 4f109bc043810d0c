/*
 * An activity screen with no behaviour beyond AppCompatActivity's.
 */
package com.peltavio.third_party_url;

import androidx.appcompat.app.AppCompatActivity;

public class ThirdPartyUrlActivity extends AppCompatActivity {
}
