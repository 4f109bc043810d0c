/*
 * Joins a class section id with its class and section ids and names. Every field has a setter and
 * none has a getter, so an instance is filled field by field and read by other means.
 */
package com.peltavio.databaseHelper.models;

/** A class section with its class and section names. */
public class ClassSectionName {
    private int class_section_id;
    private int class_id;
    private String class_name;
    private int section_id;
    private String section_name;

    public void setClass_section_id(int class_section_id) {
        this.class_section_id = class_section_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }
}
