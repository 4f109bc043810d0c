/*
 * Describes one examination for listing. Most values are strings, including counts, marks,
 * duration and yes/no flags, while timeSpent is a long. Only the id, start and end times, type id,
 * timeSpent and userString can be set; the rest are read-only, and userString has no getter.
 */
package com.peltavio.newexaminationmodule.models.response.core;

/** An examination; userString is the stored JSON of the attempt. */
public class ExaminationListingItem {
    private String examId;
    private String examName;
    private String examStartDateTime;
    private String examEndDateTime;
    private String examDescription;
    private String examInstructions;
    private String examTypeId;
    private String examTypeName;
    /**
     * Numeric text; callers must parse it before any arithmetic.
     */
    private String fullMarks;
    /**
     * This flag and the two below are text, so checks compare strings rather than booleans.
     */
    private String isConfidential;
    private String isMultipleAttempt;
    private String isTimeBound;
    /**
     * A count held as text, like fullMarks.
     */
    private String questionCount;
    private String timeDuration;
    /**
     * Defaults to 0 until setTimeSpent stores a value.
     */
    private long timeSpent;
    private String userString;

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamStartDateTime() {
        return examStartDateTime;
    }

    public String getExamEndDateTime() {
        return examEndDateTime;
    }

    public String getExamDescription() {
        return examDescription;
    }

    public String getExamInstructions() {
        return examInstructions;
    }

    public String getExamTypeId() {
        return examTypeId;
    }

    public String getExamTypeName() {
        return examTypeName;
    }

    public String getFullMarks() {
        return fullMarks;
    }

    public String getIsConfidential() {
        return isConfidential;
    }

    public String getIsMultipleAttempt() {
        return isMultipleAttempt;
    }

    public String getIsTimeBound() {
        return isTimeBound;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamStartDateTime(String examStartDateTime) {
        this.examStartDateTime = examStartDateTime;
    }

    public void setExamEndDateTime(String examEndDateTime) {
        this.examEndDateTime = examEndDateTime;
    }

    public void setExamTypeId(String examTypeId) {
        this.examTypeId = examTypeId;
    }

    /**
     * The stored attempt JSON goes in as one string; nothing here parses it.
     */
    public void setUserString(String userString) {
        this.userString = userString;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }
}
