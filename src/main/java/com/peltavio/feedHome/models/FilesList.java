/*
 * Describes one file by name, extension and URL, with an optional score, status and creation time.
 * The three-argument constructor leaves score null and the four-argument one sets it.
 */
package com.peltavio.feedHome.models;

import java.io.Serializable;

/** A file of a feed or a reply; status "active" when not deleted, fileCreated as "yyyy-MM-dd HH:mm:ss". */
public class FilesList implements Serializable {
    private String fileName;
    private String fileExtension;
    private String fileUrl;
    private String score;
    private String status;
    private String fileCreated;

    /**
     * Neither constructor sets status or fileCreated, so both stay null on objects built here.
     */
    public FilesList(String fileName, String fileExtension, String fileUrl) {
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileUrl = fileUrl;
    }

    public FilesList(String fileName, String fileExtension, String fileUrl, String score) {
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileUrl = fileUrl;
        this.score = score;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public String getFileCreated() {
        return fileCreated;
    }

    /**
     * The URL is the only field that can change after construction.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
