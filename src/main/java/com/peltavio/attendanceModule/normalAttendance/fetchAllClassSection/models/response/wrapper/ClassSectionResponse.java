/*
 * Reply listing all class sections with a success flag and a hash string; read-only, and the list
 * getter returns the stored list itself rather than a copy.
 */
package com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper;

import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.ResponseObject;

import java.util.List;

public class ClassSectionResponse {
    private boolean isOk;
    private List<ResponseObject> classSectionDetails;
    private String hashString;

    public boolean isOk() {
        return isOk;
    }

    public List<ResponseObject> getClassSectionDetails() {
        return classSectionDetails;
    }

    public String getHashString() {
        return hashString;
    }
}
