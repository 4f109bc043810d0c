/*
 * Parsed entry of the fetchMarkSheets answer: one student's header, the school's name, address and
 * logo, the per-test sheets, and a block of display switches. Every member is a getter over a
 * private field, so the objects are read-only once parsed. MarksSheetDetailsAdapter reads four of
 * the switches for every subject row: the total column, the attendance column, the highest-marks
 * column and the flip of marks and full marks.
 */
package com.peltavio.marksModule.models.response.intermediate;

import com.peltavio.marksModule.models.response.core.MarkSheetDetail;
import com.peltavio.marksModule.models.response.core.UserDetail;

import java.util.List;

/**
 * A student's mark sheets with the school header and the school's display settings; handed to
 * MarkSheetDetails through ObjectMover.
 */
public class FinalMarkSheet {

    private MarksheetCustomizations marksheetCustomizations;
    private SchoolDetails schoolDetails;
    /**
     * One MarkSheetDetail per test, each with its own subject rows.
     */
    private List<MarkSheetDetail> markSheetDetails;
    private UserDetail userDetail;

    public MarksheetCustomizations getMarksheetCustomizations() {
        return marksheetCustomizations;
    }

    public SchoolDetails getSchoolDetails() {
        return schoolDetails;
    }

    public List<MarkSheetDetail> getMarkSheetDetails() {
        return markSheetDetails;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    /**
     * Per-school switches for what the sheet shows.
     */
    public static class MarksheetCustomizations {

        private String customDisclaimer;
        /**
         * Booleans start as false, so a switch that is never set stays off.
         */
        private boolean showPercentage;
        private boolean showTotalRow;
        private boolean showRollNo;
        private boolean showShareButton;
        private boolean showStatementOfMarks;
        private boolean percentageBold;
        private String percentageColor;
        private boolean showAssemblyHeader;
        /**
         * Named in the negative: true hides the full marks column, and MarksSheetDetailsAdapter
         * then widens the subject and marks columns.
         */
        private boolean doNotShowTotalColumn;
        private boolean showAttendanceColumn;
        private boolean showHighestMarksColumn;
        private boolean reduceSizeOfSchoolImage;
        private boolean showSchoolAddress;
        private boolean showAcademicSession;
        /**
         * The session text that goes with showAcademicSession.
         */
        private String academicSession;
        /**
         * When true, MarksSheetDetailsAdapter puts full marks in the marks cell and marks in the
         * full marks cell.
         */
        private boolean flipMarksObtainedColumnTotalMarksColumn;
        private boolean showAdmissionNumber;
        private boolean showFathersName;
        private boolean showMothersName;
        private boolean showWorkingDays;
        private boolean showDaysPresent;

        public String getCustomDisclaimer() {
            return customDisclaimer;
        }

        /**
         * The getter names mix should, is and bare forms; each one returns the field of the same
         * stem.
         */
        public boolean shouldShowPercentage() {
            return showPercentage;
        }

        public boolean isShowTotalRow() {
            return showTotalRow;
        }

        public boolean isShowRollNo() {
            return showRollNo;
        }

        public boolean isShowShareButton() {
            return showShareButton;
        }

        public boolean showStatementOfMarks() {
            return showStatementOfMarks;
        }

        public boolean isPercentageBold() {
            return percentageBold;
        }

        public String getPercentageColor() {
            return percentageColor;
        }

        public boolean shouldShowAssemblyHeader() {
            return showAssemblyHeader;
        }

        public boolean doNotShowTotalColumn() {
            return doNotShowTotalColumn;
        }

        public boolean showAttendanceColumn() {
            return showAttendanceColumn;
        }

        public boolean showHighestMarksColumn() {
            return showHighestMarksColumn;
        }

        public boolean shouldReduceSizeOfSchoolImage() {
            return reduceSizeOfSchoolImage;
        }

        public boolean shouldShowSchoolAddress() {
            return showSchoolAddress;
        }

        public boolean shouldShowAcademicSession() {
            return showAcademicSession;
        }

        public String getAcademicSession() {
            return academicSession;
        }

        public boolean shouldFlipMarksObtainedColumnTotalMarksColumn() {
            return flipMarksObtainedColumnTotalMarksColumn;
        }

        public boolean shouldShowAdmissionNumber() {
            return showAdmissionNumber;
        }

        public boolean shouldShowFathersName() {
            return showFathersName;
        }

        public boolean shouldShowMothersName() {
            return showMothersName;
        }

        public boolean shouldShowWorkingDays() {
            return showWorkingDays;
        }

        public boolean shouldShowDaysPresent() {
            return showDaysPresent;
        }
    }

    /**
     * School header data; only getters are given.
     */
    public static class SchoolDetails {

        private String schoolName;
        private String schoolAddress;
        /** A full URL, or a file name under the server's profile_photo folder. */
        private String schoolLogo;

        public String getSchoolName() {
            return schoolName;
        }

        public String getSchoolAddress() {
            return schoolAddress;
        }

        public String getSchoolLogo() {
            return schoolLogo;
        }
    }
}
