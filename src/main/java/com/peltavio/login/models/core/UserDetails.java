/*
 * Read-only record of the signed-in user: numeric ids for the user, school, user type and current
 * academic year, profile and contact strings, and a nested ChildClassSectionDetails with a roll
 * number and class name.
 */
package com.peltavio.login.models.core;

/** The signed-in user as the login response gives it. */
public class UserDetails {
    private int userId;
    private int schoolId;
    private int userTypeId;
    private int currentAcademicYearId;
    private String userName;
    private String password;
    private String profileName;
    private String userProfilePicture;
    private String schoolName;
    private String mobileNumber;
    private String userDesignation;
    /**
     * Typed Object, so its shape is whatever the parser puts there; check the runtime type before
     * casting.
     */
    private Object referralCodes;
    private String userEmailId;
    /**
     * A raw string; this class does no date parsing.
     */
    private String userDateOfBirth;
    private ChildClassSectionDetails childClassSectionDetails;

    public int getUserId() {
        return userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public int getCurrentAcademicYearId() {
        return currentAcademicYearId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getUserProfilePicture() {
        return userProfilePicture;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUserDesignation() {
        return userDesignation;
    }

    public Object getReferralCodes() {
        return referralCodes;
    }

    public String getUserEmailId() {
        return userEmailId;
    }

    public String getUserDateOfBirth() {
        return userDateOfBirth;
    }

    /**
     * Starts null and may stay null; check it before reading rollNumber or class_name.
     */
    public ChildClassSectionDetails getChildClassSectionDetails() {
        return childClassSectionDetails;
    }

    public static class ChildClassSectionDetails {
        private String rollNumber;
        /**
         * The underscore name is kept in both the field and its getter, getClass_name.
         */
        private String class_name;

        public String getRollNumber() {
            return rollNumber;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
