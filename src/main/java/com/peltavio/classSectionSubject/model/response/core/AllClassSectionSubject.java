/*
 * Links a class section to a subject through its own id; three read-only int ids, each 0 unless
 * filled.
 */
package com.peltavio.classSectionSubject.model.response.core;

public class AllClassSectionSubject {
    private int classSectionSubjectId;
    private int classSectionId;
    private int subjectId;

    public int getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public int getClassSectionId() {
        return classSectionId;
    }

    public int getSubjectId() {
        return subjectId;
    }
}
