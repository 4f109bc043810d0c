/*
 * Declares the school server's endpoints for Retrofit. Each method returns an unsent Call that the
 * caller runs with enqueue or execute; one Call runs only once, so a retry needs clone(). Paths
 * have no leading slash and join the base URL, which newRetrofit ends with "/". Model bodies go
 * out as Gson JSON, String bodies go through PeltavioRestClient's string converter, and
 * @FormUrlEncoded methods send form fields. PeltavioRestClient and BackgroundRestClient both build
 * this interface over a client holding JWTInterceptor, so any call answered 401 may be resent once
 * with a renewed token.
 */
package com.peltavio.retrofit;

import com.google.gson.JsonObject;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionRequest;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionViewResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodRequest;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodResponse;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper.ClassSectionResponse;
import com.peltavio.bugReport.models.BugReportRequest;
import com.peltavio.bugReport.models.BugReportResponse;
import com.peltavio.classSectionSubject.model.response.wrapper.AllClassSectionSubjectResponse;
import com.peltavio.diaryTags.model.request.DiaryTagRequest;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.feedEdit.models.response.CanEditOtherTeachersPostOutput;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedHome.events.models.request.AssessmentPublishClickedRequest;
import com.peltavio.feedHome.events.models.request.MeetingLinkClickedRequest;
import com.peltavio.feedHome.models.AllUserClassSectionRequest;
import com.peltavio.feedHome.models.AssessmentAttemptRequest;
import com.peltavio.feedHome.models.BatchCountRequest;
import com.peltavio.feedHome.models.BatchCountResponse;
import com.peltavio.feedHome.models.FeedLikeRequest;
import com.peltavio.feedHome.models.FeedLikesResponse;
import com.peltavio.feedHome.models.FetchFeedDetailInput;
import com.peltavio.feedHome.models.FetchFeedDetailOutput;
import com.peltavio.feedHome.models.FetchGroupMemberRequest;
import com.peltavio.feedHome.models.FetchSubjectListRequest;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;
import com.peltavio.feesModule.models.FetchBDMIAdmissionNumber.FetchAdmissionNumberInput;
import com.peltavio.feesModule.models.FetchBDMIAdmissionNumber.FetchAdmissionNumberOutput;
import com.peltavio.feesModule.payment.model.FeesWebviewLinkGetString;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceResponse;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.TakeGroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.TakeGroupAttendanceResponse;
import com.peltavio.groupMembers.model.response.wrapper.GroupMemberResponse;
import com.peltavio.like_us.FetchSocialMediaLinkResponse;
import com.peltavio.like_us.models.FetchSocialMediaRequest;
import com.peltavio.login.models.core.CheckUserRequest;
import com.peltavio.login.models.core.VerifyOTPRequest;
import com.peltavio.login.models.wrapper.CheckStatusResponse;
import com.peltavio.login.models.wrapper.VerifyOtpResponse;
import com.peltavio.messages.InboxResponse;
import com.peltavio.messages.models.MessageDetailResponse;
import com.peltavio.messages.models.SentMessageResponse;
import com.peltavio.messages.models.request.FetchPriorityMessagesInput;
import com.peltavio.messages.models.response.FetchPriorityMessagesOutput;
import com.peltavio.messages.models.sentItems.SentItemRequest;
import com.peltavio.messages.models.sentItems.SentItemResponse;
import com.peltavio.profile.model.FetchProfileData;
import com.peltavio.profile.model.UpdateProfileAboutDetailsRequest;
import com.peltavio.profile.model.UpdateProfileAccountDetailsRequest;
import com.peltavio.profile.model.UpdateProfileNameRequest;
import com.peltavio.profile.model.UpdateProfilePicRequest;
import com.peltavio.rateUs.models.FetchAppUrlRequest;
import com.peltavio.rateUs.models.FetchAppUrlResponse;
import com.peltavio.rateUs.models.SendReviewRequest;
import com.peltavio.rfid.UpdateRFIDRequest;
import com.peltavio.searchUsers.model.response.wrapper.SearchUserResponse;
import com.peltavio.studentParentDetails.model.response.wrapper.StudentParentIdsListResponse;
import com.peltavio.subjects.model.response.wrapper.AllSubjectResponse;
import com.peltavio.userClassSection.model.response.wrapper.AllUserClassSectionResponse;
import com.peltavio.userClassSectionSubject.model.response.wrapper.AllUserClassSectionSubjectResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/** The school server's calls, for PeltavioRestClient and BackgroundRestClient. */
public interface ApiService {

    // Master data (ApiOptimizationManager)

    @POST("api/fetchBatchCounts")
    Call<BatchCountResponse> fetchBatchCounts(@Body BatchCountRequest request);

    /**
     * Takes the same AllUserClassSectionRequest body as the user mapping, student-parent and
     * user-subject calls below, so one filled request can serve all four.
     */
    @POST("api/fetchClassSection")
    Call<ClassSectionResponse> fetchClassSection(@Body AllUserClassSectionRequest request);

    /**
     * PeriodRequest is also the body of fetchClassSectionSubjectMapping.
     */
    @POST("api/fetchPeriodList")
    Call<PeriodResponse> fetchPeriodList(@Body PeriodRequest request);

    @POST("api/fetchFeedTags")
    Call<DiaryTagDataResponse> fetchFeedTags(@Body DiaryTagRequest request);

    /**
     * FetchSubjectListRequest serves only this call in the interface.
     */
    @POST("api/fetchSubjectList")
    Call<AllSubjectResponse> fetchSubjectList(@Body FetchSubjectListRequest request);

    /**
     * Posts a PeriodRequest, not a class-section request, even though the answer is the
     * class-section-subject mapping.
     */
    @POST("api/fetchClassSectionSubjectMapping")
    Call<AllClassSectionSubjectResponse> fetchClassSectionSubjectMapping(@Body PeriodRequest request);

    /**
     * Uses the same body type as fetchClassSection.
     */
    @POST("api/fetchUserClassSectionMapping")
    Call<AllUserClassSectionResponse> fetchUserClassSectionMapping(@Body AllUserClassSectionRequest request);

    /**
     * Form-encoded: the three ints go as decimal text, and hashString is sent exactly as passed,
     * escaped only by the form encoding.
     */
    @FormUrlEncoded
    @POST("api/fetchUsersListBySearch")
    Call<SearchUserResponse> fetchUsersListBySearch(@Field("userId") int userId, @Field("schoolId") int schoolId,
                                                    @Field("userTypeId") int userTypeId, @Field("hashString") String hashString);

    /**
     * Uses the same body type as fetchClassSection.
     */
    @POST("api/fetchStudentParentIds")
    Call<StudentParentIdsListResponse> fetchStudentParentIds(@Body AllUserClassSectionRequest request);

    /**
     * Uses the same body type as fetchClassSection.
     */
    @POST("api/fetchUserClassSectionSubjectMapping")
    Call<AllUserClassSectionSubjectResponse> fetchUserClassSectionSubjectMapping(@Body AllUserClassSectionRequest request);

    /**
     * Takes a ClassSectionRequest, a different type from the AllUserClassSectionRequest of the
     * calls above.
     */
    @POST("api/fetchInstitutionLabels")
    Call<ClassSectionViewResponse> fetchInstitutionLabels(@Body ClassSectionRequest request);

    /**
     * Members of one group are selected by a FetchGroupMemberRequest body.
     */
    @POST("api/fetchGroupMembers")
    Call<GroupMemberResponse> fetchGroupMembers(@Body FetchGroupMemberRequest request);

    // Login, device and account

    @POST("api/checkUserStatus")
    Call<CheckStatusResponse> checkUserStatus(@Body CheckUserRequest request);

    /**
     * Passes through JWTInterceptor like every other call; with no stored token the request
     * carries no Authorization header.
     */
    @POST("api/verifyOTP")
    Call<VerifyOtpResponse> verifyOTP(@Body VerifyOTPRequest request);

    /**
     * A GET with no parameters whose raw ResponseBody is not parsed; the caller must read and
     * close it.
     */
    @GET("api/fetchTermsAndConditions")
    Call<ResponseBody> fetchTermsAndConditions();

    /**
     * Also passes through JWTInterceptor, so a 401 here can still trigger a token renewal or the
     * login redirect.
     */
    @POST("api/logoutUser")
    Call<RegisterUserDeviceResponse> logoutUser(@Body LogoutRequest request);

    /** The body is a form the caller encoded itself: "jsonData=<url-encoded JSON>". */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("api/uploadDeviceInformation")
    Call<ResponseBody> uploadDeviceInformation(@Body String formData);

    /**
     * Seven form fields, all Strings; Retrofit leaves a field out of the form when its value is
     * null, for example a missing fcmToken.
     */
    @FormUrlEncoded
    @POST("api/registerDeviceOnServer")
    Call<RegisterUserDeviceResponse> registerDeviceOnServer(@Field("deviceId") String deviceId, @Field("fcmToken") String fcmToken,
                                                            @Field("deviceType") String deviceType, @Field("userId") String userId,
                                                            @Field("userTypeId") String userTypeId, @Field("schoolId") String schoolId,
                                                            @Field("packageName") String packageName);

    /**
     * FetchPriorityMessagesInput is posted as Gson JSON and the answer is parsed into
     * FetchPriorityMessagesOutput.
     */
    @POST("api/fetchPriorityMessages")
    Call<FetchPriorityMessagesOutput> fetchPriorityMessages(@Body FetchPriorityMessagesInput request);

    // Others menu

    @POST("api/fetchSocialMedia")
    Call<FetchSocialMediaLinkResponse> fetchSocialMedia(@Body FetchSocialMediaRequest request);

    /**
     * The body carries only schoolId; the link is read from the nested FetchAppUrlResponse.
     */
    @POST("api/fetchAppUrl")
    Call<FetchAppUrlResponse> fetchAppUrl(@Body FetchAppUrlRequest request);

    /**
     * Posts FetchAdmissionNumberInput; the profile section has a separate
     * fetchAdmissionNumber(long) overload with another path and answer type.
     */
    @POST("api/fetchAdmissionNumber")
    Call<FetchAdmissionNumberOutput> fetchAdmissionNumber(@Body FetchAdmissionNumberInput request);

    /**
     * Returns a raw ResponseBody that Gson does not parse; the caller reads and closes it.
     */
    @POST("api/getPaymentUrlForWebView")
    Call<ResponseBody> getPaymentUrlForWebView(@Body FeesWebviewLinkGetString request);

    /**
     * Answers the attendance package's DefaultResponse, named in full because the imported
     * DefaultResponse is a different type.
     */
    @POST("api/updateRFIDState")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> updateRFIDState(@Body UpdateRFIDRequest request);

    /**
     * Form fields: both longs go as decimal text, so 1024 becomes "1024".
     */
    @FormUrlEncoded
    @POST("api/canEditOtherTeachersPost")
    Call<CanEditOtherTeachersPostOutput> canEditOtherTeachersPost(@Field("schoolId") long schoolId, @Field("userId") long userId);

    /**
     * Returns the same fully named DefaultResponse as updateRFIDState, and the request's unset
     * fields follow SendReviewRequest's defaults.
     */
    @POST("api/submitReview")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> submitReview(@Body SendReviewRequest request);

    /**
     * BugReportRequest is posted as Gson JSON and parsed back into BugReportResponse.
     */
    @POST("api/registerBug")
    Call<BugReportResponse> registerBug(@Body BugReportRequest request);

    // Feed

    /** Body keys: userId, schoolId, userTypeId, academicYearId, lastFeedId, feedId, limit (+ filter keys). */
    @POST("api/fetchFeedList")
    Call<FeedListResponse> fetchFeedList(@Body JsonObject request);

    /**
     * Gson serializes the whole FeedPost; the answer is a FeedDefaultResponse.
     */
    @POST("api/postFeed")
    Call<FeedDefaultResponse> postFeed(@Body FeedPost request);

    /**
     * Like, favourite, delete and fetchFeedLikes all post a FeedLikeRequest, so the path alone
     * picks the action.
     */
    @POST("api/feedLike")
    Call<RegisterUserDeviceResponse> feedLike(@Body FeedLikeRequest request);

    /**
     * Takes the same body as feedLike, and both answer RegisterUserDeviceResponse.
     */
    @POST("api/feedFavourite")
    Call<RegisterUserDeviceResponse> feedFavourite(@Body FeedLikeRequest request);

    /**
     * Takes the same body as feedLike but answers FeedDefaultResponse instead.
     */
    @POST("api/deleteFeed")
    Call<FeedDefaultResponse> deleteFeed(@Body FeedLikeRequest request);

    /** Answers the users who liked the feed. */
    @POST("api/fetchFeedLikes")
    Call<FeedLikesResponse> fetchFeedLikes(@Body FeedLikeRequest request);

    /**
     * FetchFeedDetailInput goes out as JSON and FetchFeedDetailOutput comes back.
     */
    @POST("api/fetchFeedDetail")
    Call<FetchFeedDetailOutput> fetchFeedDetail(@Body FetchFeedDetailInput request);

    /**
     * attemptAssessment, meetingLinkClicked and announceAssessmentResults each post their own
     * request type and all answer FeedDefaultResponse.
     */
    @POST("api/attemptAssessment")
    Call<FeedDefaultResponse> attemptAssessment(@Body AssessmentAttemptRequest request);

    @POST("api/meetingLinkClicked")
    Call<FeedDefaultResponse> meetingLinkClicked(@Body MeetingLinkClickedRequest request);

    @POST("api/announceAssessmentResults")
    Call<FeedDefaultResponse> announceAssessmentResults(@Body AssessmentPublishClickedRequest request);

    /**
     * Sends one form field and leaves the raw answer for the caller to read and close.
     */
    @FormUrlEncoded
    @POST("api/checkAssessmentPublished")
    Call<ResponseBody> checkAssessmentPublished(@Field("feedId") String feedId);

    /** The body is the caller's JSON (a Gson EventRequest). */
    @POST("api/replyToEvent")
    Call<FeedDefaultResponse> replyToEvent(@Body String eventRequestJson);

    /**
     * Multipart: schoolId is not a String, so the Gson converter writes it as a JSON number part
     * named "schoolId"; the file part carries its own name and headers.
     */
    @Multipart
    @POST("api/singleFileUploadS3")
    Call<JsonObject> singleFileUploadS3(@Part("schoolId") long schoolId, @Part MultipartBody.Part file);

    /** Any file by its full URL (a relative one resolves against the server root). */
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    // Profile

    @FormUrlEncoded
    @POST("api/fetchTeeth")
    Call<DefaultResponse> fetchAdmissionNumber(@Field("userId") long userId);

    /**
     * Sends the form field userId; the answer is the imported DefaultResponse, not the attendance
     * one.
     */
    @FormUrlEncoded
    @POST("api/fetchMeetingLink")
    Call<DefaultResponse> fetchMeetingLink(@Field("userId") long userId);

    /**
     * Returns a raw ResponseBody, left unparsed for the caller to read and close.
     */
    @POST("api/fetchStudentDetailsForEdit")
    Call<ResponseBody> fetchStudentDetailsForEdit(@Body FetchProfileData request);

    /**
     * The three profile updates post their request objects as Gson JSON built from private fields,
     * and all answer RegisterUserDeviceResponse.
     */
    @POST("api/updateProfileAccountDetails")
    Call<RegisterUserDeviceResponse> updateProfileAccountDetails(@Body UpdateProfileAccountDetailsRequest request);

    /**
     * UpdateProfileNameRequest sends its ids as JSON numbers.
     */
    @POST("api/updateProfileName")
    Call<RegisterUserDeviceResponse> updateProfileName(@Body UpdateProfileNameRequest request);

    /**
     * UpdateProfileAboutDetailsRequest sends its ids as JSON numbers.
     */
    @POST("api/updateProfileAboutDetails")
    Call<RegisterUserDeviceResponse> updateProfileAboutDetails(@Body UpdateProfileAboutDetailsRequest request);

    /** Parts: "request" (the JSON of the request) and "photo" (the picture; absent when it is removed). */
    @Multipart
    @POST("api/updateProfilePic")
    Call<FeedDefaultResponse> updateProfilePic(@Part("request") UpdateProfilePicRequest request, @Part MultipartBody.Part photo);

    // Group attendance

    @POST("api/fetchAttendanceForGroups")
    Call<GroupAttendanceResponse> fetchAttendanceForGroups(@Body GroupAttendanceRequest request);

    /**
     * Pairs with fetchAttendanceForGroups: reading uses GroupAttendanceRequest, writing uses
     * TakeGroupAttendanceRequest.
     */
    @POST("api/takeAttendanceForGroups")
    Call<TakeGroupAttendanceResponse> takeAttendanceForGroups(@Body TakeGroupAttendanceRequest request);

    // Messages

    /** Body keys: userId, schoolId, userTypeId, academicYearId. */
    @POST("api/fetchInboxMessages")
    Call<InboxResponse> fetchInboxMessages(@Body JsonObject request);

    /**
     * Both ids go as form text, exactly as the caller formats them.
     */
    @FormUrlEncoded
    @POST("api/getMessageDetails")
    Call<MessageDetailResponse> getMessageDetails(@Field("userId") String userId, @Field("messageId") String messageId);

    /**
     * The reply is form-encoded, so spaces, & and = inside it are escaped and reach the server
     * intact.
     */
    @FormUrlEncoded
    @POST("api/sendReply")
    Call<SentMessageResponse> sendReply(@Field("userId") String userId, @Field("messageId") String messageId,
                                        @Field("reply") String reply);

    /**
     * SentItemRequest is posted as Gson JSON; the answer is a SentItemResponse.
     */
    @POST("api/fetchSentMessages")
    Call<SentItemResponse> fetchSentMessages(@Body SentItemRequest request);

    // Fees

    /** Body keys: userId, schoolId, academicYearId, admissionNumber; answer responseObject: [month names]. */
    @POST("api/fetchFeeReceiptMonths")
    Call<JsonObject> fetchFeeReceiptMonths(@Body JsonObject request);

    /** Body keys: userId, schoolId, academicYearId, studentId; answer responseObject: [{templateId, templateName,
     *  monthId, monthName, amount, dueDate, feePaidStatus}]. */
    @POST("api/fetchStudentFees")
    Call<JsonObject> fetchStudentFees(@Body JsonObject request);

    /**
     * Seven form fields: the ints and longs go as decimal text, so a monthId of 4 is sent as "4",
     * and dueOrPaid is sent as given.
     */
    @FormUrlEncoded
    @POST("api/fetchTemplateDetailsForParent2")
    Call<FeeDetailsResponse> fetchTemplateDetailsForParent2(@Field("userId") long userId, @Field("schoolId") long schoolId,
                                                            @Field("templateId") int templateId, @Field("studentId") long studentId,
                                                            @Field("monthId") int monthId, @Field("academicYearId") int academicYearId,
                                                            @Field("dueOrPaid") int dueOrPaid);
}
