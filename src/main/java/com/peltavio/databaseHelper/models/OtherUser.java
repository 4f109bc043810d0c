/*
 * Holds a found user's id, name, designation and profile picture. Every field has a setter and
 * none has a getter, so an instance is built field by field.
 */
package com.peltavio.databaseHelper.models;

/** A user of another type, from search_users. */
public class OtherUser {
    private int userId;
    private String userName;
    private String userDesignation;
    private String userProfilePicture;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserDesignation(String userDesignation) {
        this.userDesignation = userDesignation;
    }

    public void setUserProfilePicture(String userProfilePicture) {
        this.userProfilePicture = userProfilePicture;
    }
}
