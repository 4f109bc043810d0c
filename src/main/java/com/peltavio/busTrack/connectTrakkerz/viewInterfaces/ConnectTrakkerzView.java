/*
 * Callbacks for the id request; CallConnectTrakkerzApi calls exactly one per request.
 */
package com.peltavio.busTrack.connectTrakkerz.viewInterfaces;

import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;

public interface ConnectTrakkerzView {

    void onConnectTrakkerzSuccess(GetTrakkerzIdRespone trakkerzIdResponse);

    /**
     * The error text may be null.
     */
    void onConnectTrakkerzFailure(String error);
}
