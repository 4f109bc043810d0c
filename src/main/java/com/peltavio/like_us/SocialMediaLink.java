package com.peltavio.like_us;

/** A social media page of the school; type such as "Facebook". */
public class SocialMediaLink {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
