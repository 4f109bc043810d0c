/*
 * Callbacks for registration; CallCreateMinifiedPersonProfileApi calls exactly one per request,
 * passing the reply on success.
 */
package com.peltavio.busTrack.registerUser.viewInterfaces;

import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;

public interface CreateMinifiedPersonProfileView {

    void onCreateMinifiedPersonProfileSuccess(CreateMinifiedPersonResponse createMinifiedPersonResponse);

    void onCreateMinifiedPersonProfileFailure(String error);
}
