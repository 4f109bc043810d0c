/*
 * Mutable holder for one question's answer, filled through setters. It keeps the chosen option
 * ids, the question type, a blank-submit flag as text, a written answer and file URLs.
 */
package com.peltavio.newexaminationmodule.models.request;

import java.util.ArrayList;
import java.util.List;

/** The answer given to one question. */
public class ExamOptionsSelected {
    private int questionId;
    private int questionOptionId;
    /**
     * Starts as an empty list, so the getter returns non-null until a setter passes null.
     */
    private List<Integer> questionOptionList = new ArrayList<>();
    private String questionType;
    private String isBlankSubmit;
    private String subjectiveAnswer;
    private List<String> fileUrlList = new ArrayList<>();

    public int getQuestionId() {
        return questionId;
    }

    public List<Integer> getQuestionOptionList() {
        return questionOptionList;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getIsBlankSubmit() {
        return isBlankSubmit;
    }

    public String getSubjectiveAnswer() {
        return subjectiveAnswer;
    }

    public List<String> getFileUrlList() {
        return fileUrlList;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setQuestionOptionId(int questionOptionId) {
        this.questionOptionId = questionOptionId;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show here.
     */
    public void setQuestionOptionList(List<Integer> questionOptionList) {
        this.questionOptionList = questionOptionList;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setIsBlankSubmit(String isBlankSubmit) {
        this.isBlankSubmit = isBlankSubmit;
    }

    public void setSubjectiveAnswer(String subjectiveAnswer) {
        this.subjectiveAnswer = subjectiveAnswer;
    }

    /**
     * Same as the option list: the reference is kept, not copied, and null replaces the empty
     * default.
     */
    public void setFileUrlList(List<String> fileUrlList) {
        this.fileUrlList = fileUrlList;
    }
}
