/*
 * Request body carrying only the school id, fixed at construction.
 */
package com.peltavio.attendanceModule.advanceAttendance.ClassSection;

public class ClassSectionRequest {
    private String schoolId;

    public ClassSectionRequest(String schoolId) {
        this.schoolId = schoolId;
    }
}
