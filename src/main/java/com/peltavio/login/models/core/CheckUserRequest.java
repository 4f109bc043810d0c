/*
 * Status-check body fixed at construction: school, year, user and user type as ints, then device
 * and app strings. It has no getters, so it is only ever written out.
 */
package com.peltavio.login.models.core;

/** Body of the user-status check made after login. */
public class CheckUserRequest {
    private int schoolId;
    private int academicYearId;
    private int userId;
    private int userTypeId;
    private String imei;
    private String os;
    private String appIdentifier;

    public CheckUserRequest(int schoolId, int academicYearId, int userId, int userTypeId, String imei, String os, String appIdentifier) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        this.userTypeId = userTypeId;
        this.imei = imei;
        this.os = os;
        this.appIdentifier = appIdentifier;
    }
}
