/*
 * Body of a bug report: user and school, summary and description, app and OS versions, network and
 * device ids, and attached files, all fixed by the constructor.
 */
package com.peltavio.bugReport.models;

import java.util.List;

public class BugReportRequest {
    private int userId;
    private int schoolId;
    private String summary;
    private String description;
    private String appVersion;
    private String androidVersion;
    /**
     * Address and device id arrive as strings; this class does not look them up.
     */
    private String ipAddress;
    private String deviceId;
    private List<FileDetail> fileDetails;

    /**
     * Stores the file list reference given, not a copy; no argument is checked, so nulls pass
     * through.
     */
    public BugReportRequest(int userId, int schoolId, String summary, String description, String appVersion, String androidVersion, String ipAddress, String deviceId, List<FileDetail> fileDetails) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.summary = summary;
        this.description = description;
        this.appVersion = appVersion;
        this.androidVersion = androidVersion;
        this.ipAddress = ipAddress;
        this.deviceId = deviceId;
        this.fileDetails = fileDetails;
    }

    /** An attached file: name, format (extension) and uploaded id. */
    public static class FileDetail {
        private String fileName;
        private String format;
        private String url;

        /**
         * Arguments are stored in order: name, format, then url.
         */
        public FileDetail(String fileName, String format, String url) {
            this.fileName = fileName;
            this.format = format;
            this.url = url;
        }
    }
}
