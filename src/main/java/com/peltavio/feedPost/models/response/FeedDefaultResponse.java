/*
 * Reply holding an isOk flag, a message and a profile picture value, exposed only through getters.
 */
package com.peltavio.feedPost.models.response;

public class FeedDefaultResponse {
    private boolean isOk;
    private String message;
    private String profilePic;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
