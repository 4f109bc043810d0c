package com.peltavio.feesModule.activities;

import androidx.appcompat.app.AppCompatActivity;

public class TabHostActivity extends AppCompatActivity {
}
