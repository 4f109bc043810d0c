package com.peltavio.feesModule.models.FetchBDMIAdmissionNumber;

/**
 * Asks for the admission number of a student (the child, for a parent).
 */
public class FetchAdmissionNumberInput {

    private long userId;
    private long schoolId;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }
}
