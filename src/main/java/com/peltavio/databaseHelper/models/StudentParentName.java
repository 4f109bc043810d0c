/*
 * Holds one student of a class section: name, roll number, student id, the parent's id and a
 * profile picture. The roll number is a string, so it can hold non-numeric values; every field is
 * write-only here.
 */
package com.peltavio.databaseHelper.models;

/** A student of a class section with the parent id. */
public class StudentParentName {
    private String child_name;
    private String class_roll_number;
    private int student_id;
    private int parent_id;
    private String profilePicture;

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public void setClass_roll_number(String class_roll_number) {
        this.class_roll_number = class_roll_number;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
