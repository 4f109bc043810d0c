/*
 * Wraps a status flag and a list of AllUserClassSection links. getOk returns the flag, and the
 * list getter returns the stored list as it is.
 */
package com.peltavio.userClassSection.model.response.wrapper;

import com.peltavio.userClassSection.model.response.core.AllUserClassSection;

import java.util.List;

public class AllUserClassSectionResponse {
    private boolean isOk;
    private List<AllUserClassSection> allUserClassSectionList;

    public boolean getOk() {
        return isOk;
    }

    public List<AllUserClassSection> getAllUserClassSectionList() {
        return allUserClassSectionList;
    }
}
