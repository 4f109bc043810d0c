package com.peltavio.attendanceModule.advanceAttendance.ClassSection;

/** A label: name such as "Class_Label" and its value. */
public class ClassSectionInnerResponse {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
