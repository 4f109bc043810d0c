/*
 * Holds one subject's id and name, exposed only through getters.
 */
package com.peltavio.subjects.model.response.core;

public class AllSubject {
    private int subjectId;
    private String subjectName;

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
