package com.peltavio.login.models.core;

/** A diary of the login response. */
public class Diaries {
    private DiaryDetails diaryDetails;

    public DiaryDetails getDiaryDetails() {
        return diaryDetails;
    }
}
