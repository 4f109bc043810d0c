/*
 * Keeps an on-device SQLite copy of synced data: classes, sections, subjects and their mappings,
 * users, groups and members, feeds, offline attendance, active exams and answers, saved accounts,
 * pending posts, logs and diary tags. Network results come in through the add methods, most of
 * which delete the current account's rows and reinsert the new list inside one transaction.
 * Screens read the data back through joins whose cursor columns are read by position, so the
 * column order in onCreate is part of each reader's contract. Many tables carry a
 * logged_in_user_id or user_id column that keeps rows of several signed-in accounts apart, taken
 * from the shared-preferences "userId" string or from SP.USER_ID().
 */
package com.peltavio.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceUpload.UserAttendance;
import com.peltavio.attendanceModule.advanceAttendance.models.AttendanceStatus.AttendanceInfo;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.ResponseObject;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel;
import com.peltavio.classSectionSubject.model.response.core.AllClassSectionSubject;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.databaseHelper.models.ClassSection;
import com.peltavio.databaseHelper.models.ClassSectionName;
import com.peltavio.databaseHelper.models.ClassSectionSubject;
import com.peltavio.databaseHelper.models.FeedComment;
import com.peltavio.databaseHelper.models.FeedCommentLike;
import com.peltavio.databaseHelper.models.FeedContent;
import com.peltavio.databaseHelper.models.FeedFavourite;
import com.peltavio.databaseHelper.models.FeedFile;
import com.peltavio.databaseHelper.models.FeedGroup;
import com.peltavio.databaseHelper.models.FeedLink;
import com.peltavio.databaseHelper.models.FeedPoll;
import com.peltavio.databaseHelper.models.FeedQuiz;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.databaseHelper.models.NormalAttendance;
import com.peltavio.databaseHelper.models.OtherUser;
import com.peltavio.databaseHelper.models.ParentChildDetails;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.databaseHelper.models.Section;
import com.peltavio.databaseHelper.models.StudentParentName;
import com.peltavio.databaseHelper.models.Subject;
import com.peltavio.databaseHelper.models.TeacherName;
import com.peltavio.databaseHelper.models.User;
import com.peltavio.databaseHelper.models.UserLog;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.filter.Option;
import com.peltavio.feedPost.model.OfflineFeed;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.groupMembers.model.response.core.GroupMember;
import com.peltavio.login.models.core.DiaryDetails;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.profile.model.Profile;
import com.peltavio.searchUsers.model.response.core.SearchUser;
import com.peltavio.selectDiaries.models.ClassViewData;
import com.peltavio.selectDiaries.models.Diary;
import com.peltavio.selectDiaries.models.DiaryViewData;
import com.peltavio.studentParentDetails.model.response.core.StudentParentIds;
import com.peltavio.subjects.model.response.core.AllSubject;
import com.peltavio.userClassSection.model.response.core.AllUserClassSection;
import com.peltavio.userClassSectionSubject.model.response.core.AllUserClassSectionSubject;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * As a SQLiteOpenHelper, onCreate runs when the database file is first created and onUpgrade runs
 * when DATABASE_VERSION is above the version stored on the device. Either one is triggered by the
 * first getReadableDatabase or getWritableDatabase call, not by the constructor, so schema work
 * happens lazily on whichever thread first touches the database.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 72;
    // Database Name
    private static final String DATABASE_NAME = "peltavioDatabase";
    /**
     * Primary-key column name shared by two tables: in normal_attendance it holds the
     * class-section-plus-date key built in addAttendance, and in pending_feeds it holds the id
     * chosen by the caller of insertOfflineFeedToDB.
     */
    private static final String KEY_ID = "id";

    //classes table name
    private static final String CLASSES = "classes";
    //classes table columns
    private static final String CLASS_ID = "class_id";
    /**
     * Column used by classes, sections, subjects, class_section_subject, users and feeds;
     * fetchFeedListFromDb filters cached feeds by it, so feeds saved under one academic year are
     * not returned for another.
     */
    private static final String ACADEMIC_YEAR_ID = "academic_year_id";

    //sections table name
    private static final String SECTIONS = "sections";
    //sections table columns
    private static final String SECTION_ID = "section_id";

    //class_section table name
    private static final String CLASS_SECTIONS = "class_sections";
    //class_section table columns
    private static final String CLASS_SECTION_ID = "class_section_id";

    //subject table name
    private static final String SUBJECTS = "subjects";
    private static final String SUBJECT_ID = "subject_id";
    /**
     * Public, unlike most column names, and used as a NOT NULL column of attendance_register, so
     * any row written there must supply it.
     */
    public static final String CLASS_SECTION_NAME = "class_section_name";

    //class_section_subject table
    private static final String CLASS_SECTION_SUBJECT = "class_section_subject";
    /**
     * Key of the class_section_subject mapping; the groups table, user_class_section_subject, the
     * offline attendance table and attendance_register all refer to it, which is how groups and
     * attendance are tied back to a class section and a subject.
     */
    private static final String CLASS_SECTION_SUBJECT_ID = "class_section_subject_id";

    //user_class_section table
    private static final String USER_CLASS_SECTION = "user_class_section";

    //user_class_section_subject table
    private static final String USER_CLASS_SECTION_SUBJECT = "user_class_section_subject";

    private static final String PERIODS = "periods";
    private static final String PERIOD_ID = "period_id";
    private static final String PERIOD_NAME = "period_name";
    /**
     * Stored in periods, groups, users and diary_tag; getPeriodList filters by it, while
     * addPeriods and addDiaryTag clear their tables without looking at it.
     */
    private static final String SCHOOL_ID = "school_id";

    private static final String PARENT_CHILD_DETAILS = "parent_child_details";
    private static final String PARENT_ID = "parent_id";
    private static final String STUDENT_ID = "student_id";

    private static final String GROUPS = "groups";
    private static final String GROUP_ID = "group_id";
    private static final String GROUP_NAME = "group_name";

    private static final String GROUP_MEMBERS = "group_members";

    private static final String FEEDS = "feeds";
    private static final String FEED_ID = "feed_id";
    /**
     * Reused with different meanings: in most tables it is the owning or referenced user, in
     * classes, sections and subjects it holds the signed-in account id passed by the caller, and
     * in account it is the TEXT primary key.
     */
    private static final String USER_ID = "user_id";

    private static final String FEED_FAVOURITES = "feed_favourites";

    private static final String FEED_LIKES = "feed_likes";

    private static final String FEED_SHARE = "feed_share";

    private static final String FEED_COMMENTS = "feed_comments";
    /**
     * Copied into feed_comments, feed_contents and feed_files; nothing in these methods reads it
     * back, so its meaning rests on the values callers supply.
     */
    private static final String FEED_TYPE_ID = "feed_type_id";
    private static final String COMMENTS_COUNT = "comments_count";
    private static final String LIKE_COUNT = "like_count";
    private static final String SHARE_COUNT = "share_count";

    private static final String USERS = "users";
    private static final String USER_TYPE_ID = "user_type_id";

    private static final String FEED_GROUPS = "feed_groups";

    private static final String FEED_COMMENT_LIKES = "feed_comment_likes";

    private static final String FEED_CONTENTS = "feed_contents";

    private static final String FEED_FILES = "feed_files";

    private static final String FEED_IMAGES = "feed_images";

    private static final String FEED_LINKS = "feed_links";

    private static final String FEED_VIDEOS = "feed_videos";

    private static final String FEED_POLLS = "feed_polls";

    private static final String PENDING_FEEDS = "pending_feeds";

    private static final String SEARCH_USERS = "search_users";
    /**
     * Tables with this column hold rows for several signed-in accounts side by side. The refresh
     * methods delete only the rows that match the current account before reinserting, so the
     * copies kept for other accounts survive a refresh.
     */
    private static final String LOGGED_IN_USER_ID = "logged_in_user_id";

    private static final String FEED_QUIZ = "feed_quiz";

    private static final String USER_LOGS = "user_logs";
    private static final String USER_LOG_COUNT = "user_log_count";
    private static final String ACTION_PLACE = "action_place";
    private static final String ACTION = "action";
    /**
     * Column of user_logs declared TEXT NOT NULL; getAllUSerLogs orders by it as text, so the
     * order is chronological only if the stored strings sort that way character by character.
     */
    private static final String TIME_SPAM = "time_spam";
    private static final String APP_VERSION = "app_version";
    private static final String PHONE_MODEL_NAME = "phone_model_name";
    private static final String ANDROID_VERSION = "android_version";
    /**
     * NOT NULL integer flag in user_logs; addUserLogs copies it from UserLog, and because of the
     * constraint a missing value makes that insert fail.
     */
    private static final String IS_UPLOADED = "is_uploaded";

    private static final String NORMAL_ATTENDANCE = "normal_attendance";
    private static final String ATTENDANCE_LIST = "attendance_list";
    private static final String ATTENDANCE_DATE = "attendance_date";
    /**
     * TEXT NOT NULL column of normal_attendance set from NormalAttendance.getIsAttendanceUpload;
     * addAttendance rewrites it together with the list on every save of the same key.
     */
    private static final String ATTENDANCE_UPLOADED = "is_attendance_uploaded";

    private static final String ACCOUNT = "account";
    public static final String LOGIN_USER_ID = "login_user_id";
    public static final String USER_NAME = "user_name";
    public static final String PASSWORD = "password";
    public static final String PROFILE_NAME = "profile_name";
    public static final String PROFILE_PHOTO = "profile_photo";

    /**
     * Holds one row per student per period for advance attendance. addAdvanceAttendance writes it,
     * getOfflineAdvanceAttendance and getAllStudentByClassSectionSubjectId read it, and
     * updateAttendanceUploadStatus marks its rows as uploaded.
     */
    public static final String TABLE_OFFLINE_ATTENDANCE = "table_offline_attendance";
    public static final String ATTENDANCE_STATUS = "attendance_status";
    public static final String CHECKIN_TIME = "checkin_time";
    public static final String DATE = "date";
    public static final String ATTENDANCE_TIMESTAMP = "attendance_time_stamp";
    /**
     * Defaults to 0 on insert. getOfflineAdvanceAttendance returns only rows still at 0, and
     * updateAttendanceUploadStatus moves every row at 0 to 1, so 0 and 1 are the only states these
     * methods use.
     */
    public static final String ATTENDANCE_UPLOAD_STATUS = "attendance_upload_status";
    public static final String STUDENT_ROLL_NUMBER = "student_roll_number";

    public static final String ATTENDANCE_REGISTER = "attendance_register";
    public static final String STUDENT_NAME = "student_name";

    /**
     * Active exams are keyed by exam_id alone, with user_id as a plain column, so one exam id has
     * a single row on the device whichever account saved it.
     */
    private static final String ACTIVE_EXAM_TABLE = "active_examinations";
    private static final String EXAM_ANSWERS_TABLE = "examinations_answers";

    private static final String DIARY_TAG = "diary_tag";
    private static final String DIARY_TAG_ID = "tag_id";
    /**
     * The tag name column is what getDiaryTagData sorts on, case-insensitively, and title-cases on
     * the way out.
     */
    private static final String DIARY_TAG_NAME = "tag_name";

    /**
     * Set to true inside onUpgrade and never cleared in this class; being public and static, other
     * code can check whether an upgrade ran in this process.
     */
    public static boolean HAS_DB_UPGRADED = false;
    /**
     * Set only when the stored version was below 65, together with the extra drops in onUpgrade;
     * otherwise it keeps its default false.
     */
    public static boolean isAppUpgradedFromCertainVersion;

    /**
     * Public, so callers can build extra helpers besides the shared one from getInstance; each
     * helper instance manages its own connection to the same database file.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized lazy singleton stored in AppUtils.databaseHandler. The application context is
     * kept rather than the one passed in, so an Activity context does not stay referenced for the
     * life of the app, and after the first call the context argument is ignored.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        if (AppUtils.databaseHandler == null) {
            AppUtils.databaseHandler = new DatabaseHandler(context.getApplicationContext());
        }
        return AppUtils.databaseHandler;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, which lets onUpgrade call onCreate after dropping
        // only some tables: dropped tables are rebuilt with the layout below, while kept tables
        // keep their rows and their old layout, so a column added here reaches existing installs
        // only if that table is also dropped in onUpgrade.
        String CREATE_CLASSES_TABLE = "CREATE TABLE IF NOT EXISTS " + CLASSES + " ( " +
                CLASS_ID + " INTEGER, " +
                "class_name" + " TEXT, " +
                ACADEMIC_YEAR_ID + " INTEGER, " +
                USER_ID + " TEXT " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_CLASSES_TABLE);
        db.execSQL(CREATE_CLASSES_TABLE);

        // sections has no key, so its rows are unique only through the delete-then-insert refresh
        // and the id list kept in addSections.
        String CREATE_SECTIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + SECTIONS + " ( " +
                SECTION_ID + " INTEGER, " +
                "section_name" + " TEXT, " +
                ACADEMIC_YEAR_ID + " INTEGER,  " +
                USER_ID + " TEXT " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_SECTIONS_TABLE);
        db.execSQL(CREATE_SECTIONS_TABLE);

        // No primary key or unique constraint, so one class_section_id can be stored once per
        // signed-in account; joins that do not filter by logged_in_user_id may then match several
        // rows, which several readers collapse with DISTINCT.
        String CREATE_CLASS_SECTIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + CLASS_SECTIONS + " ( " +
                CLASS_SECTION_ID + " INTEGER, " +
                CLASS_ID + " INTEGER, " +
                SECTION_ID + " INTEGER, " +
                LOGGED_IN_USER_ID + " TEXT " +
                ") ";
        db.execSQL(CREATE_CLASS_SECTIONS_TABLE);

        // subjects has no key and addSubject never clears it, so repeated syncs store repeated
        // rows; getAllSubjectForFeedFilter hides them with DISTINCT.
        String CREATE_SUBJECTS_TABLE = "CREATE TABLE IF NOT EXISTS " + SUBJECTS + " ( " +
                SUBJECT_ID + " INTEGER, " +
                "subject_name" + " TEXT, " +
                ACADEMIC_YEAR_ID + " INTEGER, " +
                "credits" + " TEXT,  " +
                USER_ID + "  TEXT " +
                " ) ";
        db.execSQL(CREATE_SUBJECTS_TABLE);

        // The mapping from class section and subject to class_section_subject_id;
        // addClassSectionSubject refreshes it per account and most subject and diary joins pass
        // through it.
        String CREATE_CLASS_SECTION_SUBJECT_TABLE = "CREATE TABLE IF NOT EXISTS " + CLASS_SECTION_SUBJECT + " ( " +
                CLASS_SECTION_SUBJECT_ID + " INTEGER, " +
                CLASS_SECTION_ID + " INTEGER, " +
                SUBJECT_ID + " INTEGER," +
                ACADEMIC_YEAR_ID + " INTEGER, " +
                LOGGED_IN_USER_ID + " TEXT " +
                " ) ";
        db.execSQL(CREATE_CLASS_SECTION_SUBJECT_TABLE);

        // user_id is UNIQUE over the whole table, not per logged_in_user_id, so a row for a user
        // already stored under another account is rejected; SQLiteDatabase.insert reports such a
        // conflict by returning -1 instead of throwing, so the insert loop in addUserClassSection
        // carries on.
        String CREATE_USER_CLASS_SECTION_TABLE = "CREATE TABLE IF NOT EXISTS " + USER_CLASS_SECTION + " ( _index INTEGER PRIMARY KEY AUTOINCREMENT , " +
                CLASS_SECTION_ID + " INTEGER, " +
                USER_ID + " INTEGER UNIQUE, " +
                LOGGED_IN_USER_ID + " TEXT " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_USER_CLASS_SECTION_TABLE);
        db.execSQL(CREATE_USER_CLASS_SECTION_TABLE);

        // row_id is only a surrogate key; nothing stops the same class_section_subject_id and user
        // pair from being stored twice, and the refresh relies on deleting the account's rows
        // first.
        String CREATE_USER_CLASS_SECTION_SUBJECT_TABLE = "CREATE TABLE IF NOT EXISTS " + USER_CLASS_SECTION_SUBJECT + " ( row_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CLASS_SECTION_SUBJECT_ID + " INTEGER , " +
                USER_ID + " INTEGER, " +
                LOGGED_IN_USER_ID + " TEXT " +
                " ) ";
        db.execSQL(CREATE_USER_CLASS_SECTION_SUBJECT_TABLE);

        // period_id is the primary key, so addPeriods cannot store the same period id twice even
        // for different schools.
        String CREATE_PERIODS_TABLE = "CREATE TABLE IF NOT EXISTS " + PERIODS + " ( " +
                PERIOD_ID + " INTEGER PRIMARY KEY, " +
                PERIOD_NAME + " TEXT, " +
                SCHOOL_ID + " INTEGER " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_PERIODS_TABLE);
        db.execSQL(CREATE_PERIODS_TABLE);

        // Links each parent id to a student id per account; several joins use it in both
        // directions, student to parent and parent to student.
        String CREATE_PARENT_CHILD_DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS " + PARENT_CHILD_DETAILS + " ( " +
                PARENT_ID + " INTEGER, " +
                STUDENT_ID + " INTEGER, " +
                LOGGED_IN_USER_ID + " TEXT " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_PARENT_CHILD_DETAILS_TABLE);
        db.execSQL(CREATE_PARENT_CHILD_DETAILS_TABLE);

        // group_id is the primary key, which lets addGroup upsert with CONFLICT_REPLACE;
        // getDiaryLists and getDiaryOthersData read rows by position in this column order.
        String CREATE_GROUPS_TABLE = "CREATE TABLE IF NOT EXISTS " + GROUPS + " ( " +
                GROUP_ID + " INTEGER PRIMARY KEY, " +
                SCHOOL_ID + " INTEGER, " +
                USER_ID + " INTEGER, " +
                CLASS_ID + " INTEGER, " +
                SECTION_ID + " INTEGER, " +
                CLASS_SECTION_SUBJECT_ID + " INTEGER, " +
                GROUP_NAME + " TEXT, " +
                "description" + " TEXT " +
                " ) ";
        db.execSQL(CREATE_GROUPS_TABLE);

        // Membership rows are stored per account and have no key, so duplicates are prevented only
        // by addGroupsMember clearing the account's rows first.
        String CREATE_GROUP_MEMBERS_TABLE = "CREATE TABLE IF NOT EXISTS " + GROUP_MEMBERS + " ( " +
                GROUP_ID + " INTEGER, " +
                USER_ID + " INTEGER, " +
                LOGGED_IN_USER_ID + " TEXT " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_GROUP_MEMBERS_TABLE);
        db.execSQL(CREATE_GROUP_MEMBERS_TABLE);

        // Each feed is stored whole as Gson JSON in feed_object, keyed by feed_id; user_id and
        // academic_year_id are copied out only so fetchFeedListFromDb can filter on them.
        String CREATE_FEEDS_TABLE = "CREATE TABLE IF NOT EXISTS " + FEEDS + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                USER_ID + " INTEGER, " +
                ACADEMIC_YEAR_ID + " INTEGER, " +
                "feed_object" + " TEXT )";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEEDS_TABLE);
        db.execSQL(CREATE_FEEDS_TABLE);

        // feed_favourites, feed_likes and feed_share all use feed_id as their only key, so each
        // holds at most one row per feed regardless of user_id.
        String CREATE_FEED_FAVOURITES_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_FAVOURITES + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                USER_ID + " INTEGER " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_FAVOURITES_TABLE);
        db.execSQL(CREATE_FEED_FAVOURITES_TABLE);

        String CREATE_FEED_LIKES_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_LIKES + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                USER_ID + " INTEGER " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_LIKES_TABLE);
        db.execSQL(CREATE_FEED_LIKES_TABLE);

        String CREATE_FEED_SHARE_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_SHARE + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                USER_ID + " INTEGER " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_SHARE_TABLE);
        db.execSQL(CREATE_FEED_SHARE_TABLE);

        // Keyed by feed_comment_id, so one feed can have many comments while a repeated comment id
        // is rejected.
        String CREATE_FEED_COMMENTS_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_COMMENTS + " ( " +
                FEED_ID + " INTEGER, " +
                USER_ID + " INTEGER, " +
                FEED_TYPE_ID + " INTEGER, " +
                "comment" + " TEXT, " +
                "comment_likes_count" + " INTEGER, " +
                "feed_comment_id" + " INTEGER PRIMARY KEY " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_COMMENTS_TABLE);
        db.execSQL(CREATE_FEED_COMMENTS_TABLE);

        // Several readers index this table by position: getAllUserInfo, getSingleSearchUser and
        // fetchChildNameOfParent expect 0 user_id, 3 username, 5 password, 6 name, 16
        // mobile_number, 18 profile_photo, 19 class_roll_number, 21 parent_name and 22 class_name,
        // so adding a column anywhere but the end shifts those readers.
        String CREATE_USERS_TABLE = "CREATE TABLE IF NOT EXISTS " + USERS + " ( " +
                USER_ID + " INTEGER PRIMARY KEY, " +
                SCHOOL_ID + " INTEGER, " +
                USER_TYPE_ID + " INTEGER, " +
                "username" + " TEXT, " +
                ACADEMIC_YEAR_ID + " INTEGER, " +
                PASSWORD + " TEXT, " +
                "name" + " TEXT, " +
                "email" + " TEXT, " +
                "dob" + " TEXT, " +
                "qualification" + " TEXT, " +
                "designation" + " TEXT, " +
                "about" + " TEXT, " +
                "gender" + " TEXT, " +
                "address" + " TEXT, " +
                "city" + " TEXT, " +
                "state" + " TEXT, " +
                "mobile_number" + " TEXT, " +
                "website" + " TEXT, " +
                PROFILE_PHOTO + " TEXT, " +
                "class_roll_number" + " TEXT, " +
                "privileges" + " TEXT, " +
                "parent_name" + " TEXT, " +
                "class_name" + " TEXT " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_USERS_TABLE);
        db.execSQL(CREATE_USERS_TABLE);

        // One group per feed, since feed_id is the key.
        String CREATE_FEED_GROUPS_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_GROUPS + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                GROUP_ID + " INTEGER " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_GROUPS_TABLE);
        db.execSQL(CREATE_FEED_GROUPS_TABLE);

        // Keyed by feed_comment_id only, so each comment can hold a single like row.
        String CREATE_FEED_COMMENT_LIKES_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_COMMENT_LIKES + " ( " +
                "feed_comment_id" + " INTEGER PRIMARY KEY, " +
                FEED_ID + " INTEGER, " +
                USER_ID + " INTEGER " +
                ")";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_COMMENT_LIKES_TABLE);
        db.execSQL(CREATE_FEED_COMMENT_LIKES_TABLE);

        // from_date and to_date are declared DATETIME but receive the toString text of the model's
        // date objects in addFeedContent.
        String CREATE_FEED_CONTENTS_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_CONTENTS + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                "from_date" + " DATETIME, " +
                "to_date" + " DATETIME, " +
                "from_time" + " TEXT, " +
                "to_time" + " TEXT, " +
                "title" + " TEXT, " +
                "description" + " TEXT, " +
                "has_files" + " INTEGER, " +
                "has_images" + " INTEGER, " +
                "has_links" + " INTEGER, " +
                "has_video" + " INTEGER, " +
                FEED_TYPE_ID + " INTEGER, " +
                "location" + " TEXT " +
                ")";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_CONTENTS_TABLE);
        db.execSQL(CREATE_FEED_CONTENTS_TABLE);

        String CREATE_FEED_FILES_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_FILES + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                FEED_TYPE_ID + " INTEGER, " +
                "file_path" + " TEXT " +
                ")";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_FILES_TABLE);
        db.execSQL(CREATE_FEED_FILES_TABLE);

        String CREATE_FEED_LINKS_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_LINKS + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                "link_url" + " TEXT " +
                ")";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_LINKS_TABLE);
        db.execSQL(CREATE_FEED_LINKS_TABLE);

        String CREATE_FEED_VIDEOS_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_VIDEOS + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                "video_url" + " TEXT " +
                ")";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_VIDEOS_TABLE);
        db.execSQL(CREATE_FEED_VIDEOS_TABLE);

        // Poll options are kept as a single text value exactly as FeedPoll returns them.
        String CREATE_FEED_POLLS_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_POLLS + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                "poll_question" + " TEXT, " +
                "poll_options" + " TEXT " +
                ")";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_POLLS_TABLE);
        db.execSQL(CREATE_FEED_POLLS_TABLE);

        String CREATE_FEED_QUIZ_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_QUIZ + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                "quiz_question" + " TEXT, " +
                "quiz_options" + " TEXT, " +
                "quiz_correct_answer" + " TEXT " +
                ")";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_QUIZ_TABLE);
        db.execSQL(CREATE_FEED_QUIZ_TABLE);

        String CREATE_FEED_IMAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + FEED_IMAGES + " ( " +
                FEED_ID + " INTEGER PRIMARY KEY, " +
                "image_urls" + " TEXT " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_FEED_IMAGES_TABLE);
        db.execSQL(CREATE_FEED_IMAGES_TABLE);

        // primary_key_id combines the account id and the user id (see addUserListToDatabase),
        // letting the same user exist once per account. Positional readers expect 2 user_id, 3
        // name, 4 designation, 5 user_type_id, 6 profile_photo, 7 user_name, 8 parent_name, 9
        // child_name, 10 class_name, 11 section_name, 12 class_roll_number, 13 mobile_number, 14
        // email, 15 password and 16 dob.
        String CREATE_SEARCH_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + SEARCH_USERS + " ( " +
                "primary_key_id TEXT  NOT NULL PRIMARY KEY, " +
                LOGGED_IN_USER_ID + " TEXT, " +
                USER_ID + " INTEGER, " +
                "name" + " TEXT, " +
                "designation" + " TEXT, " +
                USER_TYPE_ID + " INTEGER, " +
                PROFILE_PHOTO + " TEXT, " +
                "user_name TEXT, " +
                "parent_name" + " TEXT, " +
                "child_name" + " TEXT, " +
                "class_name" + " TEXT, " +
                "section_name" + " TEXT, " +
                "class_roll_number" + " TEXT, " +
                "mobile_number" + " TEXT, " +
                "email" + " TEXT, " +
                PASSWORD + " TEXT, " +
                "dob" + " TEXT " +
                ")";
        Log.d("TABLE CREATION SCRIPT", CREATE_SEARCH_USER_TABLE);
        db.execSQL(CREATE_SEARCH_USER_TABLE);

        // user_log_count is the AUTOINCREMENT key, so ids keep rising even after the table is
        // emptied; getAllUSerLogs skips position 0 for that reason.
        String CREATE_USER_LOG_TABLE = "" +
                " CREATE TABLE IF NOT EXISTS " + USER_LOGS + " ( " +
                " user_log_count INTEGER PRIMARY KEY AUTOINCREMENT, " +
                USER_ID + " INTEGER, " +
                ACTION_PLACE + " TEXT NOT NULL, " +
                ACTION + " TEXT NOT NULL, " +
                TIME_SPAM + " TEXT NOT NULL, " +
                APP_VERSION + " TEXT NOT NULL, " +
                PHONE_MODEL_NAME + " TEXT NOT NULL, " +
                ANDROID_VERSION + " TEXT NOT NULL, " +
                IS_UPLOADED + " INTEGER NOT NULL " +
                ") ";
        Log.d("TABLE CREATION SCRIPT", CREATE_USER_LOG_TABLE);
        db.execSQL(CREATE_USER_LOG_TABLE);

        // id is the TEXT key built in addAttendance from class section and date; all columns are
        // NOT NULL.
        String CREATE_NORMAL_ATTENDANCE_TABLE = "" +
                " CREATE TABLE IF NOT EXISTS " + NORMAL_ATTENDANCE + " ( " +
                "id TEXT NOT NULL PRIMARY KEY, " +
                CLASS_SECTION_ID + " INTEGER NOT NULL, " +
                ATTENDANCE_DATE + " TEXT NOT NULL, " +
                ATTENDANCE_LIST + " TEXT NOT NULL," +
                ATTENDANCE_UPLOADED + " TEXT NOT NULL " +
                ") ";

        db.execSQL(CREATE_NORMAL_ATTENDANCE_TABLE);

        String CREATE_ATTENDANCE_REGISTER_TABLE = "" +
                " CREATE TABLE IF NOT EXISTS " + ATTENDANCE_REGISTER + " ( " +
                STUDENT_ID + " TEXT NOT NULL, " +
                STUDENT_NAME + " INTEGER NOT NULL, " +
                CLASS_SECTION_ID + " TEXT NOT NULL, " +
                DATE + " TEXT NOT NULL," +
                ATTENDANCE_STATUS + " TEXT NOT NULL," +
                CLASS_SECTION_SUBJECT_ID + " TEXT NOT NULL," +
                CLASS_SECTION_NAME + " TEXT NOT NULL " +
                ") ";

        db.execSQL(CREATE_ATTENDANCE_REGISTER_TABLE);

        // In getAllStudentByClassSectionSubjectId this table is selected with .*, so its twelve
        // columns land at positions 4 to 15 of that query in exactly this order; inserting a
        // column here shifts every later position that method reads.
        String CREATE_OFFLINE_ATTENDANCE_TABLE = "" +
                " CREATE TABLE IF NOT EXISTS " + TABLE_OFFLINE_ATTENDANCE + " ( " +
                USER_ID + " INTEGER NOT NULL, " +
                CLASS_ID + " INTEGER, " +
                CLASS_SECTION_ID + " INTEGER, " +
                DATE + " TEXT, " +
                CHECKIN_TIME + " TEXT, " +
                ATTENDANCE_STATUS + " TEXT, " +
                PERIOD_ID + " INTEGER, " +
                ATTENDANCE_TIMESTAMP + " TIMESTAMP, " +
                ATTENDANCE_UPLOAD_STATUS + " TEXT DEFAULT 0," +
                CLASS_SECTION_SUBJECT_ID + " INTEGER," +
                SUBJECT_ID + " INTEGER," +
                STUDENT_ROLL_NUMBER + " TEXT " +
                " ) ";

        db.execSQL(CREATE_OFFLINE_ATTENDANCE_TABLE);

        // user_id is the TEXT primary key, so saving the same account again replaces it;
        // getAllAccountList reads positions 0 to 5 in this order.
        String CREATE_ACCOUNTS_TABLE = "" +
                " CREATE TABLE IF NOT EXISTS " + ACCOUNT + " ( " +
                LOGIN_USER_ID + " INTEGER NOT NULL, " +
                USER_ID + " TEXT NOT NULL PRIMARY KEY, " +
                USER_NAME + " TEXT NOT NULL," +
                PASSWORD + " TEXT NOT NULL," +
                PROFILE_NAME + " TEXT," +
                PROFILE_PHOTO + " TEXT " +
                ") ";
        Log.d("TABLE CREATION SCRIPT", CREATE_ACCOUNTS_TABLE);
        db.execSQL(CREATE_ACCOUNTS_TABLE);

        // id is supplied by the caller, not generated, and status is free text compared literally
        // by the pending-feed methods.
        String CREATE_PENDING_FEEDS_TABLE = "" +
                " CREATE TABLE IF NOT EXISTS " + PENDING_FEEDS + " ( " +
                "id INTEGER PRIMARY KEY, " +
                "feed_object" + " TEXT NOT NULL, " +
                "status" + " TEXT NOT NULL, " +
                USER_ID + " TEXT NOT NULL " +
                ") ";
        Log.d("TABLE CREATION SCRIPT", CREATE_PENDING_FEEDS_TABLE);
        db.execSQL(CREATE_PENDING_FEEDS_TABLE);

        // exam_id alone is the primary key, which is what makes insertExam's CONFLICT_REPLACE
        // overwrite an earlier save of the same exam.
        String CREATE_ACTIVE_EXAM_TABLE = "" +
                "CREATE TABLE IF NOT EXISTS " + ACTIVE_EXAM_TABLE + " ( " +
                " " + USER_ID + " INTEGER, " +
                " exam_id INTEGER PRIMARY KEY, " +
                " exam_name TEXT, " +
                " exam_start_time TEXT, " +
                " exam_description TEXT, " +
                " exam_instructions TEXT, " +
                " exam_type_id TEXT, " +
                " exam_type_name TEXT, " +
                " full_marks TEXT, " +
                " is_confidential TEXT, " +
                " is_multiple_attempt TEXT, " +
                " is_time_bound TEXT, " +
                " time_duration TEXT, " +
                " question_count TEXT, " +
                " user_string TEXT, " +
                " time_spent INTEGER, " +
                " exam_end_time TEXT " +
                ") ";
        Log.d("TABLE CREATION SCRIPT", CREATE_ACTIVE_EXAM_TABLE);
        db.execSQL(CREATE_ACTIVE_EXAM_TABLE);

        // question_id alone is the primary key, so a later answer to the same question replaces
        // the earlier one even if exam_id differs.
        String CREATE_ACTIVE_EXAM_ANSWERS_TABLE = "" +
                "CREATE TABLE IF NOT EXISTS " + EXAM_ANSWERS_TABLE + " ( " +
                " " + USER_ID + " INTEGER, " +
                " question_id INTEGER PRIMARY KEY, " +
                " exam_id INTEGER, " +
                " is_blank_submit TEXT, " +
                " question_type TEXT, " +
                " subjective_answer TEXT, " +
                " file_urls TEXT, " +
                " answer_id TEXT " +
                ") ";
        Log.d("TABLE CREATION SCRIPT", CREATE_ACTIVE_EXAM_ANSWERS_TABLE);
        db.execSQL(CREATE_ACTIVE_EXAM_ANSWERS_TABLE);

        // No key: the table is kept unique only by addDiaryTag emptying it before each insert.
        String CREATE_DIARY_TAG_TABLE = "CREATE TABLE IF NOT EXISTS " + DIARY_TAG + " ( " +
                DIARY_TAG_ID + " INTEGER, " +
                DIARY_TAG_NAME + " TEXT , " +
                SCHOOL_ID + " TEXT " +
                " ) ";
        Log.d("TABLE CREATION SCRIPT", CREATE_DIARY_TAG_TABLE);
        db.execSQL(CREATE_DIARY_TAG_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        Log.d("TABLE CREATION SCRIPT", "DROPPING ALL THE TABLES");
        // These tables are dropped on every version change, so their contents are rebuilt on the
        // next sync; tables named nowhere in this method keep their rows because onCreate skips
        // tables that already exist.
        db.execSQL("DROP TABLE IF EXISTS " + CLASSES);
        db.execSQL("DROP TABLE IF EXISTS " + SECTIONS);
        db.execSQL("DROP TABLE IF EXISTS " + CLASS_SECTIONS);
        db.execSQL("DROP TABLE IF EXISTS " + SUBJECTS);
        db.execSQL("DROP TABLE IF EXISTS " + CLASS_SECTION_SUBJECT);
        db.execSQL("DROP TABLE IF EXISTS " + PARENT_CHILD_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + SEARCH_USERS);
        db.execSQL("DROP TABLE IF EXISTS " + ACTIVE_EXAM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + EXAM_ANSWERS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DIARY_TAG);

        // Installs coming from a version below 65 also lose their membership, group, feed, account
        // and user directory tables; the static flag set here lets other code react to that.
        if (oldVersion < 65) {
            db.execSQL("DROP TABLE IF EXISTS " + USER_CLASS_SECTION);
            db.execSQL("DROP TABLE IF EXISTS " + PARENT_CHILD_DETAILS);
            db.execSQL("DROP TABLE IF EXISTS " + GROUPS);
            db.execSQL("DROP TABLE IF EXISTS " + GROUP_MEMBERS);
            db.execSQL("DROP TABLE IF EXISTS " + FEEDS);
            db.execSQL("DROP TABLE IF EXISTS " + SEARCH_USERS);
            db.execSQL("DROP TABLE IF EXISTS " + ACCOUNT);
            db.execSQL("DROP TABLE IF EXISTS " + USER_CLASS_SECTION);
            // Set before onCreate runs, together with the drops above, so the flag is already true
            // by the time the first open returns.
            isAppUpgradedFromCertainVersion = true;
        }

        // Recorded for every upgrade path, not only the one below 65.
        HAS_DB_UPGRADED = true;
        // Create tables again
        onCreate(db);
    }

    /**
     * Saves an exam for SP.USER_ID(). Since exam_id alone is the key, CONFLICT_REPLACE deletes any
     * earlier row for that exam before inserting, so time_spent becomes whatever examItem carries
     * rather than the stored value; failures are only reported.
     */
    public void insertExam(ExaminationListingItem examItem, String userString) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                // The user column comes from SP.USER_ID(), not from the exam item, so the same
                // item saved under another account is rewritten under that account's id.
                values.put(USER_ID, SP.USER_ID());
                values.put("exam_id", examItem.getExamId());
                values.put("exam_name", examItem.getExamName());
                values.put("exam_start_time", examItem.getExamStartDateTime());
                values.put("exam_end_time", examItem.getExamEndDateTime());
                values.put("user_string", userString);

                values.put("exam_description", examItem.getExamDescription());
                values.put("exam_instructions", examItem.getExamInstructions());
                values.put("exam_type_id", examItem.getExamTypeId());
                values.put("exam_type_name", examItem.getExamTypeName());
                values.put("full_marks", examItem.getFullMarks());
                values.put("is_confidential", examItem.getIsConfidential());
                values.put("is_multiple_attempt", examItem.getIsMultipleAttempt());
                values.put("is_time_bound", examItem.getIsTimeBound());
                values.put("question_count", examItem.getQuestionCount());
                values.put("time_duration", examItem.getTimeDuration());
                values.put("time_spent", examItem.getTimeSpent());

                // userString is stored as given and is returned untouched by
                // getActiveExaminations.
                db.insertWithOnConflict(ACTIVE_EXAM_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Writes only time_spent and leaves every other column as insertExam stored it; no row changes
     * when the exam was never saved for the current user.
     */
    public void updateExam(ExaminationListingItem examItem) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("time_spent", examItem.getTimeSpent());
                // exam_id is bound as an argument, while the user id is appended into the where
                // text, so the match needs both the exam and the current SP.USER_ID().
                db.update(ACTIVE_EXAM_TABLE, values, "exam_id = ? and " + USER_ID + " = " + SP.USER_ID(), new String[]{String.valueOf(examItem.getExamId())});
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Removes the exam and all of its saved answers for the current user; the two deletes run as
     * separate statements, not as one transaction.
     */
    public void deleteExam(String examId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(ACTIVE_EXAM_TABLE, "exam_id = ? and " + USER_ID + " = " + SP.USER_ID(), new String[]{examId});
            // Answers are matched by exam_id and user, so answers to other exams stay stored.
            db.delete(EXAM_ANSWERS_TABLE, "exam_id = ? and " + USER_ID + " = " + SP.USER_ID(), new String[]{examId});
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Returns a light item per stored exam of the current user carrying only id, start and end
     * time, type id, user_string and time_spent; other ExaminationListingItem fields stay at their
     * defaults. An empty list comes back when nothing is stored or the query fails.
     */
    public List<ExaminationListingItem> getActiveExaminations() {
        List<ExaminationListingItem> examItems = new ArrayList<ExaminationListingItem>();
        try {
            String selectQuery = "select exam_id, exam_start_time, exam_end_time, exam_type_id, user_string, time_spent from " + ACTIVE_EXAM_TABLE + " where " + USER_ID + " = " + SP.USER_ID();

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    ExaminationListingItem examItem = new ExaminationListingItem();
                    // Indexes follow the column list in selectQuery, not the table layout.
                    examItem.setExamId(cursor.getString(0));
                    examItem.setExamStartDateTime(cursor.getString(1));
                    examItem.setExamEndDateTime(cursor.getString(2));
                    examItem.setExamTypeId(cursor.getString(3));
                    examItem.setUserString(cursor.getString(4));
                    examItem.setTimeSpent(cursor.getLong(5));

                    examItems.add(examItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

        return examItems;
    }

    /**
     * Returns the stored time_spent for one exam of the current user, or 0 when no row exists or
     * the query fails.
     */
    public long getTimeSpentInExam(String examId) {
        long timeSpent = 0;
        try {
            String selectQuery = "select time_spent from " + ACTIVE_EXAM_TABLE + " where " + USER_ID + " = " + SP.USER_ID() + " and exam_id = ?";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{examId});

            // The loop keeps the last row's value; with exam_id as the primary key there is at
            // most one row.
            if (cursor.moveToFirst()) {
                do {
                    timeSpent = cursor.getLong(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return timeSpent;
    }

    /**
     * Saves one question's answer for the current user, replacing any earlier answer stored for
     * the same question_id.
     */
    public void insertAnswer(String examId, ExamOptionsSelected optionsSelected) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(USER_ID, SP.USER_ID());
                values.put("exam_id", examId);

                values.put("question_id", optionsSelected.getQuestionId());
                // Selected option ids become comma-separated text: a list [3, 7] prints through
                // Arrays.toString as "[3, 7]", and the regex removes the brackets to give "3, 7";
                // an empty list gives "".
                Integer[] integers = new Integer[optionsSelected.getQuestionOptionList().size()];
                String joinedIndexStr = (Arrays.toString(optionsSelected.getQuestionOptionList().toArray(integers)) + "").replaceAll("\\[|\\]", "");
                values.put("answer_id", joinedIndexStr);
                values.put("question_type", optionsSelected.getQuestionType());
                values.put("is_blank_submit", optionsSelected.getIsBlankSubmit());
                values.put("subjective_answer", optionsSelected.getSubjectiveAnswer());

                // File URLs are joined with commas and the trailing comma trimmed, so ["a", "b"]
                // becomes "a,b" and an empty list stays "". getExamAnswers splits on the same
                // comma, so URLs must not contain commas to come back unchanged.
                String fileUrls = "";
                for (String fileUrl : optionsSelected.getFileUrlList()) {
                    fileUrls = fileUrls + fileUrl + ",";
                }
                if (fileUrls.length() > 0) {
                    fileUrls = fileUrls.substring(0, fileUrls.length() - 1);
                }

                values.put("file_urls", fileUrls);

                // CONFLICT_REPLACE on the question_id key makes saving again a plain overwrite.
                db.insertWithOnConflict(EXAM_ANSWERS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Rebuilds each ExamOptionsSelected from rows written by insertAnswer for one exam and the
     * current user; results come back in the cursor's order, and a failed query yields an empty
     * list.
     */
    public List<ExamOptionsSelected> getExamAnswers(String examId) {
        List<ExamOptionsSelected> listOfAllOptions = new ArrayList<ExamOptionsSelected>();
        try {
            String selectQuery = "select question_id, answer_id, question_type, is_blank_submit, subjective_answer, file_urls from " + EXAM_ANSWERS_TABLE + " where " + USER_ID + " = " + SP.USER_ID() + " and exam_id = ?";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{examId});

            if (cursor.moveToFirst()) {
                do {
                    ExamOptionsSelected optionsSelected = new ExamOptionsSelected();

                    optionsSelected.setQuestionId(cursor.getInt(0));
                    optionsSelected.setQuestionOptionId(cursor.getInt(1));
                    // Reverses insertAnswer's encoding: "3, 7" splits into "3" and " 7", trimming
                    // gives 3 and 7, and the single empty piece produced by "" is skipped, so no
                    // answer yields an empty list.
                    List<String> items = Arrays.asList(cursor.getString(1).split(","));
                    List<Integer> questionOptionList = new ArrayList<Integer>();
                    for (String item : items) {
                        if (!item.trim().isEmpty()) {
                            questionOptionList.add(Integer.valueOf(item.trim()));
                        }
                    }
                    optionsSelected.setQuestionOptionList(questionOptionList);
                    optionsSelected.setQuestionType(cursor.getString(2));
                    optionsSelected.setIsBlankSubmit(cursor.getString(3));
                    optionsSelected.setSubjectiveAnswer(cursor.getString(4));
                    List<String> fileUrls = new ArrayList<String>();
                    String responseString = cursor.getString(5);
                    // The file list is set only when the stored text is non-empty, so for answers
                    // without files the model keeps whatever list it was constructed with.
                    if (responseString.length() > 0) {
                        String[] responseParts = responseString.split(",");
                        for (String responsePart : responseParts) {
                            fileUrls.add(responsePart);
                        }
                        optionsSelected.setFileUrlList(fileUrls);
                    }

                    listOfAllOptions.add(optionsSelected);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return listOfAllOptions;
    }

    /**
     * Overwrites user_id and group_name of the groups row whose group_id matches diaryId; when no
     * row has that id nothing changes and nothing is reported.
     */
    public void updateGroupDetails(String memberId, String diaryName, long diaryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(USER_ID, memberId);
                values.put(GROUP_NAME, diaryName);
                db.update(GROUPS, values, GROUP_ID + " = ?", new String[]{String.valueOf(diaryId)});
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Adding new attendance
    public void addAttendance(NormalAttendance normalAttendance) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (db.isOpen()) {
                // The key combines the class section id and the attendance date, so each class
                // section has at most one row per date and saving the same day again replaces its
                // list and upload flag.
                String uniqueKey = normalAttendance.getClassSectionId() + normalAttendance.getAttendanceDate();
                ContentValues values = new ContentValues();
                values.put(KEY_ID, uniqueKey);
                values.put(CLASS_SECTION_ID, normalAttendance.getClassSectionId());
                values.put(ATTENDANCE_DATE, normalAttendance.getAttendanceDate());
                values.put(ATTENDANCE_LIST, normalAttendance.getAttendanceList());
                values.put(ATTENDANCE_UPLOADED, normalAttendance.getIsAttendanceUpload());

                // The existing key decides between insert and update, so the row is written
                // through exactly one of the two calls below.
                String searchQuery = " SELECT * FROM " + NORMAL_ATTENDANCE + " WHERE " + KEY_ID + " = ?";
                Cursor cursor = db.rawQuery(searchQuery, new String[]{uniqueKey});
                if (cursor.getCount() <= 0) {
                    db.insert(NORMAL_ATTENDANCE, null, values);
                } else {
                    db.update(NORMAL_ATTENDANCE, values, KEY_ID + " = ?", new String[]{uniqueKey});
                }
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

    }

    /**
     * Appends one log row; user_log_count comes from AUTOINCREMENT. Every column except user_id is
     * NOT NULL, so a null value from UserLog makes insert return -1 and that row is not stored.
     */
    public void addUserLogs(UserLog userLog) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(USER_ID, userLog.getUserId());
                values.put(ACTION_PLACE, userLog.getActionPlace());
                values.put(ACTION, userLog.getAction());
                values.put(TIME_SPAM, userLog.getTimeSpam());
                values.put(APP_VERSION, userLog.getAppVersion());
                values.put(PHONE_MODEL_NAME, userLog.getPhoneModelName());
                values.put(ANDROID_VERSION, userLog.getAndroidVersion());
                values.put(IS_UPLOADED, userLog.getIsUploaded());
                db.insert(USER_LOGS, null, values);
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Adding new class
    public void addClass(com.peltavio.databaseHelper.models.Class classes) {
        // Inserts one classes row with no user_id, so readers that filter classes by user_id do
        // not match it; unlike addClasses nothing is cleared first and exceptions reach the
        // caller.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CLASS_ID, classes.getClass_id());
        values.put("class_name", classes.getClass_name());
        values.put(ACADEMIC_YEAR_ID, classes.getAcademic_year_id());

        // Inserting Row
        db.insert(CLASSES, null, values);
    }

    // Adding new section
    public void addSection(Section section) {
        // Same shape as addClass for sections: user_id is left null and earlier rows stay.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SECTION_ID, section.getSection_id());
        values.put("section_name", section.getSection_name());
        values.put(ACADEMIC_YEAR_ID, section.getAcademic_year_id());

        // Inserting Row
        db.insert(SECTIONS, null, values);
    }

    // Adding new class_section
    public void addClassSection(ClassSection classSection) {
        // Stores a class section without logged_in_user_id, so readers that require the current
        // account on class_sections do not match it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CLASS_SECTION_ID, classSection.getClass_section_id());
        values.put(CLASS_ID, classSection.getClass_id());
        values.put(SECTION_ID, classSection.getSection_id());

        // Inserting Row
        db.insert(CLASS_SECTIONS, null, values);
    }

    // Adding new subject
    public void addSubject(List<AllSubject> subjects, String academicYearId, String user_Id) {
        // Appends one subjects row per entry inside a transaction, tagging each with the given
        // academic year and user id; earlier rows are not removed, so repeated calls store
        // repeats.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                for (AllSubject subject : subjects) {
                    ContentValues values = new ContentValues();
                    values.put(SUBJECT_ID, subject.getSubjectId());
                    values.put("subject_name", subject.getSubjectName());
                    values.put(ACADEMIC_YEAR_ID, academicYearId);
                    values.put(USER_ID, user_Id);
                    // Inserting Row
                    db.insert(SUBJECTS, null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Adding account
    public void addAccount(Account account) {
        // Saves or replaces the account keyed by user_id with CONFLICT_REPLACE, so logging in
        // again with the same account refreshes name, password and photo.
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(LOGIN_USER_ID, account.getLoginUserId());
            values.put(USER_ID, account.getUserId());
            values.put(USER_NAME, account.getUserName());
            values.put(PASSWORD, account.getPassword());
            values.put(PROFILE_NAME, account.getProfileName());
            values.put(PROFILE_PHOTO, account.getProfilePhoto());

            db.insertWithOnConflict(ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // The failure toast is posted to the main looper because this method may be called off
            // the main thread, and a Toast needs a Looper thread to show.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Deletes every saved account row; the table itself and its schema stay.
     */
    public void dropAccountsTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(ACCOUNT, null, null);
    }

    // Adding new class_section_subject
    public void addClassSectionSubject(List<AllClassSectionSubject> classSectionSubjects, String academicYearId, String loggedInUserId) {
        // Replaces the current account's class-section-subject mapping: rows for loggedInUserId
        // are deleted and the new list inserted inside one transaction, so the delete and all
        // inserts commit together. An empty list leaves the account with no mapping rows.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(CLASS_SECTION_SUBJECT, LOGGED_IN_USER_ID + " = ?", new String[]{loggedInUserId});

                for (AllClassSectionSubject classSectionSubject : classSectionSubjects) {
                    ContentValues values = new ContentValues();
                    values.put(CLASS_SECTION_SUBJECT_ID, classSectionSubject.getClassSectionSubjectId());
                    values.put(CLASS_SECTION_ID, classSectionSubject.getClassSectionId());
                    values.put(SUBJECT_ID, classSectionSubject.getSubjectId());
                    values.put(ACADEMIC_YEAR_ID, academicYearId);
                    values.put(LOGGED_IN_USER_ID, loggedInUserId);

                    // Inserting Row
                    db.insert(CLASS_SECTION_SUBJECT, null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Adding new user_class_section
    public void addUserClassSection(List<AllUserClassSection> userClassSections, String loggedInUserId) {
        // Same delete-then-insert refresh for user_class_section; because user_id is UNIQUE across
        // the whole table, a user already stored for another account is rejected and insert
        // returns -1 for that row.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(USER_CLASS_SECTION, LOGGED_IN_USER_ID + " = ?", new String[]{loggedInUserId});
                for (AllUserClassSection userClassSection : userClassSections) {
                    ContentValues values = new ContentValues();
                    values.put(CLASS_SECTION_ID, userClassSection.getClassSectionId());
                    values.put(USER_ID, userClassSection.getUserId());
                    values.put(LOGGED_IN_USER_ID, loggedInUserId);

                    // Inserting Row
                    db.insert(USER_CLASS_SECTION, null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Adding new user_class_section_subject
    public void addUserClassSectionSubject(List<AllUserClassSectionSubject> userClassSectionSubjects) {
        // Same refresh pattern, but the account id comes from the shared-preferences "userId"
        // string instead of a parameter; when the preference is absent the empty string is used as
        // the account id.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(USER_CLASS_SECTION_SUBJECT, LOGGED_IN_USER_ID + " = ?", new String[]{loggedInUserId});
                for (AllUserClassSectionSubject userClassSectionSubject : userClassSectionSubjects) {
                    ContentValues values = new ContentValues();
                    values.put(CLASS_SECTION_SUBJECT_ID, userClassSectionSubject.getClassSectionSubjectId());
                    values.put(USER_ID, userClassSectionSubject.getUserId());
                    values.put(LOGGED_IN_USER_ID, loggedInUserId);

                    // Inserting Row
                    db.insert(USER_CLASS_SECTION_SUBJECT, null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Adding new parent_child_details
    public void addParentChildDetail(List<StudentParentIds> studentParentIds, String loggedInUserId) {
        // Replaces the current account's parent-to-student links inside one transaction; callers
        // of getParentId, getStudentId and the directory joins see the new links after the commit.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(PARENT_CHILD_DETAILS, LOGGED_IN_USER_ID + " = ?", new String[]{loggedInUserId});
                for (StudentParentIds studentParentId : studentParentIds) {
                    ContentValues values = new ContentValues();
                    values.put(PARENT_ID, studentParentId.getParentId());
                    values.put(STUDENT_ID, studentParentId.getStudentId());
                    values.put(LOGGED_IN_USER_ID, loggedInUserId);

                    // Inserting Row
                    db.insert(PARENT_CHILD_DETAILS, null, values);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Adding new group
    public void addGroup(List<Group> groups, boolean willDelete) {
        // With willDelete false the whole groups table is emptied first, for every account; with
        // true existing rows stay and incoming groups replace rows with the same group_id.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            try {
                if (!willDelete) {
                    if (db.isOpen()) {
                        db.delete(GROUPS, null, null);
                    }
                }
            } catch (Exception e) {
                AppUtils.sendExceptionToServer(e,"");
            } finally {
                // Rows are inserted even when clearing the table failed
                try {
                    if (db.isOpen()) {
                        for (Group group : groups) {
                            ContentValues values = new ContentValues();
                            values.put(USER_ID, group.getUserId());
                            values.put(SCHOOL_ID, group.getSchoolId());
                            values.put(GROUP_ID, group.getGroupId());
                            values.put(CLASS_ID, group.getClassId());
                            values.put(SECTION_ID, group.getSectionId());
                            values.put(CLASS_SECTION_SUBJECT_ID, group.getClassSectionSubjectId());
                            values.put(GROUP_NAME, group.getGroupName());
                            values.put("description", group.getDescription());

                            // Inserting Row
                            db.insertWithOnConflict(GROUPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.sendExceptionToServer(e,"");
                }
                // The transaction is marked successful even when the insert loop threw, so rows
                // written before a failure are committed.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Adding new group members
    public void addGroupsMember(List<GroupMember> groupMembers, boolean willDelete) {
        // Refreshes group_members for the shared-preferences account: its rows are deleted and the
        // given memberships inserted in one transaction, so a member missing from the list loses
        // its membership.
        try {
            String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(GROUP_MEMBERS, LOGGED_IN_USER_ID + " = ?", new String[]{loggedInUserId});
                for (GroupMember members : groupMembers) {
                    ContentValues values = new ContentValues();
                    values.put(GROUP_ID, members.getGroupId());
                    values.put(USER_ID, members.getUserId());
                    values.put(LOGGED_IN_USER_ID, loggedInUserId);

                    // Inserting Row
                    db.insert(GROUP_MEMBERS, null, values);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Adding new feeds
    public void addFeed(long userId, long academicYearId, List<FeedListResponse.FeedArrayList> feeds) {
        // Caches one page of feeds for a user and academic year. Each non-null feed is serialized
        // with Gson and upserted by feed_id, so refetching a feed replaces its stored JSON; cached
        // feeds absent from this page are kept.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                Gson gson = new Gson();
                for (FeedListResponse.FeedArrayList feed : feeds) {
                    if (feed != null) {
                        ContentValues values = new ContentValues();
                        values.put(FEED_ID, feed.getFeedDetails().getId());
                        values.put(USER_ID, userId);
                        values.put(ACADEMIC_YEAR_ID, academicYearId);
                        values.put("feed_object", gson.toJson(feed));
                        // Inserting Row
                        db.insertWithOnConflict(FEEDS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * With feedId 0 returns every cached feed of the user and year, newest feed_id first; with any
     * other id returns that single feed, or an empty list when it is not cached or the query
     * fails.
     */
    public List<FeedListResponse.FeedArrayList> fetchFeedListFromDb(long userId, long academicYearId, long feedId) {
        List<FeedListResponse.FeedArrayList> feeds = new ArrayList<>();
        Gson gson = new Gson();
        Type type = new TypeToken<FeedListResponse.FeedArrayList>() {
        }.getType();
        try {
            String selectQuery;
            if (feedId == 0) {
                selectQuery = "SELECT feed_object" +
                        " FROM " + FEEDS +
                        " WHERE " + USER_ID + " = " + userId + " AND " +
                        ACADEMIC_YEAR_ID + " = " + academicYearId +
                        " ORDER BY " + FEED_ID + " DESC";
                // In the all-feeds case a null element is added before the rows, so a cache of
                // three feeds yields a list of size four and callers must expect null at index 0.
                feeds.add(null);
            } else {
                selectQuery = "SELECT feed_object" +
                        " FROM " + FEEDS +
                        " WHERE " + USER_ID + " = " + userId + " AND " +
                        ACADEMIC_YEAR_ID + " = " + academicYearId + " AND " +
                        FEED_ID + " = " + feedId;
            }
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    // Rows are decoded with the same FeedArrayList type that addFeed serialized,
                    // so a change to that model's fields changes what old cached JSON decodes to.
                    FeedListResponse.FeedArrayList feedList = gson.fromJson(cursor.getString(0), type);
                    feeds.add(feedList);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return feeds;
    }

    //delete all feed details
    void deleteFeeds() {
        // An empty where clause makes SQLiteDatabase.delete remove every cached feed of every
        // user.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FEEDS, "", null);
    }

    // Adding new feed favourite
    void addFeedFavourite(FeedFavourite feedFavourite) {
        // Plain insert keyed on feed_id, so a second favourite for the same feed is rejected;
        // insert returns -1 instead of throwing.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedFavourite.getFeed_id());
        values.put(USER_ID, feedFavourite.getUser_id());

        // Inserting Row
        db.insert(FEED_FAVOURITES, null, values);
    }

    // Adding new feed like
    void addFeedLike(FeedFavourite feedLike) {
        // Likes share the same one-row-per-feed key, so only the first like of a feed is stored.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedLike.getFeed_id());
        values.put(USER_ID, feedLike.getUser_id());

        // Inserting Row
        db.insert(FEED_LIKES, null, values);
    }

    // Adding new feed share
    void addFeedShare(FeedFavourite feedShare) {
        // Shares follow the same one-row-per-feed rule as likes and favourites.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedShare.getFeed_id());
        values.put(USER_ID, feedShare.getUser_id());

        // Inserting Row
        db.insert(FEED_SHARE, null, values);
    }

    // Adding new feed comment
    void addFeedComment(FeedComment feedComment) {
        // Keyed by feed_comment_id; a repeated comment id is rejected by insert without an
        // exception.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedComment.getFeed_id());
        values.put(USER_ID, feedComment.getUser_id());
        values.put(FEED_TYPE_ID, feedComment.getFeed_type_id());
        values.put("comment", feedComment.getComment());
        values.put("comment_likes_count", feedComment.getComment_likes_count());
        values.put("feed_comment_id", feedComment.getFeed_comment_id());

        // Inserting Row
        db.insert(FEED_COMMENTS, null, values);
    }

    // Adding new user, or updating it when it already exists
    public void addUser(User user) {

        // Runs on a new single-thread executor and returns at once, so a read of users right after
        // this call may not see the row yet. Any failure is reported from the worker thread only.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                // A manual upsert: the lookup by user_id picks insert or update, and both branches
                // write the same set of columns.
                String searchQuery = "SELECT * FROM " + USERS + " WHERE " + USER_ID + " = " + user.getUser_id();
                Cursor cursor = db.rawQuery(searchQuery, null);
                if (cursor == null || cursor.getCount() == 0) {
                    try {
                        if (db.isOpen()) {
                            ContentValues values = new ContentValues();
                            values.put(USER_ID, user.getUser_id());
                            values.put(SCHOOL_ID, user.getSchool_id());
                            values.put(USER_TYPE_ID, user.getUser_type_id());
                            values.put("username", user.getUsername());
                            values.put(ACADEMIC_YEAR_ID, user.getAcademic_year_id());
                            values.put(PASSWORD, user.getPassword());
                            values.put("name", user.getName());
                            values.put("email", user.getEmail());
                            values.put("dob", user.getDob());
                            values.put("qualification", user.getQualification());
                            values.put("designation", user.getDesignation());
                            values.put("about", user.getAbout());
                            values.put("gender", user.getGender());
                            // A null address is stored as an empty string; other null fields are
                            // stored as null.
                            values.put("address", (user.getAddress() != null ? user.getAddress() : ""));
                            values.put("city", user.getCity());
                            values.put("state", user.getState());
                            values.put("mobile_number", user.getMobile_number());
                            values.put("website", user.getWebsite());
                            values.put(PROFILE_PHOTO, user.getProfile_photo());
                            values.put("class_roll_number", user.getClass_roll_number());
                            values.put("privileges", user.getPrivileges());
                            values.put("parent_name", user.getParent_name());
                            values.put("class_name", user.getClass_name());

                            // Inserting Row
                            db.insert(USERS, null, values);
                        }
                    } catch (Exception e) {
                        AppUtils.sendExceptionToServer(e,"");
                    }
                } else {
                    if (db.isOpen()) {
                        ContentValues values = new ContentValues();
                        values.put(USER_ID, user.getUser_id());
                        values.put(SCHOOL_ID, user.getSchool_id());
                        values.put(USER_TYPE_ID, user.getUser_type_id());
                        values.put("username", user.getUsername());
                        values.put(ACADEMIC_YEAR_ID, user.getAcademic_year_id());
                        values.put(PASSWORD, user.getPassword());
                        values.put("name", user.getName());
                        values.put("email", user.getEmail());
                        values.put("dob", user.getDob());
                        values.put("qualification", user.getQualification());
                        values.put("designation", user.getDesignation());
                        values.put("about", user.getAbout());
                        values.put("gender", user.getGender());
                        values.put("address", (user.getAddress() != null ? user.getAddress() : ""));
                        values.put("city", user.getCity());
                        values.put("state", user.getState());
                        values.put("mobile_number", user.getMobile_number());
                        values.put("website", user.getWebsite());
                        values.put(PROFILE_PHOTO, user.getProfile_photo());
                        values.put("class_roll_number", user.getClass_roll_number());
                        values.put("privileges", user.getPrivileges());
                        values.put("parent_name", user.getParent_name());
                        values.put("class_name", user.getClass_name());

                        // The id is quoted in the where text; since user_id has INTEGER affinity,
                        // SQLite converts the quoted text before comparing, so the row still
                        // matches.
                        db.update(USERS, values, USER_ID + " = '" + user.getUser_id() + "'", null);
                    }

                }
                cursor.close();
            } catch (Exception e) {
                AppUtils.sendExceptionToServer(e,"");
            }
        });
    }

    // Adding new feed advanceAttendance
    public void addAdvanceAttendance(List<UserAttendance> userAttendances, String attendanceDate) {

        // Replaces offline attendance for one date: all rows with that date are removed, for any
        // class section, and then one row per student per period is inserted. There is no
        // transaction, so each insert commits on its own.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (db.isOpen()) {
                String searchQuery = "SELECT COUNT(" + DATE + ") FROM " + TABLE_OFFLINE_ATTENDANCE + " WHERE " + DATE + " = ?";
                Cursor cursor = db.rawQuery(searchQuery, new String[]{attendanceDate});
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    String where = DATE + " = ?";
                    db.delete(TABLE_OFFLINE_ATTENDANCE, where, new String[]{attendanceDate});
                }

                for (UserAttendance userAttendance : userAttendances) {
                    // Periods and present statuses are parallel lists read by the same index, so a
                    // student with periods [1, 2] and statuses [s1, s2] yields two rows; both
                    // lists must be the same length.
                    for (int i = 0; i < userAttendance.getPeriods().size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put(USER_ID, userAttendance.getUser_id());
                        values.put(CLASS_ID, userAttendance.getClass_id());
                        values.put(CLASS_SECTION_ID, userAttendance.getClass_section_id());
                        // The row date comes from each UserAttendance, not from attendanceDate, so
                        // the delete above clears the right rows only when the two agree.
                        values.put(DATE, userAttendance.getAttendance_date());
                        values.put(ATTENDANCE_STATUS, userAttendance.getPresent_status().get(i));
                        values.put(PERIOD_ID, userAttendance.getPeriods().get(i));
                        values.put(CLASS_SECTION_SUBJECT_ID, userAttendance.getClass_section_subject_id());
                        // Two lookups run per row, for the subject id and the roll number; they
                        // yield 0 and an empty string when no row matches.
                        values.put(SUBJECT_ID, getSubjectIdFromClassSectionSubjectId(userAttendance.getClass_section_subject_id()));
                        values.put(STUDENT_ROLL_NUMBER, getRollNumberFromUserId(userAttendance.getUser_id(),
                                AppUtils.sharedpreferences.getString("userId", "")));
                        // Inserting Row
                        db.insert(TABLE_OFFLINE_ATTENDANCE, null, values);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Returns the class and section names from search_users for the user in the given account,
     * joined by a space, such as "class section"; an empty string when no row matches.
     */
    public String fetchClassSectionByUserId(String userId, String loggedInUserId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT class_name, section_name FROM " + SEARCH_USERS + " WHERE " + USER_ID + " = ?" +
                " AND " + LOGGED_IN_USER_ID + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{userId, loggedInUserId});
        if (cursor.getCount() >= 0) {
            while (cursor.moveToFirst()) {
                return cursor.getString(0) + " " + cursor.getString(1);
            }
        }
        cursor.close();
        return "";
    }

    // Adding new feed group
    public void addFeedGroup(FeedGroup feedGroup) {
        // Stores a single group per feed, since feed_id is the key; a second group for the same
        // feed is rejected.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedGroup.getFeed_id());
        values.put(GROUP_ID, feedGroup.getGroup_id());

        // Inserting Row
        db.insert(FEED_GROUPS, null, values);
    }

    // Adding new feed comment like
    public void addFeedCommentLike(FeedCommentLike feedCommentLike) {
        // Stores one like per comment id, together with the feed and user it belongs to.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("feed_comment_id", feedCommentLike.getFeed_comment_id());
        values.put(FEED_ID, feedCommentLike.getFeed_id());
        values.put(USER_ID, feedCommentLike.getUser_id());

        // Inserting Row
        db.insert(FEED_COMMENT_LIKES, null, values);
    }

    // Adding new feed content
    public void addFeedContent(FeedContent feedContent) {
        // from_date and to_date are stored as the toString text of the model's objects, so a null
        // date throws before insert and the stored format is whatever those objects print.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedContent.getFeed_id());
        values.put("from_date", feedContent.getFrom_date().toString());
        values.put("to_date", feedContent.getTo_date().toString());
        values.put("from_time", feedContent.getFrom_time());
        values.put("to_time", feedContent.getTo_time());
        values.put("title", feedContent.getTitle());
        values.put("description", feedContent.getDescription());
        values.put("has_files", feedContent.getHas_files());
        values.put("has_images", feedContent.getHas_images());
        values.put("has_links", feedContent.getHas_links());
        values.put("has_video", feedContent.getHas_video());
        values.put(FEED_TYPE_ID, feedContent.getFeed_type_id());
        values.put("location", feedContent.getLocation());

        // Inserting Row
        db.insert(FEED_CONTENTS, null, values);
    }

    // Adding new feed file
    public void addFeedFile(FeedFile feedFile) {
        // One file per feed, keyed by feed_id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedFile.getFeed_id());
        values.put(FEED_TYPE_ID, feedFile.getFeed_type_id());
        values.put("file_path", feedFile.getFile_path());

        // Inserting Row
        db.insert(FEED_FILES, null, values);
    }

    // Adding new feed link
    public void addFeedLink(FeedLink feedLink) {
        // One link per feed, keyed by feed_id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedLink.getFeed_id());
        values.put("link_url", feedLink.getLink_url());

        // Inserting Row
        db.insert(FEED_LINKS, null, values);
    }

    // Adding new feed video
    public void addFeedVideo(FeedLink feedLink) {
        // Reuses FeedLink as the input type; its link_url is written to the video_url column.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedLink.getFeed_id());
        values.put("video_url", feedLink.getLink_url());

        // Inserting Row
        db.insert(FEED_VIDEOS, null, values);
    }

    // Adding new feed poll
    public void addFeedPoll(FeedPoll feedPoll) {
        // One poll per feed; question and options are stored as the model returns them.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedPoll.getFeed_id());
        values.put("poll_question", feedPoll.getPoll_question());
        values.put("poll_options", feedPoll.getPoll_options());

        // Inserting Row
        db.insert(FEED_POLLS, null, values);
    }

    // Adding new feed quiz
    public void addFeedQuiz(FeedQuiz feedQuiz) {
        // One quiz per feed, with the correct answer stored next to its options.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedQuiz.getFeed_id());
        values.put("quiz_question", feedQuiz.getQuiz_question());
        values.put("quiz_options", feedQuiz.getQuiz_options());
        values.put("quiz_correct_answer", feedQuiz.getQuiz_correct_answer());

        // Inserting Row
        db.insert(FEED_QUIZ, null, values);
    }

    // Adding new feed image
    void addFeedImage(FeedLink feedLink) {
        // Reuses FeedLink; its link_url is written to image_urls, one value per feed.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FEED_ID, feedLink.getFeed_id());
        values.put("image_urls", feedLink.getLink_url());

        // Inserting Row
        db.insert(FEED_IMAGES, null, values);
    }

    // Adding new userCard
    public void addUserListToDatabase(List<SearchUser> userList, String loggedInUserId) {
        // Refreshes the searchable user directory for one account: the account's rows are deleted,
        // then each user is upserted under primary_key_id, all inside one transaction.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(SEARCH_USERS, LOGGED_IN_USER_ID + " = ?", new String[]{loggedInUserId});
                for (SearchUser usersCard : userList) {
                    ContentValues values = new ContentValues();
                    // The key is the account id text followed by the user id, for example account
                    // "12" and user 34 give "1234", so the same user can be stored once per
                    // account.
                    values.put("primary_key_id", loggedInUserId + usersCard.getId());
                    values.put(LOGGED_IN_USER_ID, loggedInUserId);
                    values.put(USER_ID, usersCard.getId());
                    values.put("name", usersCard.getName());
                    values.put("designation", usersCard.getDesignation());
                    values.put(USER_TYPE_ID, usersCard.getUserTypeId());
                    values.put(PROFILE_PHOTO, usersCard.getProfilePhoto());
                    // USER_NAME resolves to "user_name", the column search_users uses, unlike the
                    // "username" column of users.
                    values.put(USER_NAME, usersCard.getUserName());
                    values.put(PASSWORD, usersCard.getPassword());
                    values.put("parent_name", usersCard.getParentName());
                    values.put("child_name", usersCard.getChildName());
                    values.put("class_name", usersCard.getClassName());
                    values.put("section_name", usersCard.getSectionName());
                    values.put("class_roll_number", usersCard.getRollNumber());
                    values.put("email", usersCard.getEmailAddress());
                    values.put("mobile_number", usersCard.getMobileNumber());
                    values.put("dob", usersCard.getDateOfBirth());

                    // Inserting Row
                    db.insertWithOnConflict(SEARCH_USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }

        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    // Getting All accounts
    public List<Account> getAllAccountList() {
        // Reads every saved account by position: 0 login_user_id, 1 user_id, 2 user_name, 3
        // password, 4 profile_name, 5 profile_photo; an empty list when none are stored or the
        // query fails.
        List<Account> accountList = null;
        try {
            accountList = new ArrayList<Account>();
            String selectQuery = "select * from " + ACCOUNT;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Account account = new Account();
                    account.setLoginUserId(cursor.getInt(0));
                    account.setUserId(cursor.getInt(1));
                    account.setUserName(cursor.getString(2));
                    account.setPassword(cursor.getString(3));
                    account.setProfileName(cursor.getString(4));
                    account.setProfilePhoto(cursor.getString(5));

                    accountList.add(account);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return accountList;
    }

    // Delete account from database
    public void deleteAccount(String userId) {
        // Deletes the account whose user_id text matches; the users row for the same id is not
        // touched.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.delete(ACCOUNT, USER_ID + " = ?", new String[]{userId});
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    //get single user attendence
    public String getNormalAttendanceList(String uniqueKey) {
        // Returns the stored attendance_list text for a key built as in addAttendance; with no
        // match it returns whatever a freshly constructed NormalAttendance holds in that field.
        NormalAttendance normalAttendance = new NormalAttendance();
        String columns = ATTENDANCE_LIST;
        String whereQuery = KEY_ID + " = ? ";

        String selectQuery = " select " + columns + " from " + NORMAL_ATTENDANCE + " where " + whereQuery;
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d("TABLE CREATION SCRIPT", NORMAL_ATTENDANCE);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{uniqueKey});
        if (cursor.moveToFirst()) {
            normalAttendance.setAttendanceList(cursor.getString(0));
        }
        cursor.close();
        return normalAttendance.getAttendanceList();

    }

    // Getting student List
    public List<StudentModel> getStudentList(int class_section_id) {
        // Lists the students mapped to one class section for the current account, joining
        // user_class_section to class_sections for the section and to search_users for name,
        // photo, roll number and parent name.
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        List<StudentModel> studentModels = new ArrayList<StudentModel>();
        String columns = "u.user_id, u.name, u.profile_photo, u.class_roll_number, u.parent_name";
        // The class section id is concatenated into the SQL, while the account id is bound as the
        // single argument.
        String whereQuery = "cs.class_section_id = " + class_section_id + " AND ucs." + LOGGED_IN_USER_ID + " = ?";
        String selectQuery = "select " + columns + " from " + USER_CLASS_SECTION + " ucs " +
                "inner join " + CLASS_SECTIONS + " cs on ucs." + CLASS_SECTION_ID + " = cs." + CLASS_SECTION_ID +
                " inner join " + SEARCH_USERS + " u on u." + USER_ID + " = ucs." + USER_ID + " where " + whereQuery;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
        if (cursor.moveToFirst()) {
            do {
                StudentModel studentModel = new StudentModel();
                studentModel.setUserId(cursor.getInt(0));
                studentModel.setStudentName(cursor.getString(1));
                studentModel.setProfilePhoto(cursor.getString(2));
                studentModel.setRollNo(cursor.getString(3));
                studentModel.setParentName(cursor.getString(4));
                studentModels.add(studentModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return studentModels;
    }

    //getting users data from search_users table
    public List<SearchUser> getSearchUserList(String loggedInUserId) {
        // Builds the directory in two passes: users linked as a student or parent through
        // parent_child_details, then every user whose user_type_id is outside 5 and 6; both passes
        // are limited to the given account and sorted by class_roll_number.
        List<SearchUser> searchUserList = new ArrayList<>();
        try {
            // SELECT * over the join places search_users columns at 0 to 16 and
            // parent_child_details columns at 17 to 19, which is why parent and student ids are
            // read from 17 and 18. UNION drops rows that are identical in every column.
            String selectQuery = "SELECT * FROM " + SEARCH_USERS + " su " +
                    "INNER JOIN " + PARENT_CHILD_DETAILS + " pcd " +
                    "ON su." + USER_ID + " = pcd." + STUDENT_ID +
                    " WHERE su." + LOGGED_IN_USER_ID + " = ?" +
                    " AND pcd." + LOGGED_IN_USER_ID + " = ?" +
                    " UNION " +
                    "SELECT * FROM " + SEARCH_USERS + " su " +
                    "INNER JOIN " + PARENT_CHILD_DETAILS + " pcd " +
                    "ON su." + USER_ID + " = pcd." + PARENT_ID +
                    " WHERE su." + LOGGED_IN_USER_ID + " = ?" +
                    " AND pcd." + LOGGED_IN_USER_ID + " = ?" +
                    " ORDER BY class_roll_number ASC";
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, new String[]{loggedInUserId, loggedInUserId, loggedInUserId, loggedInUserId});
            if (cursor.moveToFirst()) {
                do {
                    SearchUser searchUser = new SearchUser();
                    searchUser.setId(cursor.getInt(2));
                    searchUser.setName(cursor.getString(3));
                    searchUser.setDesignation(cursor.getString(4));
                    // user_type_id is read as text and parsed, so a null value throws and the
                    // catch returns whatever was collected up to that point.
                    searchUser.setUserTypeId(Integer.parseInt(cursor.getString(5)));
                    searchUser.setProfilePhoto(cursor.getString(6));
                    searchUser.setUserName(cursor.getString(7));
                    searchUser.setParentName(cursor.getString(8));
                    searchUser.setChildName(cursor.getString(9));
                    searchUser.setClassName(cursor.getString(10));
                    searchUser.setSectionName(cursor.getString(11));
                    searchUser.setRollNumber(cursor.getString(12));
                    searchUser.setMobileNumber(cursor.getString(13));
                    searchUser.setEmailAddress(cursor.getString(14));
                    searchUser.setPassword(cursor.getString(15));
                    searchUser.setDateOfBirth(cursor.getString(16));
                    searchUser.setParentId(cursor.getInt(17));
                    searchUser.setStudentId(cursor.getInt(18));

                    searchUserList.add(searchUser);
                } while (cursor.moveToNext());
            }

            // This pass selects only search_users columns, so parent and student ids stay unset on
            // these entries.
            String teacherStaffAdminQuery = "SELECT * FROM " + SEARCH_USERS + " WHERE " + USER_TYPE_ID + " NOT IN (5, 6) AND " + LOGGED_IN_USER_ID + " = ?" +
                    " ORDER BY class_roll_number ASC";
            SQLiteDatabase database2 = this.getReadableDatabase();
            Cursor cursor2 = database2.rawQuery(teacherStaffAdminQuery, new String[]{loggedInUserId});
            if (cursor2.moveToFirst()) {
                do {
                    SearchUser searchUser = new SearchUser();
                    searchUser.setId(cursor2.getInt(2));
                    searchUser.setName(cursor2.getString(3));
                    searchUser.setDesignation(cursor2.getString(4));
                    searchUser.setUserTypeId(Integer.parseInt(cursor2.getString(5)));
                    searchUser.setProfilePhoto(cursor2.getString(6));
                    searchUser.setUserName(cursor2.getString(7));
                    searchUser.setParentName(cursor2.getString(8));
                    searchUser.setChildName(cursor2.getString(9));
                    searchUser.setClassName(cursor2.getString(10));
                    searchUser.setSectionName(cursor2.getString(11));
                    searchUser.setRollNumber(cursor2.getString(12));
                    searchUser.setMobileNumber(cursor2.getString(13));
                    searchUser.setEmailAddress(cursor2.getString(14));
                    searchUser.setPassword(cursor2.getString(15));
                    searchUser.setDateOfBirth(cursor2.getString(16));
                    searchUserList.add(searchUser);
                } while (cursor2.moveToNext());
            }
            cursor2.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return searchUserList;
    }

    //get all user logs
    public List<UserLog> getAllUSerLogs() {
        // Returns every log row sorted by TIME_SPAM as text; column 0, the autoincrement count, is
        // not copied into UserLog.
        List<UserLog> userLogs = new ArrayList<>();
        String searchQuery = "SELECT * FROM " + USER_LOGS + " ORDER BY " + TIME_SPAM + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(searchQuery, null);
        if (cursor.moveToFirst()) {
            do {
                UserLog userLog = new UserLog();
                userLog.setUserId(cursor.getInt(1));
                userLog.setActionPlace(cursor.getString(2));
                userLog.setAction(cursor.getString(3));
                userLog.setTimeSpam(cursor.getString(4));
                userLog.setAppVersion(cursor.getString(5));
                userLog.setPhoneModelName(cursor.getString(6));
                userLog.setAndroidVersion(cursor.getString(7));
                userLog.setIsUploaded(cursor.getInt(8));
                userLogs.add(userLog);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userLogs;
    }

    //Delete user log table data
    public void deleteUserLogTableData() {
        // Empties user_logs; SQLite keeps the AUTOINCREMENT counter in sqlite_sequence, so new
        // rows continue numbering after the removed ones.
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d("TABLE CREATION SCRIPT", USER_LOGS);
        db.execSQL("DELETE  FROM " + USER_LOGS);
    }

    //Get class_section Name
    public List<ClassSectionName> getClassSectionNameList(String groupUserId) {
        // Returns distinct class sections with their class and section names; the result list is
        // created inside the try, so it is still empty rather than null when the query fails.
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        List<ClassSectionName> classSectionNames = null;
        try {
            classSectionNames = new ArrayList<ClassSectionName>();
            String selectQuery = "Select distinct cs." + CLASS_SECTION_ID + ", cl." + CLASS_ID + ", " +
                    "cl.class_name, sec." + SECTION_ID + ", sec.section_name" +
                    " from " + CLASS_SECTIONS + " cs inner join " + CLASSES + " cl on cl." + CLASS_ID +
                    " = cs." + CLASS_ID + " AND cl." + USER_ID + " = ? inner join " +
                    SECTIONS + " sec on sec." + SECTION_ID + " = cs." + SECTION_ID +
                    " where cl." + USER_ID + " = ? AND cs." + LOGGED_IN_USER_ID + " = ?";

            SQLiteDatabase db = this.getReadableDatabase();
            // Arguments bind in order: the join's cl.user_id to the current account, the where's
            // cl.user_id to groupUserId, and cs.logged_in_user_id to the current account, so rows
            // come back only when groupUserId equals the current account id.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId, groupUserId, loggedInUserId});
            if (cursor.moveToFirst()) {
                do {
                    ClassSectionName classSectionName = new ClassSectionName();
                    classSectionName.setClass_section_id(cursor.getInt(0));
                    classSectionName.setClass_id(cursor.getInt(1));
                    classSectionName.setClass_name(cursor.getString(2));
                    classSectionName.setSection_id(cursor.getInt(3));
                    classSectionName.setSection_name(cursor.getString(4));
                    classSectionNames.add(classSectionName);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return classSectionNames;
    }

    //Get class_section Name from diary
    public List<ClassViewData> getClassSectionNameListDiaryWise(String groupUserId) {
        // Same output as getClassSectionNameList, but keeps only class sections that also have a
        // class_section_subject row and a user_class_section row; DISTINCT collapses the many join
        // matches per class section into one.
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        List<ClassViewData> classSectionNames = null;
        try {
            classSectionNames = new ArrayList<ClassViewData>();
            String selectQuery = "Select distinct cs." + CLASS_SECTION_ID + ", cl." + CLASS_ID + ", " +
                    "cl.class_name, sec." + SECTION_ID + ", sec.section_name" +
                    " from " + CLASS_SECTIONS + " cs inner join " + CLASSES + " cl on cl." + CLASS_ID +
                    " = cs." + CLASS_ID + " AND cl." + USER_ID + " = ? inner join " +
                    SECTIONS + " sec on sec." + SECTION_ID + " = cs." + SECTION_ID +
                    " inner join " + CLASS_SECTION_SUBJECT + "  css on css." + CLASS_SECTION_ID + " = cs." + CLASS_SECTION_ID +
                    "  inner join " + USER_CLASS_SECTION + " ucs on ucs." + CLASS_SECTION_ID + " = css." + CLASS_SECTION_ID +
                    " where cl." + USER_ID + " = ? AND cs." + LOGGED_IN_USER_ID + " = ?";

            Log.e("selectNewQuery", selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId, groupUserId, loggedInUserId});
            if (cursor.moveToFirst()) {
                do {
                    ClassViewData classSectionName = new ClassViewData();
                    classSectionName.setClass_section_id(cursor.getInt(0));
                    classSectionName.setClass_id(cursor.getInt(1));
                    classSectionName.setClass_name(cursor.getString(2));
                    classSectionName.setSection_id(cursor.getInt(3));
                    classSectionName.setSection_name(cursor.getString(4));
                    classSectionNames.add(classSectionName);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return classSectionNames;
    }

    //Get student parent name
    public List<StudentParentName> getStudentParentNameList(int classSectionId) {
        // search_users is joined twice, as u for the student and p for the parent found through
        // parent_child_details, so students without a parent link are left out and a student with
        // two parents appears once per parent.
        long loggedInUserId = SP.USER_ID();
        List<StudentParentName> studentParentNames = new ArrayList<StudentParentName>();
        // Aliases name the columns, yet the cursor is read by position: 0 student id, 2 name, 3
        // roll number, 6 parent id and 8 photo. The class section and account ids are concatenated
        // into the text.
        String selectQuery = "Select distinct u.user_id StudentId, u.user_type_id UserTypeId, u.name StudentName, " +
                "u.class_roll_number rollNo, cl.class_name ClassName, sec.section_name SectionName, p.user_id ParentId, " +
                "p.name ParentName, u.profile_photo studentProfilePicture " +
                "from " + USER_CLASS_SECTION + " ucs " +
                "inner join " + CLASS_SECTIONS + " cs on cs." + CLASS_SECTION_ID + " = ucs." + CLASS_SECTION_ID + " " +
                "inner join " + CLASSES + " cl on cl." + CLASS_ID + " = cs." + CLASS_ID + " " +
                "inner join " + SECTIONS + " sec on sec." + SECTION_ID + " = cs." + SECTION_ID + " " +
                "inner join " + SEARCH_USERS + " u on u." + USER_ID + " = ucs." + USER_ID + " " +
                "inner join " + PARENT_CHILD_DETAILS + " pcd on pcd." + STUDENT_ID + " = u." + USER_ID + " " +
                "inner join " + SEARCH_USERS + " p on p." + USER_ID + " = pcd." + PARENT_ID + " " +
                "where " +
                "ucs." + CLASS_SECTION_ID + " = " + classSectionId + " " +
                "AND u." + LOGGED_IN_USER_ID + " = " + loggedInUserId + " " +
                "AND pcd." + LOGGED_IN_USER_ID + " = " + loggedInUserId + " " +
                "order by u.name collate nocase";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    StudentParentName studentParentName = new StudentParentName();
                    studentParentName.setChild_name(cursor.getString(2));
                    studentParentName.setClass_roll_number(cursor.getString(3));
                    studentParentName.setStudent_id(cursor.getInt(0));
                    studentParentName.setParent_id(cursor.getInt(6));
                    studentParentName.setProfilePicture(cursor.getString(8));
                    studentParentNames.add(studentParentName);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return studentParentNames;
    }

    //Get diary view data
    public List<DiaryViewData> getDiaryViewData(int classSectionId, String classSectionName) {
        // Lists groups tied to one class section through class_section_subject for the current
        // account; DISTINCT collapses repeats produced by several user_class_section rows for that
        // section.
        long loggedInUserId = SP.USER_ID();
        List<DiaryViewData> diaryViewData = new ArrayList<DiaryViewData>();
        String selectQuery = "Select distinct gr.group_id diaryId,gr.group_name diaryName from " + USER_CLASS_SECTION + " ucs " +
                " inner join " + CLASS_SECTION_SUBJECT + " css on css.class_section_id = ucs.class_section_id " +
                " inner join " + GROUPS + " gr on gr.class_section_subject_id = css.class_section_subject_id " +
                " where css.class_section_id =" + classSectionId + " AND css.logged_in_user_id =" + loggedInUserId;
        Log.e("selectQueryData", selectQuery);

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    DiaryViewData dairyData = new DiaryViewData();
                    dairyData.setDiaryId(cursor.getString(0));
                    dairyData.setDiaryName(cursor.getString(1));
                    diaryViewData.add(dairyData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return diaryViewData;
    }

    //Get teacher name
    public List<TeacherName> getTeacherNameList(int subjectId, int userTypeId) {
        // Lists users of the given type mapped to one subject through user_class_section_subject,
        // where the subject rows belong to the current account, sorted by name without case.
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        List<TeacherName> teacherNames = new ArrayList<TeacherName>();
        String columns = "sub." + SUBJECT_ID + " SubjectId, sub.subject_name" +
                " SubjectName, u." + USER_ID + " TeacherId, u.name" +
                " TeacherName, u.profile_photo profilePicture";
        String whereQuery = "u." + USER_TYPE_ID + " = " + userTypeId + " AND sub." + USER_ID + " = ?";
        String selectQuery = "select DISTINCT " + columns + " from " + USER_CLASS_SECTION_SUBJECT + " ucss " +
                "inner join " + CLASS_SECTION_SUBJECT + " css on css." + CLASS_SECTION_SUBJECT_ID + " = ucss." + CLASS_SECTION_SUBJECT_ID + " " +
                "inner join " + SUBJECTS + " sub on sub." + SUBJECT_ID + " = css." + SUBJECT_ID + " " +
                "inner join " + SEARCH_USERS + " u on u." + USER_ID + " = ucss." + USER_ID + " " +
                "where sub." + SUBJECT_ID + " = " + subjectId + " and " + whereQuery + " " +
                "order by u.name collate nocase";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
        if (cursor.moveToFirst()) {
            do {
                TeacherName teacherName = new TeacherName();
                teacherName.setSubjectId(cursor.getInt(0));
                teacherName.setSubjectName(cursor.getString(1));
                teacherName.setTeacherId(cursor.getInt(2));
                teacherName.setTeacherName(cursor.getString(3));
                teacherName.setProfilePicture(cursor.getString(4));
                teacherNames.add(teacherName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return teacherNames;
    }

    //Get Unmapped Teacher name
    public List<TeacherName> getUnmappedTeacherList() {
        // Users of type 4 in the current account whose id appears in no user_class_section_subject
        // row; the subquery reads that table for all accounts.
        List<TeacherName> teacherNames = new ArrayList<TeacherName>();

        String selectQuery = "select " + USER_ID + ", name, profile_photo " +
                "from " + SEARCH_USERS + " where " + USER_TYPE_ID + " = " + 4 + " and " + LOGGED_IN_USER_ID + " = " + SP.USER_ID() + " " +
                "and " + USER_ID + " not in (select " + USER_ID + " from " + USER_CLASS_SECTION_SUBJECT + ")";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                TeacherName teacherName = new TeacherName();
                teacherName.setTeacherId(cursor.getInt(0));
                teacherName.setTeacherName(cursor.getString(1));
                teacherName.setProfilePicture(cursor.getString(2));
                teacherNames.add(teacherName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return teacherNames;
    }

    //Get teacher name
    public List<TeacherName> getTeacherList(String loggedInUserId) {
        // Returns id and name of every type 4 user stored for the account given by SP.USER_ID().
        List<TeacherName> teacherNames = new ArrayList<TeacherName>();
        String columns = USER_ID + ", name";
        String whereQuery = USER_TYPE_ID + " = 4 and " + LOGGED_IN_USER_ID + " = " + SP.USER_ID();
        String selectQuery = "select " + columns + " from " + SEARCH_USERS +
                " where " + whereQuery;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                TeacherName teacherName = new TeacherName();
                teacherName.setTeacherId(cursor.getInt(0));
                teacherName.setTeacherName(cursor.getString(1));
                teacherNames.add(teacherName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return teacherNames;
    }

    //Get All subjects for feed filter
    public List<Subject> getAllSubjectForFeedFilter(String loggedInUserId) {
        // Lists distinct subjects saved under the given user id; DISTINCT hides the repeats that
        // addSubject leaves behind.
        List<Subject> subjects = null;
        try {
            subjects = new ArrayList<Subject>();
            String selectQuery = "select distinct " + SUBJECT_ID + ", subject_name, " + ACADEMIC_YEAR_ID + " " +
                    "from " + SUBJECTS + " " +
                    "where " + USER_ID + " = ?";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
            if (cursor.moveToFirst()) {
                do {
                    Subject subject = new Subject();
                    subject.setSubject_id(cursor.getInt(0));
                    subject.setSubject_name(cursor.getString(1));
                    subject.setAcademic_year_id(cursor.getInt(2));
                    subjects.add(subject);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return subjects;
    }

    //Get All subject
    public List<Subject> getAllSubject(String userId) {
        // Chooses between two subject queries by SP.USER_TYPE_ID(): for 3, subjects mapped to any
        // user in the account's mapping rows; for 4, only subjects whose mapping row belongs to
        // the account's own user id.
        List<Subject> subjects = null;
        try {
            subjects = new ArrayList<Subject>();
            String selectQuery1 = "select distinct s." + SUBJECT_ID + ", s.subject_name, s." + ACADEMIC_YEAR_ID + " " +
                    "from " + USER_CLASS_SECTION_SUBJECT + " ucss " +
                    "inner join " + CLASS_SECTION_SUBJECT + " css on ucss." + CLASS_SECTION_SUBJECT_ID + " = css." + CLASS_SECTION_SUBJECT_ID + " " +
                    "inner join " + SUBJECTS + " s on css." + SUBJECT_ID + " = s." + SUBJECT_ID + " " +
                    "where ucss." + LOGGED_IN_USER_ID + " = ? " +
                    "order by s.subject_name collate nocase";

            String selectQuery2 = "select distinct s." + SUBJECT_ID + ", s.subject_name, s." + ACADEMIC_YEAR_ID + " " +
                    "from " + USER_CLASS_SECTION_SUBJECT + " ucss " +
                    "inner join " + CLASS_SECTION_SUBJECT + " css on ucss." + CLASS_SECTION_SUBJECT_ID + " = css." + CLASS_SECTION_SUBJECT_ID + " " +
                    "inner join " + SUBJECTS + " s on css." + SUBJECT_ID + " = s." + SUBJECT_ID + " " +
                    "where ucss." + LOGGED_IN_USER_ID + " = ? and ucss." + LOGGED_IN_USER_ID + " = ucss." + USER_ID + " " +
                    "order by s.subject_name collate nocase";

            // For any other type the query text stays empty, so no subjects are read and the list
            // comes back empty.
            String selectQuery = "";
            if (SP.USER_TYPE_ID() == 3) {
                selectQuery = selectQuery1;
            }

            if (SP.USER_TYPE_ID() == 4) {
                selectQuery = selectQuery2;
            }

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
            if (cursor.moveToFirst()) {
                do {
                    Subject subject = new Subject();
                    subject.setSubject_id(cursor.getInt(0));
                    subject.setSubject_name(cursor.getString(1));
                    subject.setAcademic_year_id(cursor.getInt(2));
                    subjects.add(subject);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

        return subjects;
    }

    //Get All subject by class_section_id
    public List<Subject> getAllSubjectByClassSectionId(int classSectionId) {
        // Returns each subject of one class section together with its class_section_subject_id; no
        // account filter is applied, so mappings stored for other accounts are included.
        List<Subject> subjects = null;
        try {
            subjects = new ArrayList<Subject>();
            String selectQuery = "select sub." + SUBJECT_ID + " subjectId, sub.subject_name subjectName, " +
                    "css." + CLASS_SECTION_SUBJECT_ID + " classSectionSubejctId " +
                    "from " + CLASS_SECTION_SUBJECT + " css " +
                    "inner join " + SUBJECTS + " sub on sub." + SUBJECT_ID + " = css." + SUBJECT_ID + " " +
                    "inner join " + CLASS_SECTIONS + " cs on cs." + CLASS_SECTION_ID + " = css." + CLASS_SECTION_ID + " " +
                    "where cs." + CLASS_SECTION_ID + " = " + classSectionId;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Subject subject = new Subject();
                    subject.setSubject_id(cursor.getInt(0));
                    subject.setSubject_name(cursor.getString(1));
                    subject.setClassSectionSubjectId(cursor.getInt(2));
                    subjects.add(subject);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

        return subjects;
    }

    //Get All class_section
    public List<ClassSectionSubject> getAllClassSection(int subjectID) {
        // Lists class and section names with their class_section_subject_id for one subject,
        // limited to mappings that have at least one user_class_section_subject row; group by 1,
        // 2, 3 collapses identical triples.
        List<ClassSectionSubject> classSectionSubjects = new ArrayList<>();
        try {
            String selectQuery = "select classes.class_name, sections.section_name, css." + CLASS_SECTION_SUBJECT_ID + " " +
                    "from " + CLASS_SECTION_SUBJECT + " css " +
                    "inner join " + USER_CLASS_SECTION_SUBJECT + " ucss on ucss." + CLASS_SECTION_SUBJECT_ID + " = css." + CLASS_SECTION_SUBJECT_ID + " " +
                    "inner join " + CLASS_SECTIONS + " cs on cs." + CLASS_SECTION_ID + " = css." + CLASS_SECTION_ID + " " +
                    "inner join " + CLASSES + " on classes." + CLASS_ID + " = cs." + CLASS_ID + " " +
                    "inner join " + SECTIONS + " on sections." + SECTION_ID + " = cs." + SECTION_ID + " " +
                    "where css." + SUBJECT_ID + " = " + subjectID + " " +
                    "group by 1, 2, 3";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ClassSectionSubject classSectionSubject = new ClassSectionSubject();
                    classSectionSubject.setClassName(cursor.getString(0));
                    classSectionSubject.setSectionName(cursor.getString(1));
                    classSectionSubject.setClassSectionSubjectId(cursor.getInt(2));
                    classSectionSubjects.add(classSectionSubject);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

        return classSectionSubjects;

    }

    //Get All class_section for time table
    public List<com.peltavio.timetable.ClassSection> getAllClassSection(String loggedInUserId) {
        // The class sections come from user_class_section for the account in the
        // shared-preferences "userId" string, with class and section names joined in.
        String userId = AppUtils.sharedpreferences.getString("userId", "");
        List<com.peltavio.timetable.ClassSection> classSectionList = null;
        try {
            classSectionList = new ArrayList<com.peltavio.timetable.ClassSection>();
            String selectQuery = "select distinct c.class_name, s.section_name, " + "ucs." + CLASS_SECTION_ID + " " +
                    "from " + USER_CLASS_SECTION + " ucs " +
                    "inner join " + CLASS_SECTIONS + " cs on cs." + CLASS_SECTION_ID + " = ucs." + CLASS_SECTION_ID + " " +
                    "inner join " + CLASSES + " c on c." + CLASS_ID + " = cs." + CLASS_ID + " " +
                    "inner join " + SECTIONS + " s on s." + SECTION_ID + " = cs." + SECTION_ID + " " +
                    "WHERE ucs." + LOGGED_IN_USER_ID + " = ?";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
            if (cursor.moveToFirst()) {
                do {
                    com.peltavio.timetable.ClassSection classSection = new com.peltavio.timetable.ClassSection();
                    classSection.setClassName(cursor.getString(0));
                    classSection.setSectionName(cursor.getString(1));
                    classSection.setClassSectionId(cursor.getInt(2));
                    classSectionList.add(classSection);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return classSectionList;
    }

    //get all student by class_section_subject id
    public List<StudentModel> getAllStudentByClassSectionSubjectId(String classSectionSubjectIds, String date) {
        // Returns every student in groups of the given class section subjects, with that student's
        // offline attendance for the date when it exists.
        List<StudentModel> studentModels = null;
        try {
            studentModels = new ArrayList<StudentModel>();
            // classSectionSubjectIds is bracketed text such as "[3, 4]"; it becomes the bind
            // arguments "3" and "4" and the placeholder text "?, ?".
            String[] idArgs = splitIdList(classSectionSubjectIds);
            String idPlaceholders = placeholders(idArgs.length);
            // Positions: 0 name, 1 roll number, 2 user id, 3 photo, 4 to 15 the offline attendance
            // columns, 16 the group's class_section_subject_id and 17 group_name. The left join
            // keeps students with no attendance for the date, leaving columns 4 to 15 null, and
            // DISTINCT removes only fully identical rows, so a student with several periods
            // appears once per period.
            String selectQuery = " select distinct users.name,users.class_roll_number,users.user_id,users.profile_photo,table_offline_attendance.*, groups.class_section_subject_id, groups.group_name " +
                    " from " + SEARCH_USERS + " users " +
                    " inner join " + GROUP_MEMBERS + " on group_members.user_id = users.user_id and users.user_type_id = 5 " +
                    " inner join " + GROUPS + " on groups.group_id = group_members.group_id and groups.class_section_subject_id " +
                    " in ( " + idPlaceholders + ")" +
                    " left join " + TABLE_OFFLINE_ATTENDANCE + " on users.user_id = table_offline_attendance.user_id and table_offline_attendance.class_section_subject_id " +
                    " in ( " + idPlaceholders + ")and date" +
                    " = ? " +
                    " order by users.user_id;";
            // Bind order follows the SQL: the ids for the groups IN list, the same ids again for
            // the attendance IN list, then the date, which is five arguments for two ids.
            List<String> queryArgs = new ArrayList<>(Arrays.asList(idArgs));
            queryArgs.addAll(Arrays.asList(idArgs));
            queryArgs.add(date);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, queryArgs.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    StudentModel studentModel = new StudentModel();
                    studentModel.setUserId(cursor.getInt(2));
                    studentModel.setStudentName(cursor.getString(0));
                    studentModel.setProfilePhoto(cursor.getString(3));
                    studentModel.setRollNo(cursor.getString(1));
                    studentModel.setGroupName(cursor.getString(17));
                    studentModel.setClassId(cursor.getInt(5));
                    studentModel.setClassSectionId(cursor.getInt(6));
                    studentModel.setClassSectionSubjectId(cursor.getInt(16));
                    studentModel.setAttendanceStatus(cursor.getString(9));
                    studentModels.add(studentModel);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return studentModels;
    }

    /**
     * Removes the first and last characters and splits on commas, trimming each piece: "[ 3, 4 ]"
     * gives "3" and "4", "[]" gives no ids. Input shorter than two characters makes substring
     * throw.
     */
    private static String[] splitIdList(String bracketedIds) {
        String inner = bracketedIds.substring(1, bracketedIds.length() - 1).trim();
        if (inner.isEmpty()) {
            return new String[0];
        }
        String[] ids = inner.split(",");
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim();
        }
        return ids;
    }

    /**
     * Builds a comma-separated list of question marks, one per argument: a count of 3 gives "?, ?,
     * ?", a count of 0 an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ", ?");
        }
        return builder.toString();
    }

    //Get All teachers
    public List<TeacherName> getAllTeachers() {
        // For type 3 the query adds the signed-in user's own users row to the type 4 users,
        // ordered by user_type_id and then name; other types get only type 4 users sorted by name.
        // Names are title-cased on the way out.
        List<TeacherName> teacherList = new ArrayList<>();
        try {
            String selectQuery = "";

            if (SP.USER_TYPE_ID() == 3){
                selectQuery = "select " + USER_ID + ",name ,profile_photo," + USER_TYPE_ID + " from " + USERS + " WHERE " + USER_ID + "=" + SP.USER_ID() +
                        " UNION ALL " +
                        "select " + USER_ID + ", name, profile_photo," + USER_TYPE_ID +
                        " from " + SEARCH_USERS + " where " + USER_TYPE_ID + " = " + 4 + " AND " + LOGGED_IN_USER_ID + " = " + SP.USER_ID() +
                        " order by " + USER_TYPE_ID + ", name collate nocase";
            } else {
                selectQuery = "select " + USER_ID + ", name, profile_photo " +
                        "from " + SEARCH_USERS + " where " + USER_TYPE_ID + " = " + 4 + " AND " + LOGGED_IN_USER_ID + " = " + SP.USER_ID() + " " +
                        "order by name collate nocase";
            }

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    TeacherName teacherName = new TeacherName();
                    teacherName.setTeacherId(cursor.getInt(0));
                    teacherName.setTeacherName(AppUtils.toTitleCase(cursor.getString(1)));
                    teacherName.setProfilePicture(cursor.getString(2));
                    teacherList.add(teacherName);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return teacherList;
    }

    //Get All others
    public List<OtherUser> getAllOtherUserList(int userTypeId, String loggedInUserId) {
        // Lists users of one type for the given account with id, name, designation and photo,
        // sorted by name without case.
        List<OtherUser> otherUserList = null;
        try {
            otherUserList = new ArrayList<OtherUser>();
            String selectQuery = "select " + USER_ID + ", name, designation, profile_photo " +
                    "from " + SEARCH_USERS + " where " + USER_TYPE_ID + " = " + userTypeId + " AND " + LOGGED_IN_USER_ID + " = ? order by name collate nocase";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
            if (cursor.moveToFirst()) {
                do {
                    OtherUser otherUser = new OtherUser();
                    otherUser.setUserId(cursor.getInt(0));
                    otherUser.setUserName(cursor.getString(1));
                    otherUser.setUserDesignation(cursor.getString(2));
                    otherUser.setUserProfilePicture(cursor.getString(3));
                    otherUserList.add(otherUser);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return otherUserList;
    }

    /**
     * Maps every users row by position. Numeric columns are read as text and parsed, so a null
     * school, type or academic year id throws NumberFormatException to the caller, as this method
     * has no catch; columns 20 to 22 are not copied.
     */
    public List<User> getAllUserInfo() {
        List<User> userList = new ArrayList<User>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + USERS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                User user = new User();
                user.setUser_id(Integer.parseInt(cursor.getString(0)));
                user.setSchool_id(Integer.parseInt(cursor.getString(1)));
                user.setUser_type_id(Integer.parseInt(cursor.getString(2)));
                user.setUsername(cursor.getString(3));
                user.setAcademic_year_id(Integer.parseInt(cursor.getString(4)));
                user.setPassword(cursor.getString(5));
                user.setName(cursor.getString(6));
                user.setEmail(cursor.getString(7));
                user.setDob(cursor.getString(8));
                user.setQualification(cursor.getString(9));
                user.setDesignation(cursor.getString(10));
                user.setAbout(cursor.getString(11));
                user.setGender(cursor.getString(12));
                user.setAddress(cursor.getString(13));
                user.setCity(cursor.getString(14));
                user.setState(cursor.getString(15));
                user.setMobile_number(cursor.getString(16));
                user.setWebsite(cursor.getString(17));
                user.setProfile_photo(cursor.getString(18));
                user.setClass_roll_number(cursor.getString(19));
                userList.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userList;
    }

    /**
     * Copies each users row into account, using its user_id for both login_user_id and user_id and
     * taking username, password, name and photo from positions 3, 5, 6 and 18. REPLACE on user_id
     * keeps one account per user, and an empty users table writes nothing.
     */
    public void fillUpAccountTableFromUserTable() {
        List<Account> accountList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + USERS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            db.beginTransaction();
            do {
                ContentValues values = new ContentValues();
                values.put(LOGIN_USER_ID, cursor.getString(0));
                values.put(USER_ID, cursor.getString(0));
                values.put(USER_NAME, cursor.getString(3));
                values.put(PASSWORD, cursor.getString(5));
                values.put(PROFILE_NAME, cursor.getString(6));
                values.put(PROFILE_PHOTO, cursor.getString(18));
                db.insertWithOnConflict(ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } while (cursor.moveToNext());
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        cursor.close();
    }

    /**
     * Runs the lookup on a one-off executor but blocks on future.get, so the caller waits just as
     * with a direct call; any failure, including a query error, yields an empty Profile, and the
     * executor is shut down either way.
     */
    public Profile fetchChildDetails(String userId, String userTypeId) {
        // Create an ExecutorService with a single thread
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        // Submit a task to execute on the background thread
        Future<Profile> future = executorService.submit(() -> {
            long loggedInUserId = SP.USER_ID();
            Profile childUser = new Profile();
            // Positions follow search_users: 2 user id, also used as the student id, 3 name, 9
            // child name, 10 and 11 class and section, 13 to 15 mobile, email and password.
            String selectQuery = "SELECT * FROM " + SEARCH_USERS + " WHERE " + USER_ID + " = ? AND " + LOGGED_IN_USER_ID + " = " + loggedInUserId;

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
            if (cursor.moveToFirst()) {
                do {
                    childUser.setUserId(cursor.getInt(2));
                    childUser.setStudentId(cursor.getInt(2));
                    childUser.setName(cursor.getString(3));
                    childUser.setDesignation(cursor.getString(4));
                    childUser.setUserTypeId(cursor.getInt(5));
                    childUser.setProfilePicture(cursor.getString(6));
                    childUser.setUserName(cursor.getString(7));
                    childUser.setParentName(cursor.getString(8));
                    childUser.setStudentName(cursor.getString(9));
                    childUser.setClassSectionName(cursor.getString(10) + " " + cursor.getString(11));
                    childUser.setMobileNumber(cursor.getString(13));
                    childUser.setEmailAddress(cursor.getString(14));
                    childUser.setPassword(cursor.getString(15));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return childUser;
        });

        try {
            // Get the result from the background task
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return new Profile();
        } finally {
            // Shutdown the executor service
            executorService.shutdown();
        }

    }

    /**
     * Groups owned by one user, ordered by group_id; positions follow the groups table: 0
     * group_id, 2 user_id, 5 class_section_subject_id, 6 name, 7 description.
     */
    public List<Group> getDiaryLists(int memberUserId) {
        List<Group> groups = null;
        try {
            groups = new ArrayList<Group>();
            String selectQuery = "select * from " + GROUPS + " where " + USER_ID + " = " + memberUserId + " order by " + GROUP_ID + " collate nocase";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Group group = new Group();
                    group.setUserId(cursor.getInt(2));
                    group.setGroupId(cursor.getInt(0));
                    group.setClassSectionSubjectId(cursor.getInt(5));
                    group.setGroupName(cursor.getString(6));
                    group.setDescription(cursor.getString(7));

                    groups.add(group);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return groups;
    }

    /**
     * Returns the first parent id linked to the student in the current account, or "0" when there
     * is none; moveToNext from the initial position lands on the first row.
     */
    public String getParentId(String studentId) {
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        String parentId = "0";

        String selectQuery = "SELECT " + PARENT_ID + " FROM " + PARENT_CHILD_DETAILS + " WHERE " + STUDENT_ID + " = ? AND " +
                LOGGED_IN_USER_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{studentId, loggedInUserId});
        if (cursor.getCount() >= 0) {
            while (cursor.moveToNext()) {
                parentId = cursor.getString(0);
                return parentId;
            }
        }
        cursor.close();
        return "0";
    }

    /**
     * Mirror of getParentId: the first student id linked to the parent in the current account, or
     * "0"; the finally block closes the cursor on every path.
     */
    public String getStudentId(String parentId) {
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        String studentId = "0";

        String selectQuery = "SELECT " + STUDENT_ID + " FROM " + PARENT_CHILD_DETAILS + " WHERE " + PARENT_ID + " = ? AND " +
                LOGGED_IN_USER_ID + " = ?";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{parentId, loggedInUserId});
            if (cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    studentId = cursor.getString(0);
                    return studentId;
                }
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "0";
    }

    //get student details
    public ParentChildDetails getStudentInfo() {
        // Loops over every parent-student pair of the account and keeps the last, so with several
        // links only one pair is returned; with none the default ParentChildDetails comes back.
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        ParentChildDetails parentChildDetails = new ParentChildDetails();

        String selectQuery = "SELECT " + PARENT_ID + " ,  " + STUDENT_ID + " FROM " + PARENT_CHILD_DETAILS + " " +
                "WHERE " + LOGGED_IN_USER_ID + " = ?";

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
            while (cursor.moveToNext()) {
                parentChildDetails.setParentId(Integer.parseInt(cursor.getString(0)));
                parentChildDetails.setStudentId(Integer.parseInt(cursor.getString(1)));
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return parentChildDetails;
    }

    //classes
    public void addClasses(List<ResponseObject> responseObjects, String loggedInUserId) {
        // Refreshes classes for the account. The response holds one entry per class section, so a
        // class id can repeat and classIds keeps only its first occurrence: entries for class 1
        // section A, class 1 section B and class 2 give two class rows.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(CLASSES, USER_ID + " = ?", new String[]{loggedInUserId});

                List<String> classIds = new ArrayList<>();
                for (ResponseObject responseObject : responseObjects) {
                    if (!classIds.contains(responseObject.getClassDetails().getId())) {
                        ContentValues values = new ContentValues();
                        values.put(CLASS_ID, responseObject.getClassDetails().getId());
                        values.put("class_name", responseObject.getClassDetails().getName());
                        // The academic year comes from SP.ACADEMIC_YEAR_ID(), not from a parameter
                        // as in addSections.
                        values.put(ACADEMIC_YEAR_ID, SP.ACADEMIC_YEAR_ID());
                        values.put(USER_ID, loggedInUserId);

                        // Inserting Row
                        db.insert(CLASSES, null, values);
                        classIds.add(responseObject.getClassDetails().getId());
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }

        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

    }

    //section list
    public List<Option> getSectionsFilter(String userId) {
        // Distinct section names stored for the user, trimmed and wrapped as unselected filter
        // options; a null name throws on trim.
        List<Option> options = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT section_name " + " FROM " + SECTIONS + " WHERE " + USER_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
        while (cursor.moveToNext()) {
            Option option = new Option(cursor.getString(0).trim(), false);
            options.add(option);
        }
        cursor.close();
        return options;
    }

    //sections
    public void addSections(List<ResponseObject> responseObjects, String academicYearId, String loggedInUserId) {
        // Same refresh as addClasses for sections: the account's rows are cleared and each section
        // id is inserted once, keeping the first name seen for it.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(SECTIONS, USER_ID + " = ?", new String[]{loggedInUserId});

                List<String> sectionIds = new ArrayList<>();
                for (ResponseObject responseObject : responseObjects) {
                    if (!sectionIds.contains(responseObject.getSectionDetails().getId())) {
                        ContentValues values = new ContentValues();
                        values.put(SECTION_ID, responseObject.getSectionDetails().getId());
                        values.put("section_name", responseObject.getSectionDetails().getName());
                        values.put(ACADEMIC_YEAR_ID, academicYearId);
                        values.put(USER_ID, loggedInUserId);

                        // Inserting Row
                        db.insert(SECTIONS, null, values);
                        sectionIds.add(responseObject.getSectionDetails().getId());
                    }

                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }

        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

    }

    //class_sections
    public void addClassSections(List<ResponseObject> responseObjects, String loggedInUserId) {
        // One class_sections row per response entry, with no deduplication, so repeated entries
        // become repeated rows for the account.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(CLASS_SECTIONS, LOGGED_IN_USER_ID + " = ?", new String[]{loggedInUserId});
                for (ResponseObject responseObject : responseObjects) {
                    ContentValues values = new ContentValues();
                    values.put(CLASS_ID, responseObject.getClassDetails().getId());
                    values.put(SECTION_ID, responseObject.getSectionDetails().getId());
                    values.put(CLASS_SECTION_ID, responseObject.getClassSectionDetails().getId());
                    values.put(LOGGED_IN_USER_ID, loggedInUserId);

                    // Inserting Row
                    db.insert(CLASS_SECTIONS, null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }

        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

    }

    //periods
    public void addPeriods(List<com.peltavio.attendanceModule.advanceAttendance.models.Period.ResponseObject> responseObjectArrayList, String schoolId) {
        // Both branches leave the table holding the given periods, since any existing rows are
        // deleted first. The delete is table-wide, so periods stored under another school_id are
        // removed too, and a duplicate period_id in the list is rejected by the key.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                String searchQuery = "SELECT * FROM " + PERIODS;
                Cursor cursor = db.rawQuery(searchQuery, null);
                if (cursor == null || cursor.getCount() == 0) {
                    for (com.peltavio.attendanceModule.advanceAttendance.models.Period.ResponseObject responseObject : responseObjectArrayList) {
                        ContentValues values = new ContentValues();
                        values.put(PERIOD_ID, responseObject.getId());
                        values.put(PERIOD_NAME, responseObject.getName());
                        values.put(SCHOOL_ID, schoolId);

                        // Inserting Row
                        db.insert(PERIODS, null, values);
                    }

                } else {
                    Log.d("TABLE CREATION SCRIPT", "delete from PERIODS");
                    db.execSQL("delete from " + PERIODS);
                    for (com.peltavio.attendanceModule.advanceAttendance.models.Period.ResponseObject responseObject : responseObjectArrayList) {
                        ContentValues values = new ContentValues();
                        values.put(PERIOD_ID, responseObject.getId());
                        values.put(PERIOD_NAME, responseObject.getName());
                        values.put(SCHOOL_ID, schoolId);

                        // Inserting Row
                        db.insert(PERIODS, null, values);
                    }
                }
                cursor.close();

                db.setTransactionSuccessful();
                db.endTransaction();
            }

        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

    }

    /**
     * Distinct class ids and names saved under the given user id, in the cursor's order.
     */
    public List<com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Class> getClasses(String userId) {
        List<com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Class> classes = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT " + CLASS_ID + " , class_name " + " FROM " + CLASSES + " WHERE " + USER_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
        while (cursor.moveToNext()) {
            com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Class class1 = new com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Class();
            class1.setId(cursor.getString(0));
            class1.setName(cursor.getString(1));
            classes.add(class1);
        }
        cursor.close();
        return classes;
    }

    /**
     * Distinct roll numbers of users in a class and section, over every account's directory rows;
     * the CAST sorts numerically, so "2", "10", "9" come back as 2, 9, 10 instead of the text
     * order "10", "2", "9".
     */
    public List<com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Section> getRollNumber(String className, String sectionName) {
        List<com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Section> sections = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT class_roll_number " + " FROM " + SEARCH_USERS +
                " WHERE class_name = ? AND section_name = ?" +
                "  ORDER BY CAST (class_roll_number AS INTEGER) ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(className), String.valueOf(sectionName)});
        while (cursor.moveToNext()) {
            com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Section section = new com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Section();
            section.setName(cursor.getString(0));
            sections.add(section);
        }
        cursor.close();
        return sections;
    }

    //fetch all sections
    public List<com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Section> getSections(String classId) {
        // Distinct sections of one class through class_sections; no account filter is applied, so
        // mappings of other accounts are included.
        List<com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Section> sections = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT s." + SECTION_ID + " as section_id" + ", section_name FROM " + SECTIONS +
                " s INNER JOIN " + CLASS_SECTIONS +
                " cs ON s." + SECTION_ID + " = cs." + SECTION_ID + " WHERE cs." + CLASS_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{classId});
        while (cursor.moveToNext()) {
            com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Section section = new com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Section();
            section.setId(cursor.getString(0));
            section.setName(cursor.getString(1));
            sections.add(section);
        }
        cursor.close();
        return sections;
    }

    //Get All section
    public List<Section> getAllSection(int classId) {
        // Distinct sections of one class with their class_section_id; the class id is concatenated
        // into the SQL.
        List<Section> sectionList = null;
        try {
            sectionList = new ArrayList<Section>();
            String selectQuery = "select DISTINCT sec." + SECTION_ID + ", sec.section_name, cs." + CLASS_SECTION_ID + " from " + CLASS_SECTIONS + " cs " +
                    "inner join " + CLASSES + " cl on cl." + CLASS_ID + " = cs." + CLASS_ID + " " +
                    "inner join " + SECTIONS + " sec on sec." + SECTION_ID + " = cs." + SECTION_ID + " " +
                    "where cl." + CLASS_ID + " = " + classId;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Section section = new Section();
                    section.setSection_id(cursor.getInt(0));
                    section.setSection_name(cursor.getString(1));
                    section.setClassSectionId(cursor.getInt(2));
                    sectionList.add(section);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return sectionList;
    }

    //fetch all classes
    public List<com.peltavio.databaseHelper.models.Class> getAllClass(String userId) {
        // SELECT DISTINCT * reads the classes layout, so position 0 is class_id and 1 class_name;
        // the academic year and user columns are ignored.
        List<com.peltavio.databaseHelper.models.Class> classes = null;
        try {
            classes = new ArrayList<>();
            String selectQuery = "SELECT DISTINCT * FROM " + CLASSES + " WHERE " + USER_ID + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
            if (cursor.moveToFirst()) {
                do {
                    com.peltavio.databaseHelper.models.Class cls = new com.peltavio.databaseHelper.models.Class();
                    cls.setClass_id(cursor.getInt(0));
                    cls.setClass_name(cursor.getString(1));
                    classes.add(cls);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return classes;
    }

    /**
     * Periods stored for one school; each becomes a Period built from its id and name.
     */
    public List<Period> getPeriodList(int schoolId) {
        List<Period> periods = new ArrayList<>();
        try {
            String selectQuery = "SELECT " + PERIOD_ID + ", " + PERIOD_NAME + " FROM " + PERIODS + " WHERE " + SCHOOL_ID + " = " + schoolId;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                Period period = new Period(cursor.getInt(0), cursor.getString(1));
                periods.add(period);
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

        return periods;
    }

    /**
     * Groups that a member belongs to in the current account, sorted by name; the unqualified
     * logged_in_user_id resolves to group_members, the only joined table with that column.
     */
    public List<DiaryDetails> getDiaryListFromUserId(int memberUserId) {
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        List<DiaryDetails> diaryList = null;
        try {
            diaryList = new ArrayList<>();
            String selectQuery = " select distinct " + GROUPS + "." + GROUP_ID + ", " + GROUPS + "." + GROUP_NAME + " from " + GROUPS +
                    " inner join " + GROUP_MEMBERS + " gm on gm." + GROUP_ID + " = " + GROUPS + "." + GROUP_ID +
                    " where gm." + USER_ID + " = " + memberUserId + " AND " + LOGGED_IN_USER_ID + " = ?" +
                    " order by " + GROUPS + "." + GROUP_NAME + " collate nocase";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
            if (cursor.moveToFirst()) {
                do {
                    DiaryDetails diary = new DiaryDetails();

                    diary.setDiaryId(cursor.getInt(0));
                    diary.setDiaryName(cursor.getString(1));

                    diaryList.add(diary);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return diaryList;
    }

    /**
     * Deletes each membership separately; a failure for one member is reported and the loop
     * continues. No transaction wraps the loop, so deletes done before a failure stay.
     */
    public void deleteMembersFromDB(List<com.peltavio.databaseHelper.models.GroupMember> members) {
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");

        SQLiteDatabase db = this.getWritableDatabase();
        for (com.peltavio.databaseHelper.models.GroupMember member : members) {
            try {
                if (db.isOpen()) {
                    db.delete(GROUP_MEMBERS, GROUP_ID + " = '" + member.getGroup_id() + "' AND " + USER_ID + " = " + member.getUser_id() +
                            " AND " + LOGGED_IN_USER_ID + " = ?", new String[]{loggedInUserId});
                }
            } catch (Exception e) {
                AppUtils.sendExceptionToServer(e,"");
            }
        }

    }

    //Get All member for group
    public List<com.peltavio.databaseHelper.models.GroupMember> getAllMemberByGroupId(int groupID) {
        // Members of one group for the current account, sorted by user_type_id and then name; each
        // model gets groupID from the argument because the query does not select it.
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        List<com.peltavio.databaseHelper.models.GroupMember> groupMemberList = null;
        try {
            groupMemberList = new ArrayList<com.peltavio.databaseHelper.models.GroupMember>();
            String selectQuery = " select DISTINCT u.name, u." + USER_TYPE_ID + ", u.designation, u.profile_photo, u." + USER_ID + " " +
                    "from " + GROUP_MEMBERS + " gm " +
                    "inner join " + SEARCH_USERS + " u on u." + USER_ID + " = gm." + USER_ID + " " +
                    "where gm." + GROUP_ID + " = " + groupID + " AND gm." + LOGGED_IN_USER_ID + " = ? " +
                    "AND " + "u." + USER_TYPE_ID + " order by u." + USER_TYPE_ID + ", u.name collate nocase";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
            if (cursor.moveToFirst()) {
                do {
                    com.peltavio.databaseHelper.models.GroupMember group_members = new com.peltavio.databaseHelper.models.GroupMember();

                    group_members.setName(cursor.getString(0));
                    group_members.setUserTypeId(cursor.getInt(1));
                    group_members.setDesignation(cursor.getString(2));
                    group_members.setProfilePhoto(cursor.getString(3));
                    group_members.setUser_id(cursor.getInt(4));
                    group_members.setGroup_id(groupID);

                    groupMemberList.add(group_members);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }

        return groupMemberList;
    }

    /**
     * Only inserts, inside one transaction: memberships already stored remain, and an id already
     * present gains a second row since group_members has no unique constraint.
     */
    public void updateGroupMemberByGroupId(int groupId, List<Integer> groupMemberUserIDs) {
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (Integer groupMemberUserID : groupMemberUserIDs) {
            ContentValues values = new ContentValues();
            values.put(GROUP_ID, groupId);
            values.put(USER_ID, groupMemberUserID);
            values.put(LOGGED_IN_USER_ID, loggedInUserId);

            // Inserting Row
            db.insert(GROUP_MEMBERS, null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns the class section of a class_section_subject_id for the current account, or 0 when
     * no mapping exists or the query fails.
     */
    public long getClassSectionId(long classSectionSubjectId) {
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        long classSectionId = 0;
        try {
            String selectQuery = " SELECT " + CLASS_SECTION_ID + " FROM " + CLASS_SECTION_SUBJECT + " WHERE " +
                    CLASS_SECTION_SUBJECT_ID + " = " + classSectionSubjectId + " AND " + LOGGED_IN_USER_ID + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
            if (cursor.moveToFirst()) {
                classSectionId = cursor.getLong(0);
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return classSectionId;
    }

    /**
     * Returns the class id of a class section for the current account, or 0 when none is found.
     */
    public long getClassIdFromClassSectionId(long classSectionId) {
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        long classID = 0;
        try {
            String selectQuery = " SELECT " + CLASS_ID + " FROM " + CLASS_SECTIONS + " WHERE " + CLASS_SECTION_ID + " = " + classSectionId + " " +
                    "AND " + LOGGED_IN_USER_ID + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
            if (cursor.moveToFirst()) {
                classID = cursor.getLong(0);
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return classID;
    }

    /**
     * Used by addAdvanceAttendance for every row; 0 is stored as the subject id when the mapping
     * is absent.
     */
    private long getSubjectIdFromClassSectionSubjectId(long classSectionSubjectId) {
        String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
        long subjectId = 0;
        try {
            String selectQuery = " SELECT " + SUBJECT_ID + " FROM " + CLASS_SECTION_SUBJECT + " WHERE " +
                    CLASS_SECTION_SUBJECT_ID + " = " + classSectionSubjectId + " AND " + LOGGED_IN_USER_ID + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
            if (cursor.moveToFirst()) {
                subjectId = cursor.getLong(0);
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return subjectId;
    }

    /**
     * Used by addAdvanceAttendance to copy the roll number into each row; an empty string when the
     * user is not in the account's directory.
     */
    private String getRollNumberFromUserId(long userId, String loggedInUserId) {
        String rollNumber = "";
        try {
            String selectQuery = " SELECT class_roll_number FROM " + SEARCH_USERS + " WHERE " +
                    USER_ID + " = " + userId + " AND " + LOGGED_IN_USER_ID + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{loggedInUserId});
            if (cursor.moveToFirst()) {
                rollNumber = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return rollNumber;
    }

    /**
     * Groups owned by one user with only id and name, in the cursor's order.
     */
    public List<Diary> getAllGroupsByUserId(long userId) {
        List<Diary> diaries = new ArrayList<>();
        try {
            String selectQuery = "SELECT " + GROUP_ID + ", " + GROUP_NAME + " FROM " + GROUPS + " WHERE " + USER_ID + " = " + userId;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Diary diary = new Diary();
                    diary.setId(cursor.getInt(0));
                    diary.setName(cursor.getString(1));

                    diaries.add(diary);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return diaries;
    }

    /**
     * Queues a post as raw JSON text with a caller-chosen id and status; a repeated id is rejected
     * by the primary key, and insert returns -1 without throwing.
     */
    public void insertOfflineFeedToDB(String feedObject, long uniqueId, String status, String userId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(KEY_ID, uniqueId);
                values.put("feed_object", feedObject);
                values.put("status", status);
                values.put(USER_ID, userId);
                db.insert(PENDING_FEEDS, null, values);
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Returns only rows whose status is exactly 'pending'; positions are 0 id, 1 feed_object
     * decoded as FeedPost and 2 status, so the stored text must be a serialized FeedPost.
     */
    public List<OfflineFeed> getPendingFeedsFromDB(String userId) {
        List<OfflineFeed> pendingFeeds = new ArrayList<>();
        Gson gson = new Gson();
        try {
            String selectQuery = "SELECT * FROM " + PENDING_FEEDS + " WHERE " + USER_ID + " = ? AND status =  'pending'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
            if (cursor.moveToFirst()) {
                do {
                    OfflineFeed offlineFeed = new OfflineFeed();
                    offlineFeed.setUniqueId(cursor.getLong(0));
                    offlineFeed.setFeed(gson.fromJson(cursor.getString(1), new TypeToken<FeedPost>() {
                    }.getType()));
                    offlineFeed.setStatus(cursor.getString(2));
                    pendingFeeds.add(offlineFeed);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return pendingFeeds;
    }

    /**
     * A uniqueId of 0 acts as a wildcard: every row with oldStatus moves to newStatus. Any other
     * id changes only that row, and only if it still has oldStatus.
     */
    public void updatePendingFeedStatus(String oldStatus, String newStatus, long uniqueId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("status", newStatus);

                if (uniqueId == 0) {
                    db.update(PENDING_FEEDS, values, "status=?", new String[]{oldStatus});
                } else {
                    db.update(PENDING_FEEDS, values, "status=? AND " + KEY_ID + "=" + uniqueId, new String[]{oldStatus});
                }
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Deletes the queued post only when both the id and the status match, so a post whose status
     * has already moved on is kept.
     */
    public void deletePendingFromDB(String status, long uniqueId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.delete(PENDING_FEEDS, "status=? AND " + KEY_ID + "=" + uniqueId, new String[]{status});
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Builds a profile card on a one-off executor while the caller blocks on future.get. The
     * current account's own card comes from users; other users come from search_users, joined to
     * parent_child_details for types "5" and "6". A failure gives an empty Profile.
     */
    public Profile getSingleSearchUser(String userId, String userTypeId) {
        // Create an ExecutorService with a single thread
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        // Submit a task to execute on the background thread
        Future<Profile> future = executorService.submit(() -> {
            Profile userCard = new Profile();
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
                String selectQuery;
                Cursor cursor;
                if (AppUtils.sharedpreferences.getString("userId", "").equals(userId)) {
                    selectQuery = "SELECT * FROM " + USERS + " WHERE " + USER_ID + " = ?";
                    cursor = db.rawQuery(selectQuery, new String[]{userId});
                    if (cursor.moveToFirst()) {
                        do {
                            userCard.setUserId(cursor.getInt(0));
                            userCard.setName(cursor.getString(6));
                            userCard.setDesignation(cursor.getString(10));
                            userCard.setUserTypeId(Integer.parseInt(cursor.getString(2)));
                            userCard.setProfilePicture(cursor.getString(18));
                            userCard.setUserName(cursor.getString(3));
                            userCard.setPassword(cursor.getString(5));
                            userCard.setEmailAddress(cursor.getString(7));
                            userCard.setMobileNumber(cursor.getString(16));
                            // For type "5" the student id is the user id minus one, e.g. "41"
                            // gives 40; for "6" the parent id is the user id plus one. Position 21
                            // is parent_name and 22 class_name in users.
                            if (userTypeId.equals("5")) {
                                userCard.setParentName(cursor.getString(6));
                                userCard.setStudentName(cursor.getString(21));
                                userCard.setParentId(Integer.parseInt(userId));
                                userCard.setStudentId(Integer.parseInt(userId) - 1);
                            }
                            if (userTypeId.equals("6")) {
                                userCard.setStudentName(cursor.getString(21));
                                userCard.setParentName(cursor.getString(6));
                                userCard.setParentId(Integer.parseInt(userId) + 1);
                                userCard.setStudentId(Integer.parseInt(userId));
                            }
                            userCard.setClassName(cursor.getString(22));
                            userCard.setDateOfBirth(cursor.getString(8));
                            userCard.setRollNumber(cursor.getString(19));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } else {
                    // Type "5" joins the user as the parent and "6" as the student; parent and
                    // student ids then sit at 17 and 18, and only the first matching row is used.
                    if (userTypeId.equals("5") || userTypeId.equals("6")) {

                        if (userTypeId.equals("5")) {
                            selectQuery = "select * from " + SEARCH_USERS + " su " +
                                    "inner join " + PARENT_CHILD_DETAILS + " pcd " +
                                    "on su." + USER_ID + " = pcd." + PARENT_ID +
                                    " WHERE su." + USER_ID + " = ? AND " + "pcd." + LOGGED_IN_USER_ID + " = ?";
                        } else {
                            selectQuery = "select * from " + SEARCH_USERS + " su " +
                                    "inner join " + PARENT_CHILD_DETAILS + " pcd " +
                                    "on su." + USER_ID + " = pcd." + STUDENT_ID +
                                    " WHERE su." + USER_ID + " = ? AND " + "pcd." + LOGGED_IN_USER_ID + " = ?";
                        }
                        cursor = db.rawQuery(selectQuery, new String[]{userId, loggedInUserId});
                        if (cursor.moveToFirst()) {
                            userCard.setUserId(cursor.getInt(2));
                            userCard.setName(cursor.getString(3));
                            userCard.setDesignation(cursor.getString(4));
                            userCard.setUserTypeId(cursor.getInt(5));
                            userCard.setProfilePicture(cursor.getString(6));
                            userCard.setUserName(cursor.getString(7));
                            userCard.setParentName(cursor.getString(8));
                            userCard.setStudentName(cursor.getString(9));
                            userCard.setClassSectionName(cursor.getString(10) + " " + cursor.getString(11));
                            userCard.setRollNumber(cursor.getString(12));
                            userCard.setMobileNumber(cursor.getString(13));
                            userCard.setEmailAddress(cursor.getString(14));
                            userCard.setPassword(cursor.getString(15));
                            userCard.setDateOfBirth(cursor.getString(16));
                            userCard.setParentId(cursor.getInt(17));
                            userCard.setStudentId(cursor.getInt(18));
                        }
                        cursor.close();
                    } else {
                        // Other types read search_users alone, so parent and student ids stay
                        // unset and the roll number and date of birth are not copied.
                        selectQuery = "SELECT * FROM " + SEARCH_USERS + " WHERE " + USER_ID + " = ? AND " +
                                LOGGED_IN_USER_ID + " = ?";
                        cursor = db.rawQuery(selectQuery, new String[]{userId, loggedInUserId});
                        if (cursor.moveToFirst()) {
                            do {
                                userCard.setUserId(cursor.getInt(2));
                                userCard.setName(cursor.getString(3));
                                userCard.setDesignation(cursor.getString(4));
                                userCard.setUserTypeId(cursor.getInt(5));
                                userCard.setProfilePicture(cursor.getString(6));
                                userCard.setUserName(cursor.getString(7));
                                userCard.setParentName(cursor.getString(8));
                                userCard.setStudentName(cursor.getString(9));
                                userCard.setClassSectionName(cursor.getString(10) + " " + cursor.getString(11));
                                userCard.setMobileNumber(cursor.getString(13));
                                userCard.setEmailAddress(cursor.getString(14));
                                userCard.setPassword(cursor.getString(15));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                AppUtils.sendExceptionToServer(e,"");
            }
            return userCard;
        });

        try {
            // Get the result from the background task
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return new Profile();
        } finally {
            // Shutdown the executor service
            executorService.shutdown();
        }
    }

    /**
     * For the current account's own id returns child_name at position 9; for anyone else returns
     * name at position 3. The lookup has no account filter, so the first matching row of any
     * account is used.
     */
    public String getParentChildName(String userId) {
        String name = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String loggedInUserId = AppUtils.sharedpreferences.getString("userId", "");
            String selectQuery = "SELECT * FROM " + SEARCH_USERS + " " +
                    " WHERE " + USER_ID + " = ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{userId});
            if (cursor.moveToFirst()) {
                if (loggedInUserId.equals(userId)) {
                    name = cursor.getString(9);
                } else {
                    name = cursor.getString(3);
                }
            } else {
                name = "";
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return name;
    }

    /**
     * One AttendanceInfo per distinct combination of class section subject, upload status, date
     * and period across all offline rows; getClassSectionSubjectDetails can then fill in display
     * names.
     */
    public List<AttendanceInfo> getOfflineAttendanceOrderByClassSectionSubjectId() {
        List<AttendanceInfo> attendanceInfos = new ArrayList<>();
        String selectQuery = " SELECT DISTINCT " + CLASS_SECTION_SUBJECT_ID + ", " + ATTENDANCE_UPLOAD_STATUS + ", " + DATE + ", " + PERIOD_ID +
                " FROM " + TABLE_OFFLINE_ATTENDANCE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                AttendanceInfo attendanceInfo = new AttendanceInfo();
                attendanceInfo.setClassSectionSubjectId(cursor.getLong(0));
                attendanceInfo.setAttendanceUploadStatus(cursor.getInt(1));
                attendanceInfo.setDate(cursor.getString(2));
                attendanceInfo.setPeriodId(cursor.getLong(3));
                attendanceInfos.add(attendanceInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return attendanceInfos;
    }

    /**
     * Rebuilds upload payloads from rows still at upload status 0. Rows merge by user only when
     * adjacent: (7, period 1), (7, period 2), (9, period 1) give user 7 with periods [1, 2] and
     * user 9 with [1]. With no ORDER BY the merge relies on stored order, which
     * addAdvanceAttendance produces by inserting each user's periods together.
     */
    public List<UserAttendance> getOfflineAdvanceAttendance() {
        List<UserAttendance> userAttendances = new ArrayList<>();
        String selectQuery = " SELECT " + USER_ID + ", " + CLASS_ID + ", " + CLASS_SECTION_ID + ", "
                + DATE + ", " + ATTENDANCE_STATUS + ", " + PERIOD_ID + ", "
                + CLASS_SECTION_SUBJECT_ID + " FROM " + TABLE_OFFLINE_ATTENDANCE + " WHERE " + ATTENDANCE_UPLOAD_STATUS + " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // p indexes the last entry added; previousUserId starts at 0, so a first row with a
        // non-zero user id opens a new entry.
        int p = -1;
        long previousUserId = 0;
        if (cursor.moveToFirst()) {
            do {
                List<String> attendanceStatusList = new ArrayList<>();
                List<String> periodIdList = new ArrayList<>();
                // Consecutive rows of the same user are merged into one entry
                if (previousUserId != cursor.getLong(0)) {
                    UserAttendance userAttendance = new UserAttendance();
                    p += 1;
                    previousUserId = cursor.getLong(0);
                    userAttendance.setUser_id(cursor.getLong(0));
                    userAttendance.setClass_id(cursor.getLong(1));
                    userAttendance.setClass_section_id(cursor.getLong(2));
                    userAttendance.setAttendance_date(cursor.getString(3));

                    attendanceStatusList.add(cursor.getString(4));
                    periodIdList.add(cursor.getString(5));

                    userAttendance.setPresent_status(attendanceStatusList);
                    userAttendance.setPeriods(periodIdList);
                    // Class, section, date and subject of later rows are not compared; each merged
                    // entry keeps the values of its first row.
                    userAttendance.setClass_section_subject_id(cursor.getLong(6));
                    userAttendances.add(userAttendance);
                } else {
                    userAttendances.get(p).getPresent_status().add(cursor.getString(4));
                    userAttendances.get(p).getPeriods().add(cursor.getString(5));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userAttendances;
    }

    /**
     * Marks every row still at 0 as 1, regardless of which rows were read for upload.
     */
    public void updateAttendanceUploadStatus() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(ATTENDANCE_UPLOAD_STATUS, 1);
                db.update(TABLE_OFFLINE_ATTENDANCE, values, ATTENDANCE_UPLOAD_STATUS + " = 0", null);
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Fills names into the given objects in place and returns the same list. Each entry needs both
     * a class-section-subject match for the current account and a period match; if either is
     * missing its names stay unset. The two cursors advance together and stop at the shorter.
     */
    public List<AttendanceInfo> getClassSectionSubjectDetails(List<AttendanceInfo> attendanceInfoList) {
        String userId = AppUtils.sharedpreferences.getString("userId", "");

        for (AttendanceInfo attendanceInfo : attendanceInfoList) {
            try {
                String classSectionSubjectQuery = " SELECT DISTINCT cl.class_name classname, sec.section_name secname, sub.subject_name subjectname FROM class_section_subject css " +
                        "INNER JOIN class_sections cs ON cs.class_section_id = css.class_section_id " +
                        "INNER JOIN subjects sub ON sub.subject_id = css.subject_id " +
                        "INNER JOIN classes cl ON cl.class_id = cs.class_id " +
                        "INNER JOIN sections sec ON sec.section_id = cs.section_id " +
                        "WHERE css.class_section_subject_id = " + attendanceInfo.getClassSectionSubjectId() + " AND " + "css." + LOGGED_IN_USER_ID + " = ?";
                String periodQuery = " SELECT " + PERIOD_NAME + " from " + PERIODS + " " +
                        "WHERE " + PERIOD_ID + " = " + attendanceInfo.getPeriodId();
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(classSectionSubjectQuery, new String[]{userId});
                Cursor periodCursor = db.rawQuery(periodQuery, null);
                if (cursor.moveToFirst() && periodCursor.moveToFirst()) {
                    do {
                        attendanceInfo.setClassSectionName(cursor.getString(0) + " " + cursor.getString(1));
                        attendanceInfo.setSubjectName(cursor.getString(2));
                        attendanceInfo.setPeriodName(periodCursor.getString(0));
                    } while (cursor.moveToNext() && periodCursor.moveToNext());
                }
                cursor.close();
                periodCursor.close();
            } catch (Exception e) {
                AppUtils.sendExceptionToServer(e,"");
            }
        }

        return attendanceInfoList;
    }

    //update user information for Edit profile
    public void updateUserProfile(Profile profileDto) {
        // Accounts are read first so the loop at the end can tell whether the edited user is also
        // a saved account.
        List<Account> accountList = getAllAccountList();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues userValue = new ContentValues();
                userValue.put(PROFILE_PHOTO, profileDto.getProfilePicture());
                userValue.put("name", profileDto.getName());
                userValue.put("username", profileDto.getUserName());
                userValue.put("mobile_number", profileDto.getMobileNumber());
                userValue.put("email", profileDto.getEmailAddress());
                userValue.put("parent_name", profileDto.getParentName());
                userValue.put(PASSWORD, profileDto.getPassword());
                userValue.put("dob", profileDto.getDateOfBirth());

                ContentValues searchValue = new ContentValues();
                searchValue.put(PROFILE_PHOTO, profileDto.getProfilePicture());
                searchValue.put("name", profileDto.getName());
                searchValue.put(USER_NAME, profileDto.getUserName());
                searchValue.put("mobile_number", profileDto.getMobileNumber());
                searchValue.put("email", profileDto.getEmailAddress());

                ContentValues accountValue = new ContentValues();
                accountValue.put(USER_NAME, profileDto.getUserName());
                accountValue.put(PROFILE_NAME, profileDto.getName());
                accountValue.put(PROFILE_PHOTO, profileDto.getProfilePicture());
                accountValue.put(PASSWORD, profileDto.getPassword());

                long id = profileDto.getUserId();
                // The shared-preferences "userId", defaulting to "0", is compared with the profile
                // id to decide whose rows change.
                long key = Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "0"));

                // Editing one's own profile updates users and account only; search_users keeps its
                // old values.
                if (id == key) {
                    db.update(USERS, userValue, USER_ID + " = " + profileDto.getUserId(), null);
                    db.update(ACCOUNT, accountValue, USER_ID + " = " + profileDto.getUserId(), null);
                } else {
                    searchValue.put("dob", profileDto.getDateOfBirth());
                    userValue.put(PASSWORD, profileDto.getPassword());
                    // For another user the directory row is updated first, by the user id in
                    // quoted form.
                    db.update(SEARCH_USERS, searchValue, USER_ID + " = '" + profileDto.getUserId() + "'", null);

                    // propagate the new name as parent_name of the linked student
                    if (profileDto.getUserTypeId() == 6) {
                        int studentID = 0;
                        // With several linked students the loop keeps the last student_id, so only
                        // that student's users row gets the new parent_name; with none, studentID
                        // stays 0 and no row matches.
                        String searchQuery = " SELECT student_id from parent_child_details where parent_id = " + profileDto.getUserId();
                        Cursor cursor = db.rawQuery(searchQuery, null);
                        if (cursor.moveToFirst()) {
                            do {
                                studentID = cursor.getInt(0);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        ContentValues values = new ContentValues();
                        values.put("parent_name", profileDto.getName());
                        userValue.put(PASSWORD, profileDto.getPassword());
                        db.update(USERS, values, USER_ID + " = ?", new String[]{String.valueOf(studentID)});
                    }

                    // When the edited user is also a saved account, its account and users rows are
                    // updated as well.
                    for (Account account : accountList) {
                        if (profileDto.getUserId() == account.getUserId()) {
                            db.update(ACCOUNT, accountValue, USER_ID + " = " + profileDto.getUserId(), null);
                            db.update(USERS, userValue, USER_ID + " = " + profileDto.getUserId(), null);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Deletes one cached feed on a new single-thread executor and returns at once, so a read just
     * after this call may still find the feed.
     */
    public void deleteFeed(long feedId) {
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                if (db.isOpen()) {
                    db.delete(FEEDS, FEED_ID + " = " + feedId, null);
                }
            } catch (Exception e) {
                AppUtils.sendExceptionToServer(e,"");
            }
        });
    }

    /**
     * Empties each named table with delete and skips empty names; the tables themselves remain.
     * There is no catch, so an unknown table name throws to the caller.
     */
    public void dropTables(String... tableNames) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (String tableName : tableNames) {
            if (AppUtils.stringNotEmpty(tableName)) {
                db.delete(tableName, null, null);
            }
        }
    }

    /**
     * Empties tables with DELETE statements; each table's failure is reported and the remaining
     * names still run. Names are concatenated into the SQL, so only table-name constants belong
     * here.
     */
    public void truncateTables(String... tableNames) {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            for (String tableName : tableNames) {
                if (AppUtils.stringNotEmpty(tableName)) {
                    try {
                        String deleteQuery = "DELETE FROM " + tableName;
                        database.execSQL(deleteQuery);
                    } catch (Exception e) {
                        AppUtils.sendExceptionToServer(e,"");
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Replaces the stored JSON of one cached feed; feedId is both the written feed_id and the
     * match, so the key stays the same. A null feed or an id not cached changes nothing.
     */
    public void updateFeed(long userId, long academicYearId, FeedListResponse.FeedArrayList feed, String feedId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            if (db.isOpen()) {
                Gson gson = new Gson();
                if (feed != null) {
                    ContentValues values = new ContentValues();
                    values.put(FEED_ID, feedId);
                    values.put(USER_ID, userId);
                    values.put(ACADEMIC_YEAR_ID, academicYearId);
                    values.put("feed_object", gson.toJson(feed));
                    db.update(FEEDS, values, " " + FEED_ID + " = ?", new String[]{feedId});
                }
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        } finally {
            if (db != null) {
                db.isOpen();
            }
        }
    }

    /**
     * Writes mobile_number into the users row with the given id; search_users is not touched.
     */
    public void updateSingleSearchUser(String userId, String mobileNumber) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("mobile_number", mobileNumber);
                db.update(USERS, values, " " + USER_ID + " = ?", new String[]{userId});
            }
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        } finally {
            if (db != null) {
                db.isOpen();
            }
        }
    }

    /**
     * Groups of one user whose class_section_subject_id is 0, -2 or -3, ordered by group_id;
     * position 0 gives the id and 6 the name.
     */
    public List<DiaryViewData> getDiaryOthersData(int userId) {
        List<DiaryViewData> diaryDetails = null;
        try {
            diaryDetails = new ArrayList<>();
            String selectQuery = "select * from " + GROUPS + " where " + USER_ID + " = " + userId +
                    " and (class_section_subject_id=0 or class_section_subject_id=-2 or class_section_subject_id=-3) order by " + GROUP_ID;
            Log.e("selectQueryUpdate==", selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    DiaryViewData diaryViewData = new DiaryViewData();

                    diaryViewData.setDiaryId(cursor.getString(0));
                    diaryViewData.setDiaryName(cursor.getString(6));
                    diaryViewData.setDiaryId(cursor.getString(0));

                    diaryDetails.add(diaryViewData);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
        return diaryDetails;
    }

    /**
     * Reads position 21, the parent_name column of users, from the last matching row, treating the
     * text "0" as no value; any failure leaves the result empty.
     */
    public String fetchChildNameOfParent(int parentId) {
        String childName = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + USERS + " WHERE " + USER_ID + " = " + parentId;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor.moveToLast()) {
                if (!Objects.equals(cursor.getString(21), "0")) {
                    childName = cursor.getString(21);
                }
            }
        } catch (Exception e) {
            // the name stays empty when the lookup fails
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return childName;
    }

    /**
     * Empties diary_tag for every school, then inserts the given tags tagged with schoolId inside
     * one transaction, so an empty list leaves no tags.
     */
    public void addDiaryTag(List<DiaryTagDataResponse.DiaryTagResponseData> responseObjects, long schoolId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                db.delete(DIARY_TAG, "", null);
                for (DiaryTagDataResponse.DiaryTagResponseData responseObject : responseObjects) {
                    ContentValues values = new ContentValues();
                    values.put(DIARY_TAG_ID, responseObject.getId());
                    values.put(DIARY_TAG_NAME, responseObject.getTag_name());
                    values.put(SCHOOL_ID, schoolId);
                    // Inserting Row
                    db.insert(DIARY_TAG, null, values);

                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }

        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e,"");
        }
    }

    /**
     * Returns tags of every stored school sorted case-insensitively and title-cased; ids come back
     * as strings of the stored integers, and a failure yields the tags read so far.
     */
    public List<DiaryTagDataResponse.DiaryTagResponseData> getDiaryTagData(){
        List<DiaryTagDataResponse.DiaryTagResponseData> list = new ArrayList<>();
        try {

            String selectQuery = "select "+ DIARY_TAG_ID+","+ DIARY_TAG_NAME +
                    " from " + DIARY_TAG +
                    " order by " + DIARY_TAG_NAME + " collate nocase";

            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    DiaryTagDataResponse.DiaryTagResponseData  tagData= new DiaryTagDataResponse.DiaryTagResponseData();

                    tagData.setId(String.valueOf(cursor.getInt(0)));
                    tagData.setTag_name(AppUtils.toTitleCase(cursor.getString(1)));
                    list.add(tagData);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }catch (Exception e){
            AppUtils.sendExceptionToServer(e,"");
        }
        return list;
    }

}
