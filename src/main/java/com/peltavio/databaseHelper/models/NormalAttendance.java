package com.peltavio.databaseHelper.models;

/** Row of table normal_attendance: the attendance list of a class section on a date. */
public class NormalAttendance {
    private int classSectionId;
    private String attendanceDate;
    private String attendanceList;
    private int isAttendanceUpload;

    public int getClassSectionId() {
        return classSectionId;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getAttendanceList() {
        return attendanceList;
    }

    public int getIsAttendanceUpload() {
        return isAttendanceUpload;
    }

    public void setAttendanceList(String attendanceList) {
        this.attendanceList = attendanceList;
    }
}
