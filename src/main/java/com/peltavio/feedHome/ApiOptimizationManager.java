/*
 * Fetches the startup data for the signed-in user, school and academic year from the backend
 * through Retrofit. Most results are written into the local database or shared preferences, and
 * every fetch is exposed as a CompletableFuture. Most fetch methods read ids and a stored hash
 * string, build a Call, and pass it with a response handler to executeCachedApiCall. That method
 * serves a copy under five minutes old, joins an identical request already in flight, or starts
 * executeWithRetry on the pool. The three initialize methods start groups of fetches at once and
 * differ in which ones they start and the order they wait on them. fetchClassSectionAsync saves
 * its hash through the editor field those methods assign, so one of them has to run first.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionInnerResponse;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionRequest;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionViewResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodRequest;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodResponse;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper.ClassSectionResponse;
import com.peltavio.classSectionSubject.model.response.core.AllClassSectionSubject;
import com.peltavio.classSectionSubject.model.response.wrapper.AllClassSectionSubjectResponse;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.diaryTags.model.request.DiaryTagRequest;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.feedHome.models.AllUserClassSectionRequest;
import com.peltavio.feedHome.models.BatchCountRequest;
import com.peltavio.feedHome.models.BatchCountResponse;
import com.peltavio.feedHome.models.FetchGroupMemberRequest;
import com.peltavio.feedHome.models.FetchSubjectListRequest;
import com.peltavio.groupMembers.model.response.core.GroupMember;
import com.peltavio.groupMembers.model.response.wrapper.GroupMemberResponse;
import com.peltavio.network.PerformanceMonitor;
import com.peltavio.retrofit.BackgroundRestClient;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.searchUsers.model.response.core.SearchUser;
import com.peltavio.searchUsers.model.response.wrapper.SearchUserResponse;
import com.peltavio.studentParentDetails.model.response.core.StudentParentIds;
import com.peltavio.studentParentDetails.model.response.wrapper.StudentParentIdsListResponse;
import com.peltavio.subjects.model.response.core.AllSubject;
import com.peltavio.subjects.model.response.wrapper.AllSubjectResponse;
import com.peltavio.userClassSection.model.response.core.AllUserClassSection;
import com.peltavio.userClassSection.model.response.wrapper.AllUserClassSectionResponse;
import com.peltavio.userClassSectionSubject.model.response.core.AllUserClassSectionSubject;
import com.peltavio.userClassSectionSubject.model.response.wrapper.AllUserClassSectionSubjectResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Centralized API manager that consolidates the app's data fetch calls,
 * caches their responses and stores the results locally.
 *
 * Key Features:
 *
 * 1. CACHING:
 *    - 5-minute cache TTL (Time To Live)
 *    - ConcurrentHashMap for thread-safe caching
 *    - Expired entries are ignored on lookup and can be removed via clearExpiredCache()
 *
 * 2. PENDING REQUEST MANAGEMENT:
 *    - Tracks ongoing API calls to prevent duplicates
 *    - CompletableFuture-based async handling
 *    - Multiple callers can wait for the same request
 *
 * 3. PRIORITY DATA LOADING:
 *    - Critical data (batch count, feed tags) is awaited first
 *    - Background data is awaited afterwards
 *
 * 4. RETRY MECHANISM:
 *    - Up to 3 retries on network failure
 *    - Delay grows by 1 second with every attempt
 *
 * 5. THREAD MANAGEMENT:
 *    - Fixed thread pool (4 threads) plus a scheduler for retries
 *    - Explicit shutdown of both pools
 *
 * 6. HASH STRING MANAGEMENT:
 *    - Sends stored hash strings with requests
 *    - Saves the returned hash strings for later requests
 */
public class ApiOptimizationManager {
    
    private static final String TAG = "ApiOptimizationManager";
    
    // Singleton instance
    private static ApiOptimizationManager instance;
    
    // Thread management
    private final ExecutorService executorService;
    /**
     * Used only to schedule delayed retries; the first attempt of every call is started from
     * executorService.
     */
    private final ScheduledExecutorService scheduledExecutorService;
    /**
     * Bound to the main looper and used only to post the batch-count log line onto the UI thread.
     */
    private final Handler mainHandler;
    
    // Cache management
    private final ConcurrentHashMap<String, CacheEntry> responseCache = new ConcurrentHashMap<>();
    /**
     * Maps a cache key to the future of the request now in flight for it, so a second caller for
     * the same key gets that future instead of making a second network call. Entries are removed
     * when the request settles. Futures of different response types share this map; the unchecked
     * cast in executeCachedApiCall holds because each fetch method builds its keys from its own
     * prefix.
     */
    private final ConcurrentHashMap<String, CompletableFuture<?>> pendingRequests = new ConcurrentHashMap<>();
    
    // Database handler
    private final DatabaseHandler databaseHandler;
    
    // Shared preferences
    private final SharedPreferences sharedPreferences;
    /**
     * Not final: each initialize method reassigns it, and other threads read it inside response
     * handlers.
     */
    private SharedPreferences.Editor editor;
    
    // Context management
    private final Context context;

    // Cache configuration
    private static final long CACHE_TTL = 5 * 60 * 1000; // 5 minutes
    /**
     * Counts retries after the first attempt, so one call can be sent up to four times in all.
     */
    private static final int MAX_RETRY_ATTEMPTS = 3;
    /**
     * Base delay: retry n waits n times this value, giving 1 s, 2 s and 3 s, or 6 s of waiting in
     * the worst case before the last attempt.
     */
    private static final long RETRY_DELAY_MS = 1000;
    
    /**
     * Only stores collaborators and creates the two pools; no request starts until a fetch or
     * initialize method is called. The preferences object is read from AppUtils once here, so this
     * field keeps whatever that static held at construction.
     */
    private ApiOptimizationManager(Context context) {
        // Keeping the application context means the singleton holds no reference to the Activity
        // or Service that was passed in.
        this.context = context.getApplicationContext();
        this.databaseHandler = DatabaseHandler.getInstance(context);
        this.sharedPreferences = AppUtils.sharedpreferences;
        
        // Initialize thread pools for different types of operations
        this.executorService = Executors.newFixedThreadPool(4);
        this.scheduledExecutorService = Executors.newScheduledThreadPool(2);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Synchronized so that two threads racing on first use build only one instance; the context
     * argument matters only on that first call and is ignored afterwards.
     */
    public static synchronized ApiOptimizationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiOptimizationManager(context);
        }
        return instance;
    }
    
    /**
     * Priority-based data initialization system
     * All requests are started at once; critical data is awaited first, then background data
     */
    public CompletableFuture<Void> initializeAllData() {
        Log.d(TAG, "Starting priority-based data initialization");
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
        }
        
        // Phase 1: Critical data that feed list needs immediately
        List<CompletableFuture<?>> criticalTasks = new ArrayList<>();
        // Calling a fetch method starts its request right away, or returns a cached or pending
        // future, so the critical and background requests below all begin before anything is
        // awaited.
        criticalTasks.add(fetchBatchCountAsync());
        criticalTasks.add(fetchFeedTagsAsync());
        
        CompletableFuture<Void> criticalDataPhase = CompletableFuture.allOf(
                criticalTasks.toArray(new CompletableFuture[0])
        ).thenRun(() -> {
            Log.d(TAG, "Critical data loaded - feed list can now be displayed");
        });
        
        // Phase 2: Background data, awaited once the critical data is loaded
        List<CompletableFuture<?>> backgroundTasks = new ArrayList<>();
        
        // These requests start now as well; the phase order only affects when their completion is
        // waited on, not when they reach the network.
        backgroundTasks.add(fetchClassSectionAsync());
        backgroundTasks.add(fetchPeriodListAsync());
        backgroundTasks.add(fetchAllSubjectsAsync());
        backgroundTasks.add(fetchAllClassSectionSubjectAsync());
        backgroundTasks.add(fetchAllUserClassSectionAsync());
        backgroundTasks.add(fetchSearchUsersAsync());
        backgroundTasks.add(fetchStudentParentIdsAsync());
        backgroundTasks.add(fetchAllUserClassSectionSubjectAsync());
        backgroundTasks.add(fetchAllClassSectionDataAsync());
        backgroundTasks.add(fetchGroupMembersDataAsync());
        
        // thenCompose waits for the critical phase before joining the background futures. If a
        // critical fetch fails, the background join is skipped and exceptionally fires, but the
        // background requests keep running and still write their results.
        return criticalDataPhase.thenCompose(v -> 
            CompletableFuture.allOf(backgroundTasks.toArray(new CompletableFuture[0]))
        ).thenRun(() -> {
            Log.d(TAG, "All background data initialization completed successfully");
        }).exceptionally(ex -> {
            Log.e(TAG, "Error during priority-based data initialization", ex);
            // Rethrowing keeps the returned future failed after logging, so callers still have to
            // handle the error; the cause arrives wrapped in this RuntimeException.
            throw new RuntimeException(ex);
        });
    }
    
    /**
     * Initialize only critical data that is needed immediately
     * This allows the feed list to display as soon as possible
     */
    public CompletableFuture<Void> initializeCriticalDataOnly() {
        Log.d(TAG, "Starting critical data initialization only");
        // Initialize shared preferences editor
        if (AppUtils.sharedpreferences != null) {
            // Replaces the shared editor field that fetchClassSectionAsync writes hash strings
            // through.
            editor = AppUtils.sharedpreferences.edit();
            // An editor with no pending edits changes nothing in storage when it is applied.
            editor.apply();
        }
        
        List<CompletableFuture<?>> criticalTasks = new ArrayList<>();
        criticalTasks.add(fetchBatchCountAsync());
        criticalTasks.add(fetchFeedTagsAsync());
        
        // Completes once both the batch count and the feed tags have settled. A failure in either
        // one fails the result, while the other request still runs to its end.
        return CompletableFuture.allOf(
                criticalTasks.toArray(new CompletableFuture[0])
        ).thenRun(() -> {
            Log.d(TAG, "Critical data loaded successfully");
        }).exceptionally(ex -> {
            Log.e(TAG, "Error during critical data initialization", ex);
            throw new RuntimeException(ex);
        });
    }
    
    /**
     * Initialize background data that can load in parallel
     */
    public CompletableFuture<Void> initializeBackgroundData() {
        Log.d(TAG, "Starting background data initialization");
        // Initialize shared preferences editor
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        
        List<CompletableFuture<?>> backgroundTasks = new ArrayList<>();
        
        // All background operations can run in parallel
        backgroundTasks.add(fetchClassSectionAsync());
        backgroundTasks.add(fetchPeriodListAsync());
        backgroundTasks.add(fetchAllSubjectsAsync());
        backgroundTasks.add(fetchAllClassSectionSubjectAsync());
        backgroundTasks.add(fetchAllUserClassSectionAsync());
        backgroundTasks.add(fetchSearchUsersAsync());
        backgroundTasks.add(fetchStudentParentIdsAsync());
        backgroundTasks.add(fetchAllUserClassSectionSubjectAsync());
        backgroundTasks.add(fetchAllClassSectionDataAsync());
        backgroundTasks.add(fetchGroupMembersDataAsync());
        
        return CompletableFuture.allOf(backgroundTasks.toArray(new CompletableFuture[0]))
                .thenRun(() -> {
                    Log.d(TAG, "Background data initialization completed successfully");
                })
                .exceptionally(ex -> {
                    Log.e(TAG, "Error during background data initialization", ex);
                    throw new RuntimeException(ex);
                });
    }
    
    /**
     * Generic method to execute API calls with retry, caching, and async handling
     */
    private <T> CompletableFuture<T> executeCachedApiCall(
            String cacheKey,
            Call<T> apiCall,
            ApiResponseHandler<T> responseHandler) {
        
        // Start performance monitoring
        long startTime = PerformanceMonitor.getInstance().startApiCall(cacheKey);
        
        // Check cache first
        CacheEntry cachedEntry = responseCache.get(cacheKey);
        // A hit needs an entry younger than CACHE_TTL. An expired entry stays in the map and is
        // passed over until it is overwritten or clearExpiredCache removes it. On a hit, the Call
        // built by the caller is never enqueued.
        if (cachedEntry != null && !cachedEntry.isExpired()) {
            Log.d(TAG, "Cache hit for: " + cacheKey);
            PerformanceMonitor.getInstance().endApiCall(cacheKey, startTime);
            @SuppressWarnings("unchecked")
            T cachedResponse = (T) cachedEntry.data;
            return CompletableFuture.completedFuture(cachedResponse);
        }
        
        // Check if request is already pending
        CompletableFuture<?> pendingRequest = pendingRequests.get(cacheKey);
        // By joining the in-flight future, this caller receives exactly what the first caller
        // receives, whether that is success or failure.
        if (pendingRequest != null) {
            Log.d(TAG, "Request already pending for: " + cacheKey);
            @SuppressWarnings("unchecked")
            CompletableFuture<T> typedPendingRequest = (CompletableFuture<T>) pendingRequest;
            return typedPendingRequest;
        }
        
        // Create new request
        CompletableFuture<T> future = new CompletableFuture<>();
        // The future is registered before the task is queued, so callers that arrive while the
        // request runs find it here.
        pendingRequests.put(cacheKey, future);
        
        // Execute API call with retry logic
        executorService.execute(() -> {
            // The pool thread only enqueues the call, and Retrofit runs it asynchronously. The
            // response handler therefore runs on the thread Retrofit delivers callbacks on, not on
            // this pool.
            executeWithRetry(apiCall, responseHandler, 0)
                    .whenComplete((result, throwable) -> {
                        // Remove from pending requests
                        pendingRequests.remove(cacheKey);
                        
                        // End performance monitoring
                        PerformanceMonitor.getInstance().endApiCall(cacheKey, startTime);
                        
                        // Any result that reaches this point is cached, whatever its own ok flag
                        // says. A failure caches nothing, so the next call for the key goes to the
                        // network again.
                        if (throwable != null) {
                            future.completeExceptionally(throwable);
                        } else {
                            // Cache the successful response
                            responseCache.put(cacheKey, new CacheEntry(result));
                            // Because the future completes after the cache put, a caller reacting
                            // to it already finds the entry in responseCache.
                            future.complete(result);
                        }
                    });
        });
        
        // Returned before the network call finishes; callers chain on it.
        return future;
    }
    
    /**
     * Execute API call with retry logic
     */
    private <T> CompletableFuture<T> executeWithRetry(
            Call<T> apiCall,
            ApiResponseHandler<T> responseHandler,
            int attempt) {
        
        // Each attempt owns its own future, and a retry's outcome is copied into the earlier one,
        // so the caller's future settles only when the whole chain ends.
        CompletableFuture<T> future = new CompletableFuture<>();
        
        apiCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                try {
                    // An unsuccessful HTTP status or a null body fails the future at once. Only
                    // transport failures that reach onFailure are retried. A handler that throws,
                    // for example on a database write, fails the future the same way, without a
                    // retry.
                    if (response.isSuccessful() && response.body() != null) {
                        T result = responseHandler.handleResponse(response.body());
                        future.complete(result);
                    } else {
                        throw new RuntimeException("API call failed with code: " + response.code());
                    }
                } catch (Exception e) {
                    future.completeExceptionally(e);
                }
            }
            
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // attempt starts at 0, so failures at attempts 0, 1 and 2 are retried and a
                // failure at attempt 3 is final. With MAX_RETRY_ATTEMPTS of 3, the request goes
                // out at most four times.
                if (attempt < MAX_RETRY_ATTEMPTS) {
                    Log.w(TAG, "Retrying API call, attempt: " + (attempt + 1));
                    
                    // Schedule retry
                    scheduledExecutorService.schedule(() -> {
                        // A Retrofit Call can be executed only once, so each retry sends a clone
                        // of the previous Call.
                        executeWithRetry(apiCall.clone(), responseHandler, attempt + 1)
                                .whenComplete((result, throwable) -> {
                                    if (throwable != null) {
                                        future.completeExceptionally(throwable);
                                    } else {
                                        future.complete(result);
                                    }
                                });
                    }, RETRY_DELAY_MS * (attempt + 1), TimeUnit.MILLISECONDS);
                } else {
                    // Only the last transport error is passed on; errors from earlier attempts are
                    // dropped.
                    future.completeExceptionally(t);
                }
            }
        });
        
        return future;
    }
    
    // API Methods for each endpoint
    
    CompletableFuture<BatchCountResponse> fetchBatchCountAsync() {
        // The key uses SP.USER_ID(), while the request body reads userId, schoolId and
        // academicYearId straight from preferences, with an empty string for any missing value.
        String cacheKey = "batch_count_" + SP.USER_ID();
        BatchCountRequest batchCountRequest = new BatchCountRequest(
                sharedPreferences.getString("userId", ""),
                sharedPreferences.getString("schoolId", ""),
                sharedPreferences.getString("academicYearId", "")
        );
        
        Call<BatchCountResponse> apiCall = PeltavioRestClient.getInstance()
                .getApiService().fetchBatchCounts(batchCountRequest);
        
        // The handler returns the body unchanged and stores nothing, so the response reaches
        // callers only through the future and the cache.
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            // Log on main thread
            mainHandler.post(() -> {
                Log.d(TAG, "Batch count updated");
            });
            return response;
        });
    }
    
    CompletableFuture<ClassSectionResponse> fetchClassSectionAsync() {
        String cacheKey = "class_section_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        // Each id is turned into a string and parsed with Integer.parseInt on the caller's thread
        // while the request is built. A non-numeric id therefore throws NumberFormatException out
        // of this method itself rather than failing the returned future. The last argument is the
        // hash string saved by the previous successful fetch, or empty on first run.
        AllUserClassSectionRequest request = new AllUserClassSectionRequest(
                Integer.parseInt(String.valueOf(SP.SCHOOL_ID())),
                Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
                Integer.parseInt(String.valueOf(SP.USER_ID())),
                Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())),
                sharedPreferences.getString("GetUserClassSection_" + SP.USER_ID(), "")
        );
        
        Call<ClassSectionResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchClassSection(request);
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            // Nothing is written, and the stored hash stays as it was, when the server returns no
            // class-section details. Otherwise the three tables are filled from the same detail
            // list in the order shown.
            if (response.isOk() && response.getClassSectionDetails() != null 
                    && response.getClassSectionDetails().size() > 0) {
                
                // Add classes to database
                databaseHandler.addClasses(response.getClassSectionDetails(), 
                        AppUtils.sharedpreferences.getString("userId", ""));
                
                // Add sections to database
                databaseHandler.addSections(response.getClassSectionDetails(), 
                        AppUtils.sharedpreferences.getString("academicYearId", ""), 
                        AppUtils.sharedpreferences.getString("userId", ""));
                
                // Add class sections to database
                databaseHandler.addClassSections(response.getClassSectionDetails(), 
                        AppUtils.sharedpreferences.getString("userId", ""));
                
                // Save hash string
                editor.putString("GetUserClassSection_" + SP.USER_ID(), response.getHashString());
                // The hash is saved only after the three database writes. If any of them throws,
                // the old hash is kept and is sent again on the next request.
                editor.apply();
            }
            
            return response;
        });
    }
    
    CompletableFuture<PeriodResponse> fetchPeriodListAsync() {
        String cacheKey = "periods_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        
        // This hash key has no user id suffix, unlike the other fetches, so one saved value serves
        // every user on the device.
        PeriodRequest request = new PeriodRequest(
                String.valueOf(SP.SCHOOL_ID()),
                String.valueOf(SP.ACADEMIC_YEAR_ID()),
                sharedPreferences.getString("fetchPeriods", "")
        );
        
        Call<PeriodResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchPeriodList(request);
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            if (response.isOk() && response.getResponseObject() != null) {
                // Periods are stored under the school id. The hash is written through a fresh
                // editor rather than the shared editor field, so this fetch does not need an
                // initialize method to have run.
                databaseHandler.addPeriods(response.getResponseObject(), String.valueOf(SP.SCHOOL_ID()));
                
                // Save hash string
                sharedPreferences.edit().putString("fetchPeriods", response.getHashString()).apply();
            }
            return response;
        });
    }
    
    private CompletableFuture<DiaryTagDataResponse> fetchFeedTagsAsync() {
        String cacheKey = "feed_tags_" + SP.SCHOOL_ID();
        
        DiaryTagRequest request = new DiaryTagRequest(String.valueOf(SP.SCHOOL_ID()));
        
        Call<DiaryTagDataResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchFeedTags(request);
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            // No hash string is sent for tags. Tags are written only when the response is ok and
            // carries a tags wrapper.
            if (response.isOk() && response.getFeedTagsResponse() != null) {
                databaseHandler.addDiaryTag(response.getFeedTagsResponse().getFeedTags(), SP.SCHOOL_ID());
            }
            return response;
        });
    }
    
    private CompletableFuture<AllSubjectResponse> fetchAllSubjectsAsync() {
        String cacheKey = "subjects_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        FetchSubjectListRequest fetchSubjectListRequest = new FetchSubjectListRequest(
                Integer.parseInt(String.valueOf(SP.SCHOOL_ID())),
                Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
                sharedPreferences.getString("fetchSubjectList_" + SP.USER_ID(), "")
        );
        
        Call<AllSubjectResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchSubjectList(fetchSubjectListRequest);
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            // Only an ok response with a non-empty list reaches the database; an empty list writes
            // nothing.
            if (response.getOk() && response.getAllSubjectList() != null) {
                List<AllSubject> allSubjectList = response.getAllSubjectList();
                
                // Add subjects to database
                if (allSubjectList != null && !allSubjectList.isEmpty()) {
                    databaseHandler.addSubject(allSubjectList, 
                            AppUtils.sharedpreferences.getString("academicYearId", ""), 
                            AppUtils.sharedpreferences.getString("userId", ""));
                }
            }
            return response;
        });
    }
    
    private CompletableFuture<AllClassSectionSubjectResponse> fetchAllClassSectionSubjectAsync() {
        String cacheKey = "class_section_subject_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        
        // PeriodRequest is reused here because it carries the same three values: school id, year
        // id and hash string.
        PeriodRequest request = new PeriodRequest(
                String.valueOf(SP.SCHOOL_ID()),
                String.valueOf(SP.ACADEMIC_YEAR_ID()),
                sharedPreferences.getString("fetchClassSectionSubjectMapping_" + SP.USER_ID(), "")
        );
        
        Call<AllClassSectionSubjectResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchClassSectionSubjectMapping(request);
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            if (response.getOk() && response.getAllClassSectionSubjectList() != null) {
                List<AllClassSectionSubject> allClassSectionSubjectList = response.getAllClassSectionSubjectList();
                
                // Add class section subjects to database
                if (allClassSectionSubjectList != null && allClassSectionSubjectList.size() != 0) {
                    databaseHandler.addClassSectionSubject(allClassSectionSubjectList, 
                            AppUtils.sharedpreferences.getString("academicYearId", ""), 
                            AppUtils.sharedpreferences.getString("userId", ""));
                }
            }
            return response;
        });
    }
    
    private CompletableFuture<AllUserClassSectionResponse> fetchAllUserClassSectionAsync() {
        String cacheKey = "user_class_section_" + SP.USER_ID() + "_" + SP.SCHOOL_ID();
        
        AllUserClassSectionRequest request = new AllUserClassSectionRequest(
                Integer.parseInt(String.valueOf(SP.SCHOOL_ID())),
                Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
                Integer.parseInt(String.valueOf(SP.USER_ID())),
                Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())),
                sharedPreferences.getString("fetchUserClassSectionMapping_" + SP.USER_ID(), "")
        );
        
        Call<AllUserClassSectionResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchUserClassSectionMapping(request);
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            if (response.getOk() && response.getAllUserClassSectionList() != null) {
                List<AllUserClassSection> allUserClassSectionList = response.getAllUserClassSectionList();
                
                // Add user class sections to database
                if (allUserClassSectionList != null && !allUserClassSectionList.isEmpty()) {
                    // userId is parsed and turned back into a string, so "0042" becomes "42". An
                    // empty or non-numeric value throws NumberFormatException inside the handler,
                    // which fails the future without a retry.
                    databaseHandler.addUserClassSection(allUserClassSectionList, 
                            String.valueOf(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", ""))));
                }
            }
            return response;
        });
    }
    
    private CompletableFuture<SearchUserResponse> fetchSearchUsersAsync() {
        String cacheKey = "search_users_" + SP.USER_ID() + "_" + SP.SCHOOL_ID();
        
        // This endpoint takes its ids and hash as separate arguments rather than a request object.
        // They are parsed here, before the Call exists.
        Call<SearchUserResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchUsersListBySearch(
                        Integer.parseInt(String.valueOf(SP.USER_ID())),
                        Integer.parseInt(String.valueOf(SP.SCHOOL_ID())),
                        Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())),
                        sharedPreferences.getString("fetchUsersListBySearch_" + SP.USER_ID(), "")
                );
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            if (response.getOk() && response.getSearchUserList() != null) {
                List<SearchUser> searchUserList = response.getSearchUserList();
                
                // Add search users to database
                if (searchUserList != null && searchUserList.size() != 0) {
                    databaseHandler.addUserListToDatabase(searchUserList, 
                            AppUtils.sharedpreferences.getString("userId", ""));
                }
            }
            return response;
        });
    }
    
    private CompletableFuture<StudentParentIdsListResponse> fetchStudentParentIdsAsync() {
        String cacheKey = "student_parent_ids_" + SP.USER_ID() + "_" + SP.SCHOOL_ID();
        
        // Same request shape as the user class-section fetch; only the hash key that is read
        // differs.
        AllUserClassSectionRequest request = new AllUserClassSectionRequest(
                Integer.parseInt(String.valueOf(SP.SCHOOL_ID())),
                Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
                Integer.parseInt(String.valueOf(SP.USER_ID())),
                Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())),
                sharedPreferences.getString("fetchParentChildMapping_" + SP.USER_ID(), "")
        );
        
        Call<StudentParentIdsListResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchStudentParentIds(request);
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            if (response.getOk() && response.getStudentParentIdsList() != null) {
                List<StudentParentIds> studentParentIdsList = response.getStudentParentIdsList();
                
                // Add student parent details to database
                if (studentParentIdsList != null && studentParentIdsList.size() != 0) {
                    databaseHandler.addParentChildDetail(studentParentIdsList, 
                            AppUtils.sharedpreferences.getString("userId", ""));
                }
            }
            return response;
        });
    }
    
    private CompletableFuture<AllUserClassSectionSubjectResponse> fetchAllUserClassSectionSubjectAsync() {
        String cacheKey = "user_class_section_subject_" + SP.USER_ID() + "_" + SP.SCHOOL_ID();
        
        AllUserClassSectionRequest request = new AllUserClassSectionRequest(
                Integer.parseInt(String.valueOf(SP.SCHOOL_ID())),
                Integer.parseInt(String.valueOf(SP.ACADEMIC_YEAR_ID())),
                Integer.parseInt(String.valueOf(SP.USER_ID())),
                Integer.parseInt(String.valueOf(SP.USER_TYPE_ID())),
                sharedPreferences.getString("fetchUserClassSectionSubjectMapping_" + SP.USER_ID(), "")
        );
        
        Call<AllUserClassSectionSubjectResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchUserClassSectionSubjectMapping(request);
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            if (response.getOk() && response.getAllUserClassSectionSubjectList() != null) {
                List<AllUserClassSectionSubject> allUserClassSectionSubjectList = response.getAllUserClassSectionSubjectList();
                
                // Add user class section subjects to database
                if (allUserClassSectionSubjectList != null && !allUserClassSectionSubjectList.isEmpty()) {
                    // Unlike the other database writers, this one is given no user or year id.
                    databaseHandler.addUserClassSectionSubject(allUserClassSectionSubjectList);
                }
            }
            return response;
        });
    }
    
    private CompletableFuture<ClassSectionViewResponse> fetchAllClassSectionDataAsync() {
        String cacheKey = "class_section_data_" + SP.SCHOOL_ID();
        
        ClassSectionRequest request = new ClassSectionRequest(String.valueOf(SP.SCHOOL_ID()));
        
        Call<ClassSectionViewResponse> apiCall = BackgroundRestClient.getInstance()
                .getApiService().fetchInstitutionLabels(request);
        
        return executeCachedApiCall(cacheKey, apiCall, response -> {
            // No ok flag is checked here, so any successful HTTP body with a non-empty label list
            // is applied.
            List<ClassSectionInnerResponse> classSectionInnerResponseArrayList = response.getClassSectionInnerResponseArrayList();
            
            if (classSectionInnerResponseArrayList != null && classSectionInnerResponseArrayList.size() != 0) {
                // A local editor on the class-section preferences shadows the editor field, so
                // labels never go into the main preferences file.
                SharedPreferences.Editor editor = AppUtils.classSectionsharedpreferences.edit();
                
                for (ClassSectionInnerResponse classSectionInnerResponse : classSectionInnerResponseArrayList) {
                    // Only the four known label names are copied, each under its own name. Other
                    // entries are ignored, and if a name appears twice the later value wins.
                    if ("Class_Label".equals(classSectionInnerResponse.getName())) {
                        editor.putString("Class_Label", classSectionInnerResponse.getValue());
                    } else if ("Institution_Label".equals(classSectionInnerResponse.getName())) {
                        editor.putString("Institution_Label", classSectionInnerResponse.getValue());
                    } else if ("Section_Label".equals(classSectionInnerResponse.getName())) {
                        editor.putString("Section_Label", classSectionInnerResponse.getValue());
                    } else if ("Subject_Label".equals(classSectionInnerResponse.getName())) {
                        editor.putString("Subject_Label", classSectionInnerResponse.getValue());
                    }
                }
                // All label changes are applied together in one batch after the loop.
                editor.apply();
            }
            return response;
        });
    }
    
    private CompletableFuture<GroupMemberResponse> fetchGroupMembersDataAsync() {
        String cacheKey = "group_name_" + SP.SCHOOL_ID() + "_" + SP.ACADEMIC_YEAR_ID();
        
        // Group members are requested only when diary ids were stored earlier; otherwise no call
        // is made.
        String diaryIdsList = AppUtils.sharedpreferences.getString("diaryIdsList", "");
        if (!diaryIdsList.isEmpty()) {
            // Drops the first and last character, so "[3, 7]" becomes "3, 7". A one-character
            // value makes substring(1, 0) throw StringIndexOutOfBoundsException from this method.
            diaryIdsList = diaryIdsList.substring(1, diaryIdsList.length() - 1);
            
            FetchGroupMemberRequest fetchGroupMemberRequest = new FetchGroupMemberRequest(
                    diaryIdsList,
                    AppUtils.sharedpreferences.getString("schoolId", ""),
                    AppUtils.sharedpreferences.getString("academicYearId", ""),
                    AppUtils.sharedpreferences.getString("fetchGroupMembers_" + SP.USER_ID(), "")
            );
            
            Call<GroupMemberResponse> apiCall = BackgroundRestClient.getInstance()
                    .getApiService().fetchGroupMembers(fetchGroupMemberRequest);
            
            return executeCachedApiCall(cacheKey, apiCall, response -> {
                List<GroupMember> groupMembers = response.getGroupMemberList();
                
                // The hash is saved only when members came back, so an empty list keeps the
                // previous hash.
                if (groupMembers != null && !groupMembers.isEmpty()) {
                    // Add group members to database
                    databaseHandler.addGroupsMember(groupMembers, true);
                    
                    // Save hash string
                    SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                    editor.putString("fetchGroupMembers_" + SP.USER_ID(), response.getHashString());
                    editor.apply();
                }
                
                return response;
            });
        }
        
        // No groups to fetch; an already completed future keeps allOf() usable
        return CompletableFuture.completedFuture(null);
    }
    
    /**
     * Clear cache for specific key or all cache
     */
    public void clearCache(String cacheKey) {
        // Passing null empties the whole cache. Requests already in flight are not affected and
        // will store their results when they finish.
        if (cacheKey != null) {
            responseCache.remove(cacheKey);
        } else {
            responseCache.clear();
        }
    }
    
    /**
     * Clear expired cache entries
     */
    public void clearExpiredCache() {
        // ConcurrentHashMap supports removeIf on its entry set while other threads read and write
        // the map.
        responseCache.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }
    
    /**
     * Shutdown thread pools
     */
    public void shutdown() {
        // Both pools stop accepting work first. After this, a fetch that misses the cache fails in
        // executorService.execute with RejectedExecutionException, and getInstance still returns
        // this instance.
        executorService.shutdown();
        scheduledExecutorService.shutdown();
        
        try {
            // Waits up to 5 seconds per pool, so this call can block its thread for about 10
            // seconds; any pool still busy after that is interrupted.
            if (!executorService.awaitTermination(5, TimeUnit.SECONDS)) {
                executorService.shutdownNow();
            }
            if (!scheduledExecutorService.awaitTermination(5, TimeUnit.SECONDS)) {
                scheduledExecutorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            executorService.shutdownNow();
            scheduledExecutorService.shutdownNow();
            // Restores the interrupt flag that awaitTermination cleared, so the caller can still
            // see the interruption.
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Interface for handling API responses
     */
    public interface ApiResponseHandler<T> {
        /**
         * Takes the parsed body and returns the value that is cached and handed to every waiting
         * caller. Every fetch method in this class does its side effects and then returns the body
         * unchanged.
         */
        T handleResponse(T response);
    }
    
    /**
     * Cache entry with TTL
     */
    private static class CacheEntry {
        final Object data;
        final long timestamp;
        
        CacheEntry(Object data) {
            this.data = data;
            // Stamped when the entry is built, which is after the response arrived, not when the
            // request started.
            this.timestamp = System.currentTimeMillis();
        }
        
        boolean isExpired() {
            // The comparison is strict: an entry exactly 300000 ms old still counts as fresh, and
            // at 300001 ms it is expired.
            return System.currentTimeMillis() - timestamp > CACHE_TTL;
        }
    }
}
