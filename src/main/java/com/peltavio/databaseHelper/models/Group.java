/*
 * Describes one diary with the ids of its owner, school, class, section and class section subject,
 * its name and description, and a selection flag for the picker. Both constructors leave
 * isSelected false; only setIsSelected changes it.
 */
package com.peltavio.databaseHelper.models;

/** A diary (table groups); isSelected is the selection state on the diary picker. */
public class Group {
    private int userId;
    private int schoolId;
    private int groupId;
    private int classId;
    private int sectionId;
    private int classSectionSubjectId;
    private String groupName;
    private String description;
    private boolean isSelected;

    /**
     * Leaves ids at 0 and strings null; schoolId, classId and sectionId have no setters, so an
     * instance built this way keeps them at 0.
     */
    public Group() {
    }

    /**
     * Sets every field except isSelected, taking the arguments in the order the fields are
     * declared.
     */
    public Group(int userId, int schoolId, int groupId, int classId, int sectionId, int classSectionSubjectId, String groupName, String description) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.groupId = groupId;
        this.classId = classId;
        this.sectionId = sectionId;
        this.classSectionSubjectId = classSectionSubjectId;
        this.groupName = groupName;
        this.description = description;
    }

    public int getUserId() {
        return userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getGroupId() {
        return groupId;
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

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setClassSectionSubjectId(int classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Changes only the in-memory flag; no other field depends on it.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
