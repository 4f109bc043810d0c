/*
 * Holds a pairing of a parent id with a student id, exposed only through getters.
 */
package com.peltavio.studentParentDetails.model.response.core;

public class StudentParentIds {
    private int parentId;
    private int studentId;

    public int getParentId() {
        return parentId;
    }

    public int getStudentId() {
        return studentId;
    }
}
