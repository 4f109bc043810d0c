/*
 * Answer holding the school's social media links one level down, so callers read
 * getResponseObject().getLinks() and should check each step for null.
 */
package com.peltavio.like_us;

import java.util.List;

public class FetchSocialMediaLinkResponse {
    private ResponseObject responseObject;

    public ResponseObject getResponseObject() {
        return responseObject;
    }

    public static class ResponseObject {
        private List<SocialMediaLink> links;

        public List<SocialMediaLink> getLinks() {
            return links;
        }
    }
}
