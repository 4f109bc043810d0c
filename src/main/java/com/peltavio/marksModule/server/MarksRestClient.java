/*
 * Creates one shared marks API service on first use. The first getInstance call builds a Retrofit
 * service from PeltavioRestClient's OkHttp client, and every later call returns that same
 * instance.
 */
package com.peltavio.marksModule.server;

import com.peltavio.retrofit.PeltavioRestClient;

/** The school server's client for marks, on PeltavioRestClient's headers and token. */
public class MarksRestClient {

    private static MarksRestClient instance;

    private final MarksApiService apiService;

    private MarksRestClient() {
        apiService = PeltavioRestClient.newRetrofit(PeltavioRestClient.getInstance().getOkHttpClient())
                .create(MarksApiService.class);
    }

    /**
     * Synchronized so that two first calls running at once cannot build two clients.
     */
    public static synchronized MarksRestClient getInstance() {
        if (instance == null) {
            instance = new MarksRestClient();
        }
        return instance;
    }

    public MarksApiService getApiService() {
        return apiService;
    }
}
