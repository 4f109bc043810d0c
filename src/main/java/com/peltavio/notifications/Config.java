package com.peltavio.notifications;

/**
 * Push-notification settings shared at run time.
 */
public class Config {

    /** The device's push token once known; MainActivity registers it with the server. */
    public static String registeredDeviceToken;
}
