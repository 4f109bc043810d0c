package com.peltavio.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.login.LoginActivity;
import com.peltavio.utils.AppUtils;

/**
 * Launcher: opens the home screen when a session is stored (pref "isLoggedIn"), else the login
 * screen.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLoggedIn = AppUtils.sharedpreferences != null && AppUtils.sharedpreferences.getBoolean("isLoggedIn", false);
        startActivity(new Intent(this, isLoggedIn ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
