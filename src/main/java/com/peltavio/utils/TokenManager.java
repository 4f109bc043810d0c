/*
 * Stores the session's access and refresh tokens, an expiry time and a user id in one private
 * SharedPreferences file. getInstance builds a new object on every call, but all of them read and
 * write that same file.
 */
package com.peltavio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the JWT access and refresh tokens of the session.
 */
public class TokenManager {

    private static final String PREFERENCES = "JwtTokens";
    private final SharedPreferences preferences;

    private TokenManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static TokenManager getInstance(Context context) {
        return new TokenManager(context);
    }

    /** expiresIn is in seconds from now. */
    public void saveTokens(String accessToken, String refreshToken, int expiresIn) {
        // expiresAt is an absolute time in epoch milliseconds: expiresIn 3600 at time T stores T +
        // 3,600,000. The long literal keeps the multiplication from overflowing int.
        preferences.edit()
                .putString("accessToken", accessToken)
                .putString("refreshToken", refreshToken)
                .putLong("expiresAt", System.currentTimeMillis() + expiresIn * 1000L)
                .apply();
    }

    public void setUserId(String userId) {
        preferences.edit().putString("userId", userId).apply();
    }

    public String getAccessToken() {
        return preferences.getString("accessToken", null);
    }

    public String getRefreshToken() {
        return preferences.getString("refreshToken", null);
    }

    public void clearTokens() {
        // Removes every key in the file, userId and expiresAt included.
        preferences.edit().clear().apply();
    }
}
