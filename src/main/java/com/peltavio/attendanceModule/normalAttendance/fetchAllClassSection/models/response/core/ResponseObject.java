/*
 * One entry of the class-section list: the class, the section and the class-section's own id, each
 * a nested object that stays null unless filled from outside, since there are no setters.
 */
package com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core;

/** A class section with its class and section. */
public class ResponseObject {
    private Class classDetails;
    private Section sectionDetails;
    private ClassSectionDetails classSectionDetails;

    public Class getClassDetails() {
        return classDetails;
    }

    public Section getSectionDetails() {
        return sectionDetails;
    }

    public ClassSectionDetails getClassSectionDetails() {
        return classSectionDetails;
    }

    /**
     * Carries only the class-section id, as a string.
     */
    public static class ClassSectionDetails {
        private String id;

        public String getId() {
            return id;
        }
    }
}
