/*
 * Holds the signed-in user's profile row: ids for the user, school, user type and academic year,
 * the login name and password, and personal, contact and class details. It can be built empty and
 * filled through setters, or built at once with the 23-argument constructor, whose parameters
 * follow the field order. Every field has a getter, but privileges, parent_name and class_name
 * have no setters, so only the full constructor can give them a value.
 */
package com.peltavio.databaseHelper.models;

/** Row of table users: the signed-in user. */
public class User {
    private int user_id;
    private int school_id;
    private int user_type_id;
    private String username;
    private int academic_year_id;
    private String password;
    private String name;
    private String email;
    /**
     * Kept as text; no date format is checked here, so whatever string the caller sets is returned
     * unchanged.
     */
    private String dob;
    private String qualification;
    private String designation;
    private String about;
    private String gender;
    private String address;
    private String city;
    private String state;
    /**
     * A string rather than a number, so leading zeros, spaces and a plus sign survive as written.
     */
    private String mobile_number;
    private String website;
    private String profile_photo;
    private String class_roll_number;
    /**
     * A single string with no parsing in this class; it can be set only through the full
     * constructor.
     */
    private String privileges;
    private String parent_name;
    private String class_name;

    /**
     * Empty instance: ints start at 0 and strings at null until setters run; privileges,
     * parent_name and class_name stay null because they have no setters.
     */
    public User() {
    }

    /**
     * Assigns each argument to the field of the same name. The arguments are positional, so
     * swapping two of the same type, such as name and email, still compiles but stores each value
     * in the other's field.
     */
    public User(int user_id, int school_id, int user_type_id, String username, int academic_year_id, String password, String name, String email, String dob, String qualification, String designation, String about, String gender, String address, String city, String state, String mobile_number, String website, String profile_photo, String class_roll_number, String privileges, String parent_name, String class_name) {
        this.user_id = user_id;
        this.school_id = school_id;
        this.user_type_id = user_type_id;
        this.username = username;
        this.academic_year_id = academic_year_id;
        this.password = password;
        this.name = name;
        this.email = email;
        this.dob = dob;
        this.qualification = qualification;
        this.designation = designation;
        this.about = about;
        this.gender = gender;
        this.address = address;
        this.city = city;
        this.state = state;
        this.mobile_number = mobile_number;
        this.website = website;
        this.profile_photo = profile_photo;
        this.class_roll_number = class_roll_number;
        this.privileges = privileges;
        this.parent_name = parent_name;
        this.class_name = class_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public int getUser_type_id() {
        return user_type_id;
    }

    public String getUsername() {
        return username;
    }

    public int getAcademic_year_id() {
        return academic_year_id;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getDob() {
        return dob;
    }

    public String getQualification() {
        return qualification;
    }

    public String getDesignation() {
        return designation;
    }

    public String getAbout() {
        return about;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getWebsite() {
        return website;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public String getClass_roll_number() {
        return class_roll_number;
    }

    public String getPrivileges() {
        return privileges;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public void setUser_type_id(int user_type_id) {
        this.user_type_id = user_type_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAcademic_year_id(int academic_year_id) {
        this.academic_year_id = academic_year_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public void setClass_roll_number(String class_roll_number) {
        this.class_roll_number = class_roll_number;
    }
}
