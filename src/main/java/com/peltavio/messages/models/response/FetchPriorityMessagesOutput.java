/*
 * Holds the priority messages answer: an isOk flag and a list of the same InboxResponse.Response
 * entries the inbox uses.
 */
package com.peltavio.messages.models.response;

import com.peltavio.messages.InboxResponse;

import java.util.ArrayList;

/** Answer of the priority messages call. */
public class FetchPriorityMessagesOutput {
    private boolean isOk;
    private ArrayList<InboxResponse.Response> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public ArrayList<InboxResponse.Response> getResponseObject() {
        return responseObject;
    }
}
