/*
 * OTP check body: the user id, the code as a string and the email identifier, all set only by the
 * constructor.
 */
package com.peltavio.login.models.core;

/** Body of the OTP check. */
public class VerifyOTPRequest {
    private int userId;
    private String otp;
    private String emailIdentifier;

    public VerifyOTPRequest(int userId, String otp, String emailIdentifier) {
        this.userId = userId;
        this.otp = otp;
        this.emailIdentifier = emailIdentifier;
    }
}
