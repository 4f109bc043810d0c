/*
 * Generic reply with a success flag and a message; only getters, no setters.
 */
package com.peltavio.attendanceModule.normalAttendance.model.response.core;

public class DefaultResponse {
    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
