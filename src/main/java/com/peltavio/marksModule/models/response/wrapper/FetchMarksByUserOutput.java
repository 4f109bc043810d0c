/*
 * Answer wrapper for fetchMarksByUser: isOk, a message, and the student rows from responseObject,
 * which getStudentMarksDetails returns as stored, not copied.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.core.StudentMarksDetail;

import java.util.List;

public class FetchMarksByUserOutput {

    private boolean isOk;
    private String message;
    private List<StudentMarksDetail> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<StudentMarksDetail> getStudentMarksDetails() {
        return responseObject;
    }
}
