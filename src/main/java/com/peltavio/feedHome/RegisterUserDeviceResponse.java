package com.peltavio.feedHome;

/** Plain answer of the account and device calls. */
public class RegisterUserDeviceResponse {
    private boolean isOk;
    private String message;
    private boolean userBlocked;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public boolean isUserBlocked() {
        return userBlocked;
    }
}
