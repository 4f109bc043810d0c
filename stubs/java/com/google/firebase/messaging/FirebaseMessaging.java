// Stand-in for com.google.firebase.messaging.FirebaseMessaging: the token is made on the device
// (a random UUID kept in the app's SharedPreferences), not issued by FCM.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            SharedPreferences prefs = null;
            try {
                // The real library gets its context from FirebaseApp; here the running Application.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                prefs = app.getSharedPreferences("firebase_messaging_stand_in", 0);
                token = prefs.getString("token", null);
            } catch (Exception e) {
                // no application: the token lives for this process only
            }
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString("token", token).apply();
                }
            }
        }
        return Tasks.forResult(token);
    }
}
