package com.peltavio.groupAttendance.groupAttendanceReport.models.response.core;

import java.io.Serializable;

/**
 * One mark of the report: a student's attendance ("P", "L", "A") in one group and period on one
 * day (attendanceDate "yyyy-MM-dd").
 */
public class GroupAttendanceReport implements Serializable {

    private long studentId;
    private String studentName;
    private String groupName;
    private String attendanceDate;
    private String periodName;
    private String attendance;

    public long getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getAttendance() {
        return attendance;
    }
}
