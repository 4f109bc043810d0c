package com.peltavio.network;

import android.util.Log;

/**
 * Times API calls: startApiCall gives a start time, endApiCall logs how long the call took.
 */
public class PerformanceMonitor {

    private static final String TAG = "PerformanceMonitor";
    private static final PerformanceMonitor instance = new PerformanceMonitor();

    public static PerformanceMonitor getInstance() {
        return instance;
    }

    public long startApiCall(String key) {
        return System.currentTimeMillis();
    }

    public void endApiCall(String key, long startTime) {
        Log.d(TAG, key + " took " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
