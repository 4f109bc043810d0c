package com.peltavio.profile.model;

/**
 * Request for a student's full profile (basic, demographic, contact, parent and diary details).
 */
public class FetchProfileData {

    private long schoolId;
    private int academicYearId;
    private int studentId;

    public FetchProfileData(long schoolId, int academicYearId, int studentId) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.studentId = studentId;
    }
}
