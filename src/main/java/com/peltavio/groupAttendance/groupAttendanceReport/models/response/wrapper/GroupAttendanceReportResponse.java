/*
 * Report envelope: isOk marks success and responseObject holds the report rows; the list is null
 * when it was never set.
 */
package com.peltavio.groupAttendance.groupAttendanceReport.models.response.wrapper;

import com.peltavio.groupAttendance.groupAttendanceReport.models.response.core.GroupAttendanceReport;

import java.util.List;

public class GroupAttendanceReportResponse {

    private boolean isOk;
    private List<GroupAttendanceReport> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public List<GroupAttendanceReport> getResponseObject() {
        return responseObject;
    }
}
