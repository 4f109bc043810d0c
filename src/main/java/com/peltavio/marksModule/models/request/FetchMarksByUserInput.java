/*
 * Holds the fetchMarksByUser request body. Every field is a primitive, so an id that is never set
 * goes out as 0.
 */
package com.peltavio.marksModule.models.request;

/**
 * Request for the students of a class section with their marks for one test head and subject.
 */
public class FetchMarksByUserInput {

    /**
     * An int, unlike the long ids, as in the other marks requests.
     */
    private int academicYearId;
    /**
     * Has a setter only; nothing here reads it back.
     */
    private long classSectionId;
    private long classSectionSubjectId;
    private long schoolId;
    private long testHeadId;
    private long userId;

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setClassSectionId(long classSectionId) {
        this.classSectionId = classSectionId;
    }

    public long getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public void setClassSectionSubjectId(long classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public long getTestHeadId() {
        return testHeadId;
    }

    public void setTestHeadId(long testHeadId) {
        this.testHeadId = testHeadId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
