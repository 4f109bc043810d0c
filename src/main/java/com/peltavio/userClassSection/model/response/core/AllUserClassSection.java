/*
 * Links a user id to a class section id; only getters expose the two values.
 */
package com.peltavio.userClassSection.model.response.core;

public class AllUserClassSection {
    private int classSectionId;
    private int userId;

    public int getClassSectionId() {
        return classSectionId;
    }

    public int getUserId() {
        return userId;
    }
}
