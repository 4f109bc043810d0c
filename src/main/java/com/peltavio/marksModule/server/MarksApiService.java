/*
 * Retrofit interface for the marks endpoints, all sent as POST. Calls with modeled shapes take the
 * request classes and return the wrapper classes. The others send form fields or a Gson JsonObject
 * and return a raw ResponseBody or JsonObject, which the caller parses itself. Each request, as
 * declared or documented here, carries the user, school and academic year ids.
 */
package com.peltavio.marksModule.server;

import com.google.gson.JsonObject;
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsForActivityInput;
import com.peltavio.marksModule.models.request.FetchMarksByUserInput;
import com.peltavio.marksModule.models.request.UploadStudentMarksInput;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsForActivityOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchMarksByUserOutput;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The marks calls. */
public interface MarksApiService {

    /**
     * The answer's rows are StudentMarksDetail objects, the same type that goes back in the upload
     * body's marksDetails.
     */
    @POST("api/fetchMarksByUser")
    Call<FetchMarksByUserOutput> fetchMarksByUser(@Body FetchMarksByUserInput request);

    /** Answer: {"isOk":true,"responseObject":{"fullMarks":"50"}}. */
    @FormUrlEncoded
    @POST("api/fetchFullMarksForClassSectionSubject")
    Call<ResponseBody> fetchFullMarksForClassSectionSubject(@Field("userId") long userId, @Field("schoolId") long schoolId,
                                                            @Field("academicYearId") int academicYearId,
                                                            @Field("testHeadId") long testHeadId,
                                                            @Field("classSectionSubjectId") long classSectionSubjectId);

    /** Answer: {"isOk":..,"message":..}. */
    @POST("api/uploadMarksByUser")
    Call<ResponseBody> uploadMarksByUser(@Body UploadStudentMarksInput request);

    /** Answer: the PDF's bytes. */
    @FormUrlEncoded
    @POST("api/downloadMarksPdf")
    Call<ResponseBody> downloadMarksPdf(@Field("schoolId") long schoolId, @Field("academicYearId") int academicYearId,
                                        @Field("userId") long userId, @Field("testHeadId") long testHeadId,
                                        @Field("classSectionId") long classSectionId,
                                        @Field("classSectionSubjectId") long classSectionSubjectId);

    /**
     * The answer is the class, section, test head and activity tree, parsed into
     * FetchCSSTestHeadsForActivityOutput.
     */
    @POST("api/fetchClassSectionTestHeadForActivity")
    Call<FetchCSSTestHeadsForActivityOutput> fetchClassSectionTestHeadForActivity(@Body FetchCSSTestHeadsForActivityInput request);

    /** Body keys: userId, schoolId, academicYearId, studentId. Answer: {isOk, message, responseObject:[FinalMarkSheet]}. */
    @POST("api/fetchMarkSheets")
    Call<JsonObject> fetchMarkSheets(@Body JsonObject request);

    /** Body keys: userId, schoolId, academicYearId. Answer: {isOk, message, responseObject:[{classSectionId, className, sectionName, testHeads:[{id, name}]}]}. */
    @POST("api/fetchTestHeads")
    Call<JsonObject> fetchTestHeads(@Body JsonObject request);

    /** Body keys: userId, schoolId, academicYearId, classSectionId. Answer: {isOk, message, responseObject:[{classSectionSubjectId, name}]}. */
    @POST("api/fetchSubjects")
    Call<JsonObject> fetchSubjects(@Body JsonObject request);
}
