package com.peltavio.studentDetails.models;

/**
 * One entry of the student details list, e.g. "Document".
 */
public class StudentDocumentView {

    private final String title;

    public StudentDocumentView(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
