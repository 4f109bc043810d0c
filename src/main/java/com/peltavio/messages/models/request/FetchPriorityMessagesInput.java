/*
 * Declares no fields, so an instance carries no data at all.
 */
package com.peltavio.messages.models.request;

public class FetchPriorityMessagesInput {
}
