/*
 * Adds the stored access token to each request through withToken. On a 401, intercept decides
 * under a lock whether a newer token already exists, whether refreshToken should run, and whether
 * to open the login screen, then resends at most once. refreshToken uses its own bare client and
 * saves new tokens through TokenManager.
 */
package com.peltavio.retrofit;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.App;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.TokenManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the stored access token as "Authorization: Bearer <token>". When the server answers 401
 * it renews the token once with the refresh token and repeats the request; when that fails too
 * it opens the login screen once. A new login resets both flags (CallLoginApi).
 */
public class JWTInterceptor implements Interceptor {

    /**
     * Once true, later 401s skip the refresh call until resetRefreshFlag.
     */
    private boolean refreshFailed;
    /**
     * Stops each failing request from opening the login screen again.
     */
    private boolean redirected;

    @Override
    public Response intercept(Chain chain) throws IOException {
        TokenManager tokenManager = TokenManager.getInstance(App.getContext());
        String token = tokenManager.getAccessToken();
        // token is kept so that, after a 401, the code can tell whether another request renewed
        // it.
        Response response = chain.proceed(withToken(chain.request(), token));
        if (response.code() != 401) {
            return response;
        }
        boolean renewed;
        // Concurrent 401s queue here, so only the first calls refreshToken and the rest pick up
        // its result.
        synchronized (this) {
            String current = tokenManager.getAccessToken();
            // Another request may have renewed the token meanwhile.
            renewed = current != null && !current.equals(token);
            if (!renewed && !refreshFailed) {
                renewed = refreshToken(tokenManager);
                refreshFailed = !renewed;
            }
            if (!renewed && !redirected) {
                redirected = true;
                Intent intent = new Intent(App.getContext(), LoginActivity.class);
                // NEW_TASK is required to start an activity from the application context;
                // CLEAR_TASK drops the screens already open.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                App.getContext().startActivity(intent);
            }
        }
        // With no new token, the caller gets the original 401 response.
        if (!renewed) {
            return response;
        }
        // OkHttp needs the first response closed before the chain proceeds again.
        response.close();
        // A second 401 is returned as it is; there is no further renewal.
        return chain.proceed(withToken(chain.request(), tokenManager.getAccessToken()));
    }

    public void resetRedirectFlag() {
        redirected = false;
    }

    public void resetRefreshFlag() {
        refreshFailed = false;
    }

    private static Request withToken(Request request, String token) {
        // With a null or empty token, the request goes out without an Authorization header.
        if (token == null || token.isEmpty()) {
            return request;
        }
        return request.newBuilder().header("Authorization", "Bearer " + token).build();
    }

    /** POST api/refreshToken {refreshToken} -> {isOk, responseObject:{accessToken, refreshToken, expiresIn}}. */
    private static boolean refreshToken(TokenManager tokenManager) {
        String refreshToken = tokenManager.getRefreshToken();
        if (refreshToken == null || refreshToken.isEmpty()) {
            return false;
        }
        JsonObject body = new JsonObject();
        body.addProperty("refreshToken", refreshToken);
        Request request = new Request.Builder()
                .url(WebServiceURLS.BASE_URL + "/api/refreshToken")
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()))
                .build();
        // A new bare client, so this call skips this interceptor and HeaderInterceptor's headers;
        // the try block closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!answer.has("isOk") || !answer.get("isOk").getAsBoolean() || !answer.has("responseObject")) {
                return false;
            }
            JsonObject tokens = answer.getAsJsonObject("responseObject");
            tokenManager.saveTokens(tokens.get("accessToken").getAsString(),
                    tokens.get("refreshToken").getAsString(), tokens.get("expiresIn").getAsInt());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
