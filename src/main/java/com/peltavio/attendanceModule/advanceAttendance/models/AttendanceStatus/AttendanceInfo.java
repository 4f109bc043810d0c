/*
 * Upload state for one subject period on one date, written through setters; only the subject id
 * and the period id can be read back from it.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.AttendanceStatus;

/** Upload state of the attendance of a subject period on a date. */
public class AttendanceInfo {
    /**
     * Date as text, unchecked, alongside the two readable ids.
     */
    private long classSectionSubjectId;
    /**
     * An int code whose values are not defined in this class.
     */
    private int attendanceUploadStatus;
    private String date;
    private long periodId;
    /**
     * Display names for the section, subject and period, stored with the ids but given no getters.
     */
    private String classSectionName;
    private String subjectName;
    private String periodName;

    public long getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public long getPeriodId() {
        return periodId;
    }

    public void setClassSectionSubjectId(long classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }

    public void setAttendanceUploadStatus(int attendanceUploadStatus) {
        this.attendanceUploadStatus = attendanceUploadStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    public void setClassSectionName(String classSectionName) {
        this.classSectionName = classSectionName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }
}
