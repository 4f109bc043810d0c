/*
 * Maps the login answer: a success flag, a message and a hash string, then LoginResponseDetails
 * with the user, the privilege list, tokens, module and SMS switches and another limit. Every
 * class here has only getters, so data is reached through chains of them. For example, the
 * signed-in user is getLoginResponseDetails().getUserDetails().getUserDetails(): the outer
 * getUserDetails returns the LoginUserDetails wrapper, and only its own getUserDetails returns
 * UserDetails.
 */
package com.peltavio.login.models.wrapper;

import com.peltavio.login.models.core.Diaries;
import com.peltavio.login.models.core.UserDetails;
import com.peltavio.login.models.core.UserPrivileges;

import java.util.List;

/** Answer of the login call. */
public class LoginResponse {
    private boolean isOk;
    private String message;
    private String hashString;
    /**
     * Declared without a default, so it is null until filled; check it before following the getter
     * chains.
     */
    private LoginResponseDetails loginResponseDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public String getHashString() {
        return hashString;
    }

    public LoginResponseDetails getLoginResponseDetails() {
        return loginResponseDetails;
    }

    /**
     * Everything a successful login returns. authToken, accessToken and refreshToken are three
     * separate strings, and nothing here links one to another.
     */
    public static class LoginResponseDetails {
        private LoginUserDetails userDetails;
        /**
         * One UserPrivileges per entry. To find a feature's rights, scan the list comparing
         * getFeatures().getFeatureId(), because nothing here indexes the list by id.
         */
        private List<UserPrivileges> userPrivilege;
        private String authToken;
        /**
         * Modules and SmsPrivileges are objects holding booleans; reading a flag through a null
         * Modules throws, so check the object first.
         */
        private Modules modules;
        private SmsPrivileges smsPrivileges;
        /**
         * These tokens come from the login call, which LoginRestClient sends without any token.
         */
        private String accessToken;
        private String refreshToken;
        /**
         * A long with no unit stated in this code; confirm the unit before turning it into an
         * expiry time.
         */
        private long expiresIn;
        private OtherPrivilages otherPrivilages;

        public LoginUserDetails getUserDetails() {
            return userDetails;
        }

        public List<UserPrivileges> getUserPrivilege() {
            return userPrivilege;
        }

        public String getAuthToken() {
            return authToken;
        }

        public Modules getModules() {
            return modules;
        }

        public SmsPrivileges getSmsPrivileges() {
            return smsPrivileges;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public long getExpiresIn() {
            return expiresIn;
        }

        public OtherPrivilages getOtherPrivilages() {
            return otherPrivilages;
        }
    }

    /**
     * The user wrapper: the UserDetails itself plus the parent-child link, the diaries and the
     * user's class section, any of which may be null.
     */
    public static class LoginUserDetails {
        private UserDetails userDetails;
        private ParentChildDetail parentChildDetail;
        /**
         * Each Diaries wraps a DiaryDetails, so a diary's name is
         * diaries.get(i).getDiaryDetails().getDiaryName().
         */
        private List<Diaries> diaries;
        private UserClassSectionDetails userClassSectionDetails;

        public UserDetails getUserDetails() {
            return userDetails;
        }

        public ParentChildDetail getParentChildDetail() {
            return parentChildDetail;
        }

        public List<Diaries> getDiaries() {
            return diaries;
        }

        public UserClassSectionDetails getUserClassSectionDetails() {
            return userClassSectionDetails;
        }
    }

    /**
     * Links the account to a student through the numeric studentId and a ChildDetails.
     */
    public static class ParentChildDetail {
        private int studentId;
        private ChildDetails childDetails;

        public int getStudentId() {
            return studentId;
        }

        public ChildDetails getChildDetails() {
            return childDetails;
        }
    }

    /**
     * Carries only the name; the student's id sits one level up, in ParentChildDetail.
     */
    public static class ChildDetails {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The user's class section: an int id plus a ClassSection holding the class and section ids.
     */
    public static class UserClassSectionDetails {
        private int classSectionId;
        private ClassSection classSection;

        public int getClassSectionId() {
            return classSectionId;
        }

        public ClassSection getClassSection() {
            return classSection;
        }
    }

    /**
     * classId and sectionId are strings here, while DiaryDetails keeps them as ints, so comparing
     * the two needs a conversion. For example, Integer.parseInt("7") == diary.getClassId() when
     * the diary's class is 7; parseInt throws on an id that is not numeric.
     */
    public static class ClassSection {
        private String classId;
        private String sectionId;

        public String getClassId() {
            return classId;
        }

        public String getSectionId() {
            return sectionId;
        }
    }

    /** Which modules the school has. */
    public static class Modules {
        /**
         * Each flag is a plain field returned by its getter. The getters follow three naming
         * styles (isHasX, hasX, has_x), so search by field name, not by getter prefix, when adding
         * a check.
         */
        private boolean hasAdvanceAttendanceModule;
        private boolean hasAssignmentModule;
        private boolean hasBusTrackModule;
        private boolean hasCelebrationsModule;
        private boolean hasScholarFiles;
        private boolean hasBirthdayModule;
        private boolean hasMarksModule;
        private boolean hasPayFeeModule;
        private boolean hasSyllabusModule;
        private boolean hasPlacementModule;
        private boolean hasLibrary;
        /**
         * has_teachingAssistant and has_teachingAssistant_tab are separate flags with separate
         * getters; either can be true without the other.
         */
        private boolean has_teachingAssistant;
        private boolean has_teachingAssistant_tab;
        private boolean has_vawme_tab;
        private boolean has_competitions_tab;
        /**
         * Normal and advance attendance are likewise two independent flags, not one choice.
         */
        private boolean hasNormalAttendanceModule;
        private boolean hasUploadBasicGrade;
        private boolean hasUploadCombinedGrade;
        private boolean hasFeedApproval;
        private boolean hasMessageApproval;
        private boolean hasTimeTable;
        private boolean hasLpModule;
        private boolean has_elm;
        private boolean has_examination;
        private boolean has_group_attendance;
        private boolean has_expense;
        private boolean has_admissions;
        private boolean hasLeave;
        private boolean has_teacherManagement;
        private boolean has_online_payment;
        private boolean hasRFID;

        public boolean isHasAdvanceAttendanceModule() {
            return hasAdvanceAttendanceModule;
        }

        public boolean isHasAssignmentModule() {
            return hasAssignmentModule;
        }

        public boolean isHasBusTrackModule() {
            return hasBusTrackModule;
        }

        public boolean hasCelebrationsModule() {
            return hasCelebrationsModule;
        }

        public boolean hasScholarFiles() {
            return hasScholarFiles;
        }

        public boolean hasBirthdayModule() {
            return hasBirthdayModule;
        }

        public boolean isHasMarksModule() {
            return hasMarksModule;
        }

        public boolean isHasPayFeeModule() {
            return hasPayFeeModule;
        }

        public boolean hasSyllabusModule() {
            return hasSyllabusModule;
        }

        public boolean isHasPlacementModule() {
            return hasPlacementModule;
        }

        public boolean isHasLibrary() {
            return hasLibrary;
        }

        public boolean isHas_teachingAssistant() {
            return has_teachingAssistant;
        }

        public boolean has_teachingAssistant_tab() {
            return has_teachingAssistant_tab;
        }

        public boolean has_vawme_tab() {
            return has_vawme_tab;
        }

        public boolean has_competitions_tab() {
            return has_competitions_tab;
        }

        public boolean isHasNormalAttendanceModule() {
            return hasNormalAttendanceModule;
        }

        public boolean isHasUploadBasicGrade() {
            return hasUploadBasicGrade;
        }

        public boolean isHasUploadCombinedGrade() {
            return hasUploadCombinedGrade;
        }

        public boolean isHasFeedApproval() {
            return hasFeedApproval;
        }

        public boolean isHasMessageApproval() {
            return hasMessageApproval;
        }

        public boolean hasTimeTable() {
            return hasTimeTable;
        }

        public boolean isHasLpModule() {
            return hasLpModule;
        }

        public boolean isHas_elm() {
            return has_elm;
        }

        public boolean isHas_examination() {
            return has_examination;
        }

        public boolean isHas_group_attendance() {
            return has_group_attendance;
        }

        public boolean isHas_expense() {
            return has_expense;
        }

        public boolean isHas_admissions() {
            return has_admissions;
        }

        public boolean hasLeave() {
            return hasLeave;
        }

        public boolean isHas_teacherManagement() {
            return has_teacherManagement;
        }

        public boolean has_online_payment() {
            return has_online_payment;
        }

        public boolean isHasRFID() {
            return hasRFID;
        }
    }

    /** Which feed types may also go out by SMS. */
    public static class SmsPrivileges {
        /**
         * One switch per feed type; each is a primitive boolean, so it reads false when never set.
         */
        private boolean announcement;
        private boolean poll;
        private boolean event;
        private boolean link;
        private boolean job;
        private boolean assignment;
        private boolean quiz;
        private boolean simple_post;
        private boolean picture;
        private boolean video;
        private boolean file;

        public boolean isAnnouncement() {
            return announcement;
        }

        public boolean isPoll() {
            return poll;
        }

        public boolean isEvent() {
            return event;
        }

        public boolean isLink() {
            return link;
        }

        public boolean isJob() {
            return job;
        }

        public boolean isAssignment() {
            return assignment;
        }

        public boolean isQuiz() {
            return quiz;
        }

        public boolean isSimple_post() {
            return simple_post;
        }

        public boolean isPicture() {
            return picture;
        }

        public boolean isVideo() {
            return video;
        }

        public boolean isFile() {
            return file;
        }
    }

    public static class OtherPrivilages {
        /**
         * A string, not a number: parse it before comparing it with a file's size, and note that
         * no unit is stated here.
         */
        private String audioFileMaxSize;

        public String getAudioFileMaxSize() {
            return audioFileMaxSize;
        }
    }
}
