/*
 * Registers a user with the tracking service asynchronously through TrakkerzRestClient's shared
 * service and reports to a CreateMinifiedPersonProfileView; holds no state.
 */
package com.peltavio.busTrack.registerUser.server;

import com.peltavio.busTrack.connectTrakkerz.server.TrakkerzRestClient;
import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;
import com.peltavio.busTrack.registerUser.viewInterfaces.CreateMinifiedPersonProfileView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallCreateMinifiedPersonProfileApi {

    /** Registers the user with the bus-tracking service; the view gets the answer or the error. */
    public static void handleCreateMinifiedPersonRequest(String userId, String password, String firstName, String lastName,
                                                         String vawmeKey, String userTypeName, String schoolName,
                                                         String mobileNumber, long institutionId,
                                                         final CreateMinifiedPersonProfileView view) {
        // Arguments go to the form fields in the interface's declared order, so swapping two
        // strings would send wrong data with no error.
        TrakkerzRestClient.getInstance().getApiService().createMinifiedPersonProfile(userId, password, firstName, lastName,
                vawmeKey, userTypeName, schoolName, mobileNumber, institutionId).enqueue(new Callback<CreateMinifiedPersonResponse>() {
            @Override
            public void onResponse(Call<CreateMinifiedPersonResponse> call, Response<CreateMinifiedPersonResponse> response) {
                // Success needs a 2xx status, a body and isOk true; for example a 200 reply with
                // isOk false goes to the failure callback.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    view.onCreateMinifiedPersonProfileSuccess(response.body());
                } else {
                    // Prefers the server's own message when a body exists, else the HTTP reason
                    // phrase; either may be null or empty.
                    view.onCreateMinifiedPersonProfileFailure(response.body() != null ? response.body().getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<CreateMinifiedPersonResponse> call, Throwable t) {
                // Network or parsing errors; the message may be null.
                view.onCreateMinifiedPersonProfileFailure(t.getMessage());
            }
        });
    }
}
