/*
 * Holds the device id, user id and user type id as strings, fixed at construction, with no
 * accessors.
 */
package com.peltavio.feedHome.models;

public class LogoutRequest {
    private String deviceId;
    private String userId;
    private String userTypeId;

    public LogoutRequest(String deviceId, String userId, String userTypeId) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.userTypeId = userTypeId;
    }
}
