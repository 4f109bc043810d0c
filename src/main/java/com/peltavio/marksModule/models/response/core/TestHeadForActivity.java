/*
 * One test head within a section of the activity tree, with the activities listed under it.
 */
package com.peltavio.marksModule.models.response.core;

public class TestHeadForActivity {

    private long id;
    private String name;
    private ActivityDetail[] activityDetail;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ActivityDetail[] getActivityDetail() {
        return activityDetail;
    }
}
