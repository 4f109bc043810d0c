/*
 * A serializable bean for one user's card. It holds numeric ids, names, login and contact details,
 * class placement, a linked student and parent, and a DiaryDetails list, each with a plain getter
 * and setter and no checks. Being Serializable lets it travel in an Intent or Bundle. Serializing
 * succeeds only if the list and its DiaryDetails entries are serializable too.
 */
package com.peltavio.profile.model;

import com.peltavio.login.models.core.DiaryDetails;

import java.io.Serializable;
import java.util.List;

/**
 * A user's card as stored locally (search_users / accounts), handed to the profile screens.
 */
public class Profile implements Serializable {

    /**
     * Ids are long here, while userTypeId is an int; InboxResponse keeps the user type as text
     * instead.
     */
    private long userId;
    private int userTypeId;
    private String name;
    private String designation;
    private String userName;
    private String password;
    private String mobileNumber;
    private String emailAddress;
    /**
     * Text with no format enforced; the setter stores whatever it is given.
     */
    private String dateOfBirth;
    /**
     * Stored as given; no URL is built from it in this class.
     */
    private String profilePicture;
    /**
     * Class and section names are kept as separate strings.
     */
    private String className;
    private String classSectionName;
    /**
     * Text, so leading zeros or letters in a roll number are kept.
     */
    private String rollNumber;
    private String studentName;
    private String parentName;
    /**
     * The linked student and parent ids default to 0 until their setters run.
     */
    private long studentId;
    private long parentId;
    /**
     * Null until setDiaryList is called, so getDiaryList may return null.
     */
    private List<DiaryDetails> diaryList;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassSectionName() {
        return classSectionName;
    }

    public void setClassSectionName(String classSectionName) {
        this.classSectionName = classSectionName;
    }

    public String getRollNumber() {
        return rollNumber;
    }

    public void setRollNumber(String rollNumber) {
        this.rollNumber = rollNumber;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public List<DiaryDetails> getDiaryList() {
        return diaryList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it change this profile.
     */
    public void setDiaryList(List<DiaryDetails> diaryList) {
        this.diaryList = diaryList;
    }
}
