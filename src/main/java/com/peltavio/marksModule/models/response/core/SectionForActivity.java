/*
 * One section of a class in the activity tree, holding its test heads. It has only getters, so its
 * values come from the parsed answer.
 */
package com.peltavio.marksModule.models.response.core;

public class SectionForActivity {

    private long id;
    private String name;
    private TestHeadForActivity[] testHeadForActivities;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TestHeadForActivity[] getTestHeadForActivities() {
        return testHeadForActivities;
    }
}
