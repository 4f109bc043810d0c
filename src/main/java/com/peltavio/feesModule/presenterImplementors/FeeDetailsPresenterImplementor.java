/*
 * Links the fee details screen to the REST client. fetchTemplateDetailsForParent2 shows progress,
 * enqueues an asynchronous Retrofit call and returns at once. Each Retrofit callback then hides
 * progress before reporting exactly one outcome to the view. The view passed to the constructor is
 * kept for the presenter's whole life.
 */
package com.peltavio.feesModule.presenterImplementors;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;
import com.peltavio.feesModule.myInterfaces.FeeDetailsView;
import com.peltavio.retrofit.PeltavioRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one fee receipt and hands it, or the error text, back to the view.
 */
public class FeeDetailsPresenterImplementor {

    private final FeeDetailsView feeDetailsView;

    public FeeDetailsPresenterImplementor(FeeDetailsView feeDetailsView) {
        this.feeDetailsView = feeDetailsView;
    }

    /**
     * Forwards every argument unchanged, and in the same order, to the API method of the same
     * name; the result arrives later through the callback below.
     */
    public void fetchTemplateDetailsForParent2(long userId, long schoolId, int templateId, long studentId, int monthId, int academicYearId, int dueOrPaid) {
        feeDetailsView.showProgress();
        PeltavioRestClient.getInstance().getApiService().fetchTemplateDetailsForParent2(userId, schoolId, templateId, studentId, monthId, academicYearId, dueOrPaid).enqueue(new Callback<FeeDetailsResponse>() {
            @Override
            public void onResponse(Call<FeeDetailsResponse> call, Response<FeeDetailsResponse> response) {
                // Hidden first, so the spinner goes away whichever branch follows.
                feeDetailsView.hideProgress();
                // Success needs three things: a 2xx status, a parsed body and isOk true. A body
                // with isOk false but a message shows the server's message. Otherwise, for example
                // a 500 whose body Retrofit leaves null, the generic string is shown.
                if (response.isSuccessful() && response.body() != null && response.body().isOk())
                    feeDetailsView.onFetchFeeDetailsSuccess(response.body());
                else if (response.body() != null && response.body().getMessage() != null)
                    feeDetailsView.onFetchFeeDetailsError(response.body().getMessage());
                else
                    feeDetailsView.onFetchFeeDetailsError(App.getContext().getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onFailure(Call<FeeDetailsResponse> call, Throwable t) {
                feeDetailsView.hideProgress();
                feeDetailsView.onFetchFeeDetailsError(App.getContext().getResources().getString(R.string.something_went_wrong));
            }
        });
    }
}
