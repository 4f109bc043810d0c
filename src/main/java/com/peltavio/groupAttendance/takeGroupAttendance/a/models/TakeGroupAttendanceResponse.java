/*
 * Answer to saving attendance: a success flag and a message, both read-only.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.models;

public class TakeGroupAttendanceResponse {

    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
