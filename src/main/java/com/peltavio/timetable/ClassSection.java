package com.peltavio.timetable;

/** A class section the user teaches, with its class and section names (time table). */
public class ClassSection {
    private String className;
    private String sectionName;
    private int classSectionId;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setClassSectionId(int classSectionId) {
        this.classSectionId = classSectionId;
    }
}
