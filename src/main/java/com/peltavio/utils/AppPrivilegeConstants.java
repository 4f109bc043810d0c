package com.peltavio.utils;

/**
 * Preference keys shared between screens.
 */
public class AppPrivilegeConstants {

    /** Comma-joined ids of the diaries picked for a new post (String). */
    public static final String CREATE_CLASS_SELECTED_STUDENT = "createClassSelectedStudent";
    /** How many diaries were picked (int). */
    public static final String CREATE_DIARY_SELECTED_COUNT = "createDiarySelectedCount";

    /** Bus tracking (Trakkerz) ids of the school. */
    public static final String TRAKKERZ_CLIENT_ID = "trakkerzClientId";
    public static final String TRAKKERZ_INSTITUTION_ID = "trakkerzInstitutionId";
    public static final String TRAKKERZ_PARENT_CODE = "trakkerzParentCode";
    public static final String TRAKKERZ_DRIVER_CODE = "trakkerzDriverCode";
}
