/*
 * Empty AppCompatActivity subclass that inherits all its behaviour unchanged.
 */
package com.peltavio.onlinePayment.activities;

import androidx.appcompat.app.AppCompatActivity;

public class OnlinePaymentActivity extends AppCompatActivity {
}
