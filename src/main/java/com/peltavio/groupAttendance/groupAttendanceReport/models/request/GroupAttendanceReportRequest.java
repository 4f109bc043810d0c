/*
 * Body of the report POST: seven fields set only through setters, with no getters. Any field left
 * unset stays null. The id lists are kept as passed rather than copied, so a caller's later
 * changes show up in the request.
 */
package com.peltavio.groupAttendance.groupAttendanceReport.models.request;

import java.util.List;

/**
 * Report query; fromDate and toDate are "yyyy-MM-dd".
 */
public class GroupAttendanceReportRequest {

    private String academicYearId;
    private String schoolId;
    private String userId;
    private List<Integer> groupIds;
    private List<Integer> periodIds;
    private String fromDate;
    private String toDate;

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGroupIds(List<Integer> groupIds) {
        this.groupIds = groupIds;
    }

    public void setPeriodIds(List<Integer> periodIds) {
        this.periodIds = periodIds;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
