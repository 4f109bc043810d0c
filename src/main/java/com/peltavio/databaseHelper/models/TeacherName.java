/*
 * Pairs a teacher with one subject: subject id and name, teacher id and name, and a profile
 * picture. A teacher of several subjects takes one instance per subject; every field is write-only
 * here.
 */
package com.peltavio.databaseHelper.models;

/** A teacher with the subject taught. */
public class TeacherName {
    private int subjectId;
    private String subjectName;
    private int teacherId;
    private String teacherName;
    private String profilePicture;

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
