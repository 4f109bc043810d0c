package com.peltavio.attendanceModule.advanceAttendance.models.Period;

/** A period of the school day. */
public class ResponseObject {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
