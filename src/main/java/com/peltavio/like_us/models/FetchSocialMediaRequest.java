/*
 * Request body naming the school; set the id before sending it.
 */
package com.peltavio.like_us.models;

public class FetchSocialMediaRequest {
    private String schoolId;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
