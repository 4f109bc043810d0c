/*
 * Wraps a status flag and a list of StudentParentIds. getOk returns the flag, and the list is null
 * if it was never set.
 */
package com.peltavio.studentParentDetails.model.response.wrapper;

import com.peltavio.studentParentDetails.model.response.core.StudentParentIds;

import java.util.List;

public class StudentParentIdsListResponse {
    private boolean isOk;
    private List<StudentParentIds> studentParentIdsList;

    public boolean getOk() {
        return isOk;
    }

    public List<StudentParentIds> getStudentParentIdsList() {
        return studentParentIdsList;
    }
}
