/*
 * Reply to a bug report: success flag and message, read-only.
 */
package com.peltavio.bugReport.models;

public class BugReportResponse {
    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
