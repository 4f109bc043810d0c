package com.peltavio.feedHome.models;

import java.io.Serializable;
import java.util.List;

/** Someone who replied to a feed, with the files handed in and the score. */
public class Voter implements Serializable {
    private String userId;
    private String name;
    private String totalScore;
    private List<FilesList> files;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public List<FilesList> getFiles() {
        return files;
    }
}
