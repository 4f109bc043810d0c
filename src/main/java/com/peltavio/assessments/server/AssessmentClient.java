/*
 * Keeps one lazily created AssessmentService, built once in the private constructor from
 * PeltavioRestClient's Retrofit factory and its shared OkHttp client.
 */
package com.peltavio.assessments.server;

import com.peltavio.retrofit.PeltavioRestClient;

/** The school server's client for assessments, on PeltavioRestClient's headers and token. */
public class AssessmentClient {

    private static AssessmentClient instance;

    private final AssessmentService assessmentService;

    private AssessmentClient() {
        assessmentService = PeltavioRestClient.newRetrofit(PeltavioRestClient.getInstance().getOkHttpClient())
                .create(AssessmentService.class);
    }

    /**
     * Synchronized so two threads calling first at once cannot each build a client; every later
     * call returns the same instance.
     */
    public static synchronized AssessmentClient getInstance() {
        if (instance == null) {
            instance = new AssessmentClient();
        }
        return instance;
    }

    public AssessmentService getAssessmentService() {
        return assessmentService;
    }
}
