package com.peltavio.selectDiaries.models;

import java.util.List;

/**
 * A class section with its diaries in the class-wise diary picker. diaryGroupSelected is true
 * when all of its diaries are picked.
 */
public class ClassViewData {

    private int class_section_id;
    private int class_id;
    private String class_name;
    private int section_id;
    private String section_name;
    private List<DiaryViewData> diaryViewData;
    private boolean diaryGroupSelected;

    public int getClass_section_id() {
        return class_section_id;
    }

    public void setClass_section_id(int class_section_id) {
        this.class_section_id = class_section_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    /**
     * The label shown for the class, e.g. "5 A"; just the class name when there is no section.
     */
    public String getClasSectionName() {
        if (section_name == null || section_name.isEmpty())
            return class_name;
        return class_name + " " + section_name;
    }

    public List<DiaryViewData> getDiaryViewData() {
        return diaryViewData;
    }

    public void setDiaryViewData(List<DiaryViewData> diaryViewData) {
        this.diaryViewData = diaryViewData;
    }

    public boolean isDiaryGroupSelected() {
        return diaryGroupSelected;
    }

    public void setDiaryGroupSelected(boolean diaryGroupSelected) {
        this.diaryGroupSelected = diaryGroupSelected;
    }
}
