/*
 * Body of api/updateProfileName: Gson writes each private field under its own name and the ids as
 * numbers, and with its default settings it leaves a null name out.
 */
package com.peltavio.profile.model;

public class UpdateProfileNameRequest {

    private long userId;
    private long schoolId;
    private int userTypeId;
    private int academicYearId;
    private String name;

    public UpdateProfileNameRequest(long userId, long schoolId, int userTypeId, int academicYearId, String name) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userTypeId = userTypeId;
        this.academicYearId = academicYearId;
        this.name = name;
    }
}
