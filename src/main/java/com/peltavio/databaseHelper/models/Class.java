/*
 * Holds one class row: id, name and academic year id. Id and name can be read and set; the
 * academic year id has a getter but no setter.
 */
package com.peltavio.databaseHelper.models;

/** Row of table classes. */
public class Class {
    private int class_id;
    private String class_name;
    private int academic_year_id;

    public int getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public int getAcademic_year_id() {
        return academic_year_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
