package com.peltavio.feedEdit.models.response;

/** Whether the user may edit posts of other teachers. */
public class CanEditOtherTeachersPostOutput {
    private boolean canEditOtherTeachersPost;

    public boolean fetchCanEditOtherTeachersPost() {
        return canEditOtherTeachersPost;
    }
}
