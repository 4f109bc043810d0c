/*
 * A section's id and name as strings, with plain accessors and no validation of either value.
 */
package com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core;

public class Section {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
