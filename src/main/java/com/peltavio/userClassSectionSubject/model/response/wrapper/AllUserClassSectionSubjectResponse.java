/*
 * Wraps a status flag with a list of AllUserClassSectionSubject links. getOk returns the flag, and
 * the list getter hands back the stored list itself, not a copy.
 */
package com.peltavio.userClassSectionSubject.model.response.wrapper;

import com.peltavio.userClassSectionSubject.model.response.core.AllUserClassSectionSubject;

import java.util.List;

public class AllUserClassSectionSubjectResponse {
    private boolean isOk;
    private List<AllUserClassSectionSubject> allUserClassSectionSubjectList;

    public boolean getOk() {
        return isOk;
    }

    public List<AllUserClassSectionSubject> getAllUserClassSectionSubjectList() {
        return allUserClassSectionSubjectList;
    }
}
