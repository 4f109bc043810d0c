/*
 * Declares the login screen's two Retrofit calls; each returns a Call that the caller must execute
 * or enqueue.
 */
package com.peltavio.login;

import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.login.models.core.LoginRequest;
import com.peltavio.login.models.wrapper.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The calls made before a user has a token. */
public interface LoginApiService {

    @POST("api/login")
    Call<LoginResponse> login(@Body LoginRequest request);

    /**
     * Sends mobileNumber as a form field, and the answer is parsed into
     * RegisterUserDeviceResponse.
     */
    @FormUrlEncoded
    @POST("api/forgotPassword")
    Call<RegisterUserDeviceResponse> forgotPassword(@Field("mobileNumber") String mobileNumber);
}
