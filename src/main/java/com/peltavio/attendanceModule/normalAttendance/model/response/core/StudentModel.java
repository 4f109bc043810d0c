/*
 * Row data for one student on an attendance list: ids, names, photo, roll number and attendance
 * status, written through setters; this class exposes no getters.
 */
package com.peltavio.attendanceModule.normalAttendance.model.response.core;

/** A student on an attendance list. */
public class StudentModel {
    /**
     * Ids are ints here, while UserAttendance holds its ids as long.
     */
    private int userId;
    private String studentName;
    /**
     * The photo is stored as the string given.
     */
    private String profilePhoto;
    /**
     * Roll number is text, so values need not be numeric.
     */
    private String rollNo;
    private String parentName;
    private String groupName;
    private int classId;
    private int classSectionId;
    private int classSectionSubjectId;
    /**
     * Status is free text; no set of values is enforced here.
     */
    private String attendanceStatus;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassSectionId(int classSectionId) {
        this.classSectionId = classSectionId;
    }

    public void setClassSectionSubjectId(int classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }
}
