/*
 * Pairs a class section subject id with the names of the class and section it belongs to. All
 * three fields have a setter and none has a getter.
 */
package com.peltavio.databaseHelper.models;

/** A class section subject with its class and section names. */
public class ClassSectionSubject {
    private String className;
    private String sectionName;
    private int classSectionSubjectId;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setClassSectionSubjectId(int classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }
}
