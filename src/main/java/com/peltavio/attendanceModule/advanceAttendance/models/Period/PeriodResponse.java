/*
 * Reply with a success flag, a list of periods and a hash string; fields are only read, never set
 * here.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.Period;

import java.util.List;

public class PeriodResponse {
    private boolean isOk;
    private List<ResponseObject> responseObject;
    private String hashString;

    public boolean isOk() {
        return isOk;
    }

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    public String getHashString() {
        return hashString;
    }
}
