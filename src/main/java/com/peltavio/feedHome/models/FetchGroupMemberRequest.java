/*
 * Holds the diary ids, school id, academic year id and a hash string, all as strings and fixed at
 * construction.
 */
package com.peltavio.feedHome.models;

public class FetchGroupMemberRequest {
    private String diaryIds;
    private String schoolId;
    private String academicYearId;
    private String hashString;

    public FetchGroupMemberRequest(String diaryIds, String schoolId, String academicYearId, String hashString) {
        this.diaryIds = diaryIds;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.hashString = hashString;
    }
}
