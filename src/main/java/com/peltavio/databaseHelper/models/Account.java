/*
 * Plain record of one saved account, with an empty constructor for filling by setters and a full
 * one taking values in field order; nothing is checked.
 */
package com.peltavio.databaseHelper.models;

/** A signed-in account kept for switching (table account). */
public class Account {
    /**
     * loginUserId and userId are both kept; this class does not relate them.
     */
    private int loginUserId;
    private int userId;
    private String userName;
    private String password;
    private String profileName;
    /**
     * The photo is a string as given; no format is assumed.
     */
    private String profilePhoto;

    /**
     * Leaves ints at 0 and strings null until setters run.
     */
    public Account() {
    }

    /**
     * Argument order matches field order; the three adjacent strings userName, password and
     * profileName are easy to swap by mistake.
     */
    public Account(int loginUserId, int userId, String userName, String password, String profileName, String profilePhoto) {
        this.loginUserId = loginUserId;
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.profileName = profileName;
        this.profilePhoto = profilePhoto;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public int getUserId() {
        return userId;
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

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }
}
