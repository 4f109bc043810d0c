/*
 * Mutable holder of one student's attendance for a date: user, class, section and subject ids plus
 * per-period statuses, set and read through plain accessors with no checks.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceUpload;

import java.util.List;

/** Period-wise attendance of one student on a date. */
public class UserAttendance {
    /**
     * Each id stays 0 until its setter runs.
     */
    private long user_id;
    private long class_id;
    private long class_section_id;
    /**
     * The date is kept as text exactly as given; no format is enforced.
     */
    private String attendance_date;
    /**
     * Statuses are strings; this class sets no allowed values.
     */
    private List<String> present_status;
    private List<String> periods;
    private long class_section_subject_id;

    public long getUser_id() {
        return user_id;
    }

    public long getClass_id() {
        return class_id;
    }

    public long getClass_section_id() {
        return class_section_id;
    }

    public String getAttendance_date() {
        return attendance_date;
    }

    public List<String> getPresent_status() {
        return present_status;
    }

    public List<String> getPeriods() {
        return periods;
    }

    public long getClass_section_subject_id() {
        return class_section_subject_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setClass_id(long class_id) {
        this.class_id = class_id;
    }

    public void setClass_section_id(long class_section_id) {
        this.class_section_id = class_section_id;
    }

    public void setAttendance_date(String attendance_date) {
        this.attendance_date = attendance_date;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list change this
     * record too.
     */
    public void setPresent_status(List<String> present_status) {
        this.present_status = present_status;
    }

    public void setPeriods(List<String> periods) {
        this.periods = periods;
    }

    public void setClass_section_subject_id(long class_section_subject_id) {
        this.class_section_subject_id = class_section_subject_id;
    }
}
