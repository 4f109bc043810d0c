package com.peltavio.groupAttendance.takeGroupAttendance.a.models;

import java.io.Serializable;
import java.util.List;

/**
 * Asks for the students of the chosen groups with their marks for the chosen periods on one day
 * (attendanceDate "yyyy-MM-dd").
 */
public class GroupAttendanceRequest implements Serializable {

    private String schoolId;
    private String academicYearId;
    private String userId;
    private String attendanceDate;
    private List<Integer> groupIds;
    private List<Integer> periodIds;

    public GroupAttendanceRequest(String schoolId, String academicYearId, String userId, String attendanceDate, List<Integer> groupIds, List<Integer> periodIds) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        this.attendanceDate = attendanceDate;
        this.groupIds = groupIds;
        this.periodIds = periodIds;
    }
}
