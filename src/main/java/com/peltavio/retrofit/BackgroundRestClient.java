package com.peltavio.retrofit;

import okhttp3.Dispatcher;

/**
 * The school server's client for the master-data loads that run in the background
 * (ApiOptimizationManager). It has its own dispatcher, so those loads do not queue the screens'
 * requests behind them.
 */
public class BackgroundRestClient {

    private static BackgroundRestClient instance;

    private final ApiService apiService;

    private BackgroundRestClient() {
        apiService = PeltavioRestClient.newRetrofit(PeltavioRestClient.getInstance().getOkHttpClient()
                .newBuilder().dispatcher(new Dispatcher()).build()).create(ApiService.class);
    }

    public static synchronized BackgroundRestClient getInstance() {
        if (instance == null) {
            instance = new BackgroundRestClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
