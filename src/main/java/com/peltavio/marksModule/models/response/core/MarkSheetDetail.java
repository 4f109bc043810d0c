package com.peltavio.marksModule.models.response.core;

import java.util.List;

/**
 * One test's result for a student: totals, grade, rank, attendance and one row per subject.
 */
public class MarkSheetDetail {

    private String testName;
    private String totalMarks;
    private String fullMarks;
    private String percentage;
    private String grade;
    private String rank;
    private String attendance;
    private String remarks;
    private String workingDays;
    private String daysPresent;
    private List<MarksDetail> marksDetails;
    /** The sheet as a document, for schools whose marksheets are kept on Cloudinary. */
    private String marksheetUrl;

    public String getTestName() {
        return testName;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getGrade() {
        return grade;
    }

    public String getRank() {
        return rank;
    }

    public String getAttendance() {
        return attendance;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getWorkingDays() {
        return workingDays;
    }

    public String getDaysPresent() {
        return daysPresent;
    }

    public List<MarksDetail> getMarksDetails() {
        return marksDetails;
    }

    public String getMarksheetUrl() {
        return marksheetUrl;
    }

    /**
     * One subject row of the sheet. marksObtained holds the grade on graded sheets.
     */
    public static class MarksDetail {

        private String subjectName;
        private String marksObtained;
        private String fullMarks;
        private String attendance;
        private String highestMarks;

        public String getSubjectName() {
            return subjectName;
        }

        public String getMarksObtained() {
            return marksObtained;
        }

        public String getFullMarks() {
            return fullMarks;
        }

        public String getAttendance() {
            return attendance;
        }

        public String getHighestMarks() {
            return highestMarks;
        }
    }
}
