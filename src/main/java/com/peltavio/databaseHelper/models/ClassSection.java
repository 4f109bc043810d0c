/*
 * Links a class to a section through a class section id; all three ids can only be read, through
 * getters.
 */
package com.peltavio.databaseHelper.models;

/** Row of table class_sections. */
public class ClassSection {
    private int class_id;
    private int section_id;
    private int class_section_id;

    public int getSection_id() {
        return section_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public int getClass_section_id() {
        return class_section_id;
    }
}
