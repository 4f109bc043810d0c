/*
 * Links a user id to a class-section-subject id, with getters as the only access to both values.
 */
package com.peltavio.userClassSectionSubject.model.response.core;

public class AllUserClassSectionSubject {
    private int classSectionSubjectId;
    private int userId;

    public int getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public int getUserId() {
        return userId;
    }
}
