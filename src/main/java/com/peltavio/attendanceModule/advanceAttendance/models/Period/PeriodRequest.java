/*
 * Request for the school's periods, fixed at construction: school and academic-year ids plus a
 * hash string, all sent as text.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.Period;

public class PeriodRequest {
    private String schoolId;
    private String academicYearId;
    private String hashString;

    public PeriodRequest(String schoolId, String academicYearId, String hashString) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.hashString = hashString;
    }
}
