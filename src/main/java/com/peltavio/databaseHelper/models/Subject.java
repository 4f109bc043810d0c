/*
 * Holds one subject: id, name, academic year id and the class section subject id that links it to
 * a class section. Every field has a setter and none has a getter.
 */
package com.peltavio.databaseHelper.models;

/** Row of table subjects. */
public class Subject {
    private int subject_id;
    private String subject_name;
    private int academic_year_id;
    private int classSectionSubjectId;

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setAcademic_year_id(int academic_year_id) {
        this.academic_year_id = academic_year_id;
    }

    public void setClassSectionSubjectId(int classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }
}
