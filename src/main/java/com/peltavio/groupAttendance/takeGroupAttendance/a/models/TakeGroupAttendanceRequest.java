/*
 * Carries the school, year and user ids as strings, next to the day and the students. Each student
 * keeps its nested groups and periods with their ids, so no separate mapping is sent. Only the
 * constructor sets the fields.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.models;

import java.util.List;

/**
 * Posts the edited students back, with the day they are for.
 */
public class TakeGroupAttendanceRequest {

    private String schoolId;
    private String academicYearId;
    private String userId;
    private String attendanceDate;
    private List<GroupAttendanceResponse.ResponseObject> students;

    public TakeGroupAttendanceRequest(String schoolId, String academicYearId, String userId, String attendanceDate, List<GroupAttendanceResponse.ResponseObject> students) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        this.attendanceDate = attendanceDate;
        this.students = students;
    }
}
