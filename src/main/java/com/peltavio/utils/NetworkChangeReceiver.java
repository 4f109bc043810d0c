/*
 * For every broadcast it receives, whatever its action, checks connectivity through AppUtils and
 * shows a short no-internet toast only when no network is available.
 */
package com.peltavio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.peltavio.R;

/**
 * Tells the user when the device loses its network connection.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
