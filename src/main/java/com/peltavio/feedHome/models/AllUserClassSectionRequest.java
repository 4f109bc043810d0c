/*
 * Holds the school, academic year, user and user type ids plus a hash string, all set in the
 * constructor; with no getters or setters, they never change afterwards.
 */
package com.peltavio.feedHome.models;

public class AllUserClassSectionRequest {
    private int schoolId;
    private int academicYearId;
    private int userId;
    private int userTypeId;
    private String hashString;

    public AllUserClassSectionRequest(int schoolId, int academicYearId, int userId, int userTypeId, String hashString) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        this.userTypeId = userTypeId;
        this.hashString = hashString;
    }
}
