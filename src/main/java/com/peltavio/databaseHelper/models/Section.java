/*
 * Holds one section: id, name, academic year id and the class section id that ties it to a class.
 * Id and name can be read and set; classSectionId is write-only and the year id read-only.
 */
package com.peltavio.databaseHelper.models;

/** Row of table sections. */
public class Section {
    private int section_id;
    private String section_name;
    private int academic_year_id;
    private int classSectionId;

    public int getSection_id() {
        return section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public int getAcademic_year_id() {
        return academic_year_id;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public void setClassSectionId(int classSectionId) {
        this.classSectionId = classSectionId;
    }
}
