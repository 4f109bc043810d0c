/*
 * Answer wrapper for fetchClassSectionTestHeadForActivity: the isOk flag and the class tree, whose
 * getter has a different name from its responseObject field.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.peltavio.marksModule.models.response.core.ClassDetailForActivity;

public class FetchCSSTestHeadsForActivityOutput {

    private boolean isOk;
    private ClassDetailForActivity[] responseObject;

    public boolean isOk() {
        return isOk;
    }

    public ClassDetailForActivity[] getClassDetailForActivities() {
        return responseObject;
    }
}
