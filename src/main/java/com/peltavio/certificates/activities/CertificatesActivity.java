/*
 * Empty activity: it inherits everything from AppCompatActivity unchanged.
 */
package com.peltavio.certificates.activities;

import androidx.appcompat.app.AppCompatActivity;

public class CertificatesActivity extends AppCompatActivity {
}
