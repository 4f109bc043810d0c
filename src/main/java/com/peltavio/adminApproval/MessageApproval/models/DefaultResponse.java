/*
 * A reply's success flag and message, with getters only and no setters.
 */
package com.peltavio.adminApproval.MessageApproval.models;

public class DefaultResponse {
    private boolean isOk;
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
