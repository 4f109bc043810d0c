/*
 * Answer to the OTP check, carrying only whether it succeeded.
 */
package com.peltavio.login.models.wrapper;

public class VerifyOtpResponse {
    private boolean isOk;

    public boolean isOk() {
        return isOk;
    }
}
