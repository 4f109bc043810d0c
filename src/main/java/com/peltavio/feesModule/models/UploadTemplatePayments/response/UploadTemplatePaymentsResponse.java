/*
 * Result of a template payments upload, holding only a success flag and a message, with no
 * setters.
 */
package com.peltavio.feesModule.models.UploadTemplatePayments.response;

public class UploadTemplatePaymentsResponse {

    private boolean isOk;
    private String message;

    public boolean getIsOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
