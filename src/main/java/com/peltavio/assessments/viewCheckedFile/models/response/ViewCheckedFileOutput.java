/*
 * Reply of fetchCheckedFiles: a success flag, a message and a nested object holding the checked
 * file's URL, all read-only.
 */
package com.peltavio.assessments.viewCheckedFile.models.response;

public class ViewCheckedFileOutput {
    private boolean isOk;
    private String message;
    private ResponseObject responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null unless something filled the field, so check it before reading the URL.
     */
    public ResponseObject getResponseObject() {
        return responseObject;
    }

    /** The URL of the file as checked by the teacher. */
    public static class ResponseObject {
        private String checkedFileUrl;

        public String getCheckedFileUrl() {
            return checkedFileUrl;
        }
    }
}
