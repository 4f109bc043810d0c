package com.peltavio.login.myInterface;

import com.peltavio.login.models.wrapper.LoginResponse;

/** The outcome of CallLoginApi.handleLoginRequest: exactly one of these is called. */
public interface LoginView {

    void onLoginSuccess(LoginResponse loginResponse);

    void onLoginFailure(String message);
}
