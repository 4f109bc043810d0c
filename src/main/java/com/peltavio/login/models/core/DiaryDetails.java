/*
 * Holds one diary's ids, name and description; because it is Serializable, it can travel whole in
 * an Intent extra or a Bundle.
 */
package com.peltavio.login.models.core;

import java.io.Serializable;

/** A diary: its id, class, section, subject mapping and name. */
public class DiaryDetails implements Serializable {
    private int diaryId;
    private int classId;
    private int sectionId;
    private int classSectionSubjectId;
    private String diaryName;
    private String description;

    public int getDiaryId() {
        return diaryId;
    }

    public int getClassId() {
        return classId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public String getDiaryName() {
        return diaryName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only the id and name have setters; class, section, subject mapping and description stay as
     * received.
     */
    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }

    public void setDiaryName(String diaryName) {
        this.diaryName = diaryName;
    }
}
