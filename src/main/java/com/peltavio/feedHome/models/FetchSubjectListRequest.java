/*
 * Holds the school and academic year ids as ints plus a hash string, set once by the constructor.
 */
package com.peltavio.feedHome.models;

public class FetchSubjectListRequest {
    private int schoolId;
    private int academicYearId;
    private String hashString;

    public FetchSubjectListRequest(int schoolId, int academicYearId, String hashString) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.hashString = hashString;
    }
}
