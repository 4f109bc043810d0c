package com.peltavio.profile.model;

/**
 * Profile picture change. publicId is the uploaded photo's URL ("" when removed);
 * profilePicRemoved is "Y" or "N".
 */
public class UpdateProfilePicRequest {

    private String userId;
    private String userTypeId;
    private String schoolId;
    private String academicYearId;
    private String publicId;
    private String profilePicRemoved;
    public long loggedInUserId;
    public int loggedInUserTypeId;

    public UpdateProfilePicRequest(String userId, String userTypeId, String schoolId, String academicYearId, String publicId, String profilePicRemoved) {
        this.userId = userId;
        this.userTypeId = userTypeId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.publicId = publicId;
        this.profilePicRemoved = profilePicRemoved;
    }
}
