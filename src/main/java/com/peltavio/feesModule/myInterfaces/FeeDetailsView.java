/*
 * Callbacks for FeeDetailsPresenterImplementor: progress is hidden before exactly one result
 * callback runs.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;

public interface FeeDetailsView {

    void showProgress();

    void hideProgress();

    void onFetchFeeDetailsSuccess(FeeDetailsResponse feeDetailsResponse);

    void onFetchFeeDetailsError(String error);
}
