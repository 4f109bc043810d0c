package com.peltavio.databaseHelper.models;

/** The parent and student ids of the signed-in user. */
public class ParentChildDetails {
    private int parentId;
    private int studentId;

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
