/*
 * Holds one diary member: the group and user ids plus the user's name, type id, designation and
 * profile photo. Only the two ids can be read back here; the other four fields have setters but no
 * getters.
 */
package com.peltavio.databaseHelper.models;

/** A member of a diary, joined with the user row. */
public class GroupMember {
    private int group_id;
    private int user_id;
    private String name;
    private int userTypeId;
    private String designation;
    private String profilePhoto;

    public int getGroup_id() {
        return group_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }
}
