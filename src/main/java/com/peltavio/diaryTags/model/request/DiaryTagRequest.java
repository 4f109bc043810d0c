/*
 * Carries a school id as a string, set once in the constructor and without accessors.
 */
package com.peltavio.diaryTags.model.request;

public class DiaryTagRequest {
    private String schoolId;

    public DiaryTagRequest(String schoolId) {
        this.schoolId = schoolId;
    }
}
