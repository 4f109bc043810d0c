package com.peltavio.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The school server's client: every request carries HeaderInterceptor's headers and the stored
 * access token (JWTInterceptor). The other school-server clients are built on it.
 */
public class PeltavioRestClient {

    /** A String body goes out as it is (replyToEvent's JSON, uploadDeviceInformation's form). */
    private static final Converter.Factory STRING_BODY = new Converter.Factory() {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return (Converter<String, RequestBody>) value ->
                    RequestBody.create(MediaType.get("application/json; charset=utf-8"), value);
        }
    };

    private static PeltavioRestClient instance;

    private final JWTInterceptor jwtInterceptor = new JWTInterceptor();
    private final OkHttpClient okHttpClient;
    private final ApiService apiService;

    private PeltavioRestClient() {
        okHttpClient = newHttpClient().addInterceptor(jwtInterceptor).build();
        apiService = newRetrofit(okHttpClient).create(ApiService.class);
    }

    public static synchronized PeltavioRestClient getInstance() {
        if (instance == null) {
            instance = new PeltavioRestClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public JWTInterceptor getJWTInterceptor() {
        return jwtInterceptor;
    }

    /** The client with the headers and the token, shared by the other school-server clients. */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** A client that sends HeaderInterceptor's headers (and no token). */
    public static OkHttpClient.Builder newHttpClient() {
        return new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor());
    }

    /** Retrofit on the school server's root, with Gson for the models; callbacks on the main thread. */
    public static Retrofit newRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL + "/")
                .client(client)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(STRING_BODY)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
