/*
 * The link sits three levels deep: getResponseObject(), then an entry's getAppFlavours(), then
 * getAppUrl(). There are no setters, and any level missing from the answer stays null.
 */
package com.peltavio.rateUs.models;

import java.util.List;

/** Answer of the app store link call. */
public class FetchAppUrlResponse {
    private List<ResponseObject> responseObject;

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    public static class ResponseObject {
        private AppFlavours appFlavours;

        public AppFlavours getAppFlavours() {
            return appFlavours;
        }
    }

    public static class AppFlavours {
        private String appUrl;

        public String getAppUrl() {
            return appUrl;
        }
    }
}
