/*
 * Wraps a status flag and the list of AllSubject entries; both are read only through getters.
 */
package com.peltavio.subjects.model.response.wrapper;

import com.peltavio.subjects.model.response.core.AllSubject;

import java.util.List;

public class AllSubjectResponse {
    private boolean isOk;
    private List<AllSubject> allSubjectList;

    public boolean getOk() {
        return isOk;
    }

    public List<AllSubject> getAllSubjectList() {
        return allSubjectList;
    }
}
