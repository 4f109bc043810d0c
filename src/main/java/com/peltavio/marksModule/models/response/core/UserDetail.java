/*
 * Student header fields of a mark sheet, all strings and read-only. MarksheetCustomizations has
 * matching show switches for roll number, admission number and each parent's name.
 */
package com.peltavio.marksModule.models.response.core;

/**
 * The student a mark sheet belongs to.
 */
public class UserDetail {

    private String userName;
    private String userRollNo;
    private String userClass;
    private String userSection;
    private String admissionNumber;
    private String fathersName;
    private String mothersName;

    public String getUserName() {
        return userName;
    }

    public String getUserRollNo() {
        return userRollNo;
    }

    public String getUserClass() {
        return userClass;
    }

    public String getUserSection() {
        return userSection;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public String getFathersName() {
        return fathersName;
    }

    public String getMothersName() {
        return mothersName;
    }
}
