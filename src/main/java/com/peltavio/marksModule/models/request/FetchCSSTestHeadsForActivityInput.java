package com.peltavio.marksModule.models.request;

/**
 * Request for the class / section / test head / activity tree a teacher may grade.
 */
public class FetchCSSTestHeadsForActivityInput {

    private int academicYearId;
    private long schoolId;
    private long userId;

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
