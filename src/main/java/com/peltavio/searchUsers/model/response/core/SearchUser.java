/*
 * A plain holder of one user's search details: private fields with getters and setters and no
 * checks, so an unset String reads null and an unset int reads 0.
 */
package com.peltavio.searchUsers.model.response.core;

/** A user of the school as the user search gives it. */
public class SearchUser {
    /**
     * id is an int, so 0 is also what an unset id reads as.
     */
    private int id;
    private String name;
    private String designation;
    /**
     * userTypeId is a plain int; this class maps no type numbers to names.
     */
    private int userTypeId;
    /**
     * Kept exactly as set; no URL is built from it here.
     */
    private String profilePhoto;
    private String userName;
    private String password;
    private String parentName;
    private String childName;
    /**
     * className and sectionName are separate fields, and nothing here joins them.
     */
    private String className;
    private String sectionName;
    private String rollNumber;
    private String emailAddress;
    private String mobileNumber;
    /**
     * dateOfBirth is a String, so no date format is checked or parsed here.
     */
    private String dateOfBirth;
    /**
     * parentId and studentId have setters but no getters in this class.
     */
    private int parentId;
    private int studentId;

    /**
     * Each getter returns the stored value as is, null or 0 when never set.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getParentName() {
        return parentName;
    }

    public String getChildName() {
        return childName;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * rollNumber is a String, so a value such as "07" keeps its leading zero.
     */
    public String getRollNumber() {
        return rollNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Setters store without validation, so a null or empty String replaces the old value.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setRollNumber(String rollNumber) {
        this.rollNumber = rollNumber;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
