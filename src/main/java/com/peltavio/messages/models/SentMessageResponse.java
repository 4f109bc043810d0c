package com.peltavio.messages.models;

/** Answer of the reply call; message "1" when sent. */
public class SentMessageResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
