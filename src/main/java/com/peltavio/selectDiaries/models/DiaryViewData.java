/*
 * Holds one diary row's id, name and picked flag; ClassViewAdapter reads them when binding rows.
 */
package com.peltavio.selectDiaries.models;

/**
 * A diary under its class in the class-wise diary picker.
 */
public class DiaryViewData {

    private String diaryId;
    private String diaryName;
    /**
     * Flipped by row taps, and read again whenever the adapter recomputes its class's group flag.
     */
    private boolean diarySelected;

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getDiaryName() {
        return diaryName;
    }

    public void setDiaryName(String diaryName) {
        this.diaryName = diaryName;
    }

    public boolean isDiarySelected() {
        return diarySelected;
    }

    public void setDiarySelected(boolean diarySelected) {
        this.diarySelected = diarySelected;
    }
}
