/*
 * Keeps a single, lazily built LoginApiService for the whole process.
 */
package com.peltavio.login;

import com.peltavio.retrofit.PeltavioRestClient;

/** The school server's client for login: HeaderInterceptor's headers, no access token. */
public class LoginRestClient {

    private static LoginRestClient instance;

    private final LoginApiService apiService;

    private LoginRestClient() {
        apiService = PeltavioRestClient.newRetrofit(PeltavioRestClient.newHttpClient().build())
                .create(LoginApiService.class);
    }

    /**
     * It is synchronized so that two first callers cannot both build a client. The first call
     * builds the HTTP client and Retrofit, and later calls get the same instance.
     */
    public static synchronized LoginRestClient getInstance() {
        if (instance == null) {
            instance = new LoginRestClient();
        }
        return instance;
    }

    public LoginApiService getApiService() {
        return apiService;
    }
}
