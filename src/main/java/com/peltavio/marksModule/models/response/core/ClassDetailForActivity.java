/*
 * One class in the fetchClassSectionTestHeadForActivity answer, with its sections. The array is
 * returned as stored, not copied.
 */
package com.peltavio.marksModule.models.response.core;

public class ClassDetailForActivity {

    private long id;
    private String name;
    private SectionForActivity[] sectionForActivities;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SectionForActivity[] getSectionForActivities() {
        return sectionForActivities;
    }
}
