/*
 * Retrofit interface: its method returns a Call that sends nothing until it is executed or
 * enqueued.
 */
package com.peltavio.groupAttendance.groupAttendanceReport.restClient;

import com.peltavio.groupAttendance.groupAttendanceReport.models.request.GroupAttendanceReportRequest;
import com.peltavio.groupAttendance.groupAttendanceReport.models.response.wrapper.GroupAttendanceReportResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The group attendance report call. */
public interface GroupAttendanceApiService {

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path; the
     * request object is serialized as the body.
     */
    @POST("api/fetchGroupAttendanceReport")
    Call<GroupAttendanceReportResponse> fetchGroupAttendanceReport(@Body GroupAttendanceReportRequest request);
}
