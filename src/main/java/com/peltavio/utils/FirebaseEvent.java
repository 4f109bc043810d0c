package com.peltavio.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs screen events to Firebase Analytics.
 */
public class FirebaseEvent {

    public static FirebaseAnalytics firebaseAnalytics;

    /** Logs the event with the screen name; does nothing when no analytics instance was made. */
    public static void sendLogToFirebase(FirebaseAnalytics analytics, Context context, String screenName, String event) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        analytics.logEvent(event.replaceAll("[^A-Za-z0-9_]", "_"), bundle);
    }
}
