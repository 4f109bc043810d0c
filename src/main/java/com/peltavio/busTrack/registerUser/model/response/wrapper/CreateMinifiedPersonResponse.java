package com.peltavio.busTrack.registerUser.model.response.wrapper;

/** The bus-tracking service's answer to a registration. */
public class CreateMinifiedPersonResponse {

    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
