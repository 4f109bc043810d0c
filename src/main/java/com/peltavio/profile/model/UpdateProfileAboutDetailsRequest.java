/*
 * Carries a user's contact details as the body of api/updateProfileAboutDetails. The fields are
 * private and have no getters, so Gson's reflection is their only reader and each JSON key is the
 * field's own name.
 */
package com.peltavio.profile.model;

/**
 * Contact details update; dateOfBirth is "yyyy-MM-dd", countryCode e.g. "+91".
 */
public class UpdateProfileAboutDetailsRequest {

    /**
     * These four ids are numeric, so they go out as JSON numbers, unlike the string ids of the
     * account-details request.
     */
    private long userId;
    private long schoolId;
    private int userTypeId;
    private int academicYearId;
    private String countryCode;
    private String mobileNumber;
    private String emailAddress;
    private String dateOfBirth;
    private String meetingLink;

    public UpdateProfileAboutDetailsRequest(long userId, long schoolId, int userTypeId, int academicYearId, String countryCode, String mobileNumber, String emailAddress, String dateOfBirth, String meetingLink) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userTypeId = userTypeId;
        this.academicYearId = academicYearId;
        this.countryCode = countryCode;
        this.mobileNumber = mobileNumber;
        this.emailAddress = emailAddress;
        this.dateOfBirth = dateOfBirth;
        this.meetingLink = meetingLink;
    }
}
