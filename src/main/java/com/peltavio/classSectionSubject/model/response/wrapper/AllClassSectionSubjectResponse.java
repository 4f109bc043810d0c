/*
 * Its success getter is named getOk rather than isOk, so callers must use that name; the list
 * getter returns the stored list.
 */
package com.peltavio.classSectionSubject.model.response.wrapper;

import com.peltavio.classSectionSubject.model.response.core.AllClassSectionSubject;

import java.util.List;

public class AllClassSectionSubjectResponse {
    private boolean isOk;
    private List<AllClassSectionSubject> allClassSectionSubjectList;

    public boolean getOk() {
        return isOk;
    }

    public List<AllClassSectionSubject> getAllClassSectionSubjectList() {
        return allClassSectionSubjectList;
    }
}
