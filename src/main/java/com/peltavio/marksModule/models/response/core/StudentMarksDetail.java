/*
 * One student's row, read from fetchMarksByUser and sent back inside
 * UploadStudentMarksInput.marksDetails. StudentMarksAdapter rewrites marksObtained as the teacher
 * types.
 */
package com.peltavio.marksModule.models.response.core;

/**
 * One student's row in the marks upload list. marksObtained is "" while nothing is entered.
 */
public class StudentMarksDetail {

    private long studentId;
    private String studentName;
    private String studentRollNo;
    /**
     * May also be null; both adapters show null the same way as no mark.
     */
    private String marksObtained;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        this.marksObtained = marksObtained;
    }
}
