/*
 * Retrofit interface: each method sends its input object as the POST body and returns an unstarted
 * Call that the caller must execute or enqueue.
 */
package com.peltavio.assessments.server;

import com.peltavio.assessments.verifyHallTicket.models.request.VerifyHallTicketInput;
import com.peltavio.assessments.verifyHallTicket.models.response.VerifyHallTicketOutput;
import com.peltavio.assessments.viewCheckedFile.models.request.ViewCheckedFileInput;
import com.peltavio.assessments.viewCheckedFile.models.response.ViewCheckedFileOutput;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The assessment calls. */
public interface AssessmentService {

    /**
     * Paths are relative to the base URL of the Retrofit instance that creates this service.
     */
    @POST("api/verifyHallTicket")
    Call<VerifyHallTicketOutput> verifyHallTicket(@Body VerifyHallTicketInput request);

    @POST("api/fetchCheckedFiles")
    Call<ViewCheckedFileOutput> fetchCheckedFiles(@Body ViewCheckedFileInput request);
}
