package com.peltavio.feesModule.payment;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.utils.AppUtils;

public class FeePaymentNewActivity extends AppCompatActivity {

    @Override
    public void finish() {
        // FeeReceipt reloads the fee details on resume when this is set
        AppUtils.isPaymentProcessCompleted = true;
        super.finish();
    }
}
