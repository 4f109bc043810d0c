/*
 * Sends the bus-tracking id request asynchronously through TrakkerzRestClient's shared service and
 * hands the outcome to a ConnectTrakkerzView; keeps no state.
 */
package com.peltavio.busTrack.connectTrakkerz.server;

import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.connectTrakkerz.viewInterfaces.ConnectTrakkerzView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallConnectTrakkerzApi {

    /** Asks the bus-tracking service for the school's ids there; the view gets the answer or the error. */
    public static void handleConnectTrakkerzRequest(String appName, String schoolName, int schoolId, int appType,
                                                    final ConnectTrakkerzView view) {
        // enqueue returns at once; on Android, Retrofit delivers callbacks on the main thread.
        TrakkerzRestClient.getInstance().getApiService().getTrakkerzId(appName, schoolName, schoolId, appType)
                .enqueue(new Callback<GetTrakkerzIdRespone>() {
                    @Override
                    public void onResponse(Call<GetTrakkerzIdRespone> call, Response<GetTrakkerzIdRespone> response) {
                        // Success needs only a 2xx status and a parsed body; the body's isOk is
                        // left for the view.
                        if (response.isSuccessful() && response.body() != null) {
                            view.onConnectTrakkerzSuccess(response.body());
                        } else {
                            // Other replies pass the HTTP reason phrase, which can be empty.
                            view.onConnectTrakkerzFailure(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTrakkerzIdRespone> call, Throwable t) {
                        // Network or conversion errors; getMessage may be null.
                        view.onConnectTrakkerzFailure(t.getMessage());
                    }
                });
    }
}
