/*
 * Login body fixed at construction; each argument goes into the field of the same name without
 * checks, and nothing reads it back.
 */
package com.peltavio.login.models.core;

/** Body of the login call. */
public class LoginRequest {
    private String userName;
    private String password;
    private String loginHash;
    private int loginType;
    private String appFlavour;

    public LoginRequest(String userName, String password, String loginHash, int loginType, String appFlavour) {
        this.userName = userName;
        this.password = password;
        this.loginHash = loginHash;
        this.loginType = loginType;
        this.appFlavour = appFlavour;
    }
}
