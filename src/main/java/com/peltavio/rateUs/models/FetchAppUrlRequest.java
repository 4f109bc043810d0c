/*
 * Body of api/fetchAppUrl: only the school id, set after construction.
 */
package com.peltavio.rateUs.models;

public class FetchAppUrlRequest {
    private String schoolId;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
