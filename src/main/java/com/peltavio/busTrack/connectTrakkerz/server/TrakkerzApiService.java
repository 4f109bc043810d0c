/*
 * Retrofit interface for the tracking service: both calls post form-encoded fields, each @Field
 * value becoming one name=value pair, and return Calls the caller enqueues.
 */
package com.peltavio.busTrack.connectTrakkerz.server;

import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The bus-tracking (Trakkerz) service's calls. */
public interface TrakkerzApiService {

    /**
     * The four fields form the body; int values are sent as their decimal text.
     */
    @FormUrlEncoded
    @POST("trakkerz/getTrakkerzId")
    Call<GetTrakkerzIdRespone> getTrakkerzId(@Field("appName") String appName, @Field("schoolName") String schoolName,
                                             @Field("schoolId") int schoolId, @Field("appType") int appType);

    /**
     * Nine fields, matched to arguments by position, so callers must pass them in exactly this
     * order; the long institutionId is sent as text.
     */
    @FormUrlEncoded
    @POST("trakkerz/createMinifiedPersonProfile")
    Call<CreateMinifiedPersonResponse> createMinifiedPersonProfile(@Field("userId") String userId, @Field("password") String password,
                                                                   @Field("firstName") String firstName, @Field("lastName") String lastName,
                                                                   @Field("vawmeKey") String vawmeKey, @Field("userTypeName") String userTypeName,
                                                                   @Field("schoolName") String schoolName, @Field("mobileNumber") String mobileNumber,
                                                                   @Field("institutionId") long institutionId);
}
