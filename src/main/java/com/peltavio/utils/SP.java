package com.peltavio.utils;

import android.database.Cursor;

/**
 * Typed reads of the signed-in session. The session is stored as Strings in
 * AppUtils.sharedpreferences; these give the numbers, 0 when a value is missing.
 */
public class SP {

    public static long USER_ID() {
        return number("userId");
    }

    public static long SCHOOL_ID() {
        return number("schoolId");
    }

    public static int USER_TYPE_ID() {
        return (int) number("userTypeId");
    }

    public static int ACADEMIC_YEAR_ID() {
        return (int) number("academicYearId");
    }

    /** The student of the session: the user for a student, the child for a parent. */
    public static long CHILD_ID() {
        return number("childId");
    }

    public static long STUDENT_ID() {
        return number("childId");
    }

    public static String PROFILE_NAME() {
        return strValue("name");
    }

    public static String strValue(String key) {
        return AppUtils.sharedpreferences == null ? "" : AppUtils.sharedpreferences.getString(key, "");
    }

    /** Class of the signed-in user as stored with the user at login, e.g. "KG - A"; "" if none. */
    public static String USER_CLASS_NAME() {
        String className = "";
        try (Cursor cursor = AppUtils.databaseHandler.getReadableDatabase()
                .rawQuery("SELECT class_name FROM users WHERE user_id = ?", new String[]{String.valueOf(USER_ID())})) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                className = cursor.getString(0);
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e, "SP.USER_CLASS_NAME");
        }
        return className;
    }

    private static long number(String key) {
        try {
            return Long.parseLong(strValue(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
