/*
 * Id and name of one activity, the innermost level of the tree in the
 * fetchClassSectionTestHeadForActivity answer.
 */
package com.peltavio.marksModule.models.response.core;

public class ActivityDetail {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
