/*
 * A lazily created singleton wrapping one Retrofit service. Its Retrofit is built by
 * PeltavioRestClient.newRetrofit on the OkHttpClient of PeltavioRestClient's instance, so both
 * clients share that HTTP client.
 */
package com.peltavio.groupAttendance.groupAttendanceReport.restClient;

import com.peltavio.retrofit.PeltavioRestClient;

/** The school server's client for group attendance reports, on PeltavioRestClient's headers and token. */
public class GroupAttendanceRestClient {

    private static GroupAttendanceRestClient instance;

    private final GroupAttendanceApiService apiService;

    private GroupAttendanceRestClient() {
        apiService = PeltavioRestClient.newRetrofit(PeltavioRestClient.getInstance().getOkHttpClient())
                .create(GroupAttendanceApiService.class);
    }

    /**
     * Synchronized, so first calls made at the same moment still create only one instance.
     */
    public static synchronized GroupAttendanceRestClient getInstance() {
        if (instance == null) {
            instance = new GroupAttendanceRestClient();
        }
        return instance;
    }

    public GroupAttendanceApiService getApiService() {
        return apiService;
    }
}
