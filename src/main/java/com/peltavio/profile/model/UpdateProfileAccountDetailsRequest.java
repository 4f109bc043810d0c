/*
 * Body of api/updateProfileAccountDetails, written by Gson straight from its private fields.
 */
package com.peltavio.profile.model;

public class UpdateProfileAccountDetailsRequest {

    /**
     * All four ids are Strings here, so they go out as JSON strings such as "12", not as numbers.
     */
    private String userId;
    private String schoolId;
    private String userTypeId;
    private String academicYearId;
    private String username;
    private String password;

    public UpdateProfileAccountDetailsRequest(String userId, String schoolId, String userTypeId, String academicYearId, String username, String password) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userTypeId = userTypeId;
        this.academicYearId = academicYearId;
        this.username = username;
        this.password = password;
    }
}
