/*
 * Write-only request holding four ids, with no getters or constructor arguments, so each setter
 * must be called first; any id left unset stays 0.
 */
package com.peltavio.feesModule.payment.model;

/**
 * Request for the online fee payment page URL of a student.
 */
public class FeesWebviewLinkGetString {

    private long schoolId;
    private long studentId;
    private long parentId;
    private long academic_year_id;

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setAcademic_year_id(long academic_year_id) {
        this.academic_year_id = academic_year_id;
    }
}
