/*
 * Envelope of the fee details call: isOk marks success, message holds the server's text, and
 * responseObject holds the receipt the presenter passes to the view.
 */
package com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper;

import com.peltavio.feesModule.models.FeePaymentDetails.response.core.FeeDetailsResponseDetails;

public class FeeDetailsResponse {

    private boolean isOk;
    private String message;
    private FeeDetailsResponseDetails responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The getter's name differs from the field responseObject that it returns.
     */
    public FeeDetailsResponseDetails getFeeDetailsResponseDetails() {
        return responseObject;
    }
}
