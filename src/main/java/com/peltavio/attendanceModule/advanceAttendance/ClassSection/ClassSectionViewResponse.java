/*
 * Holds the list of name-value labels; the getter hands out the stored list itself, so changes to
 * it show here.
 */
package com.peltavio.attendanceModule.advanceAttendance.ClassSection;

import java.util.List;

/** Answer of the institution labels call. */
public class ClassSectionViewResponse {
    private List<ClassSectionInnerResponse> classSectionInnerResponseArrayList;

    public List<ClassSectionInnerResponse> getClassSectionInnerResponseArrayList() {
        return classSectionInnerResponseArrayList;
    }
}
