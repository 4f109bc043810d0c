/*
 * Holds one lazily built Retrofit service for the tracking calls, created with a default OkHttp
 * client and a Gson converter.
 */
package com.peltavio.busTrack.connectTrakkerz.server;

import com.peltavio.retrofit.WebServiceURLS;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The bus-tracking service's client: a third party, so none of the school's headers or token. */
public class TrakkerzRestClient {

    private static TrakkerzRestClient instance;

    private final TrakkerzApiService apiService;

    private TrakkerzRestClient() {
        // Retrofit rejects a base URL not ending in '/', so one is added after BASE_URL.
        apiService = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TrakkerzApiService.class);
    }

    /**
     * Synchronized so only one instance is ever built.
     */
    public static synchronized TrakkerzRestClient getInstance() {
        if (instance == null) {
            instance = new TrakkerzRestClient();
        }
        return instance;
    }

    public TrakkerzApiService getApiService() {
        return apiService;
    }
}
