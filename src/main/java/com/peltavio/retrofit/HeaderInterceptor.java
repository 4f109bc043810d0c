/*
 * Adds the same identifying headers to each request passing through this OkHttp interceptor:
 * school, academic year and user ids from SP, a fixed OS name, the device's Android id, and the
 * build flavour and version name, each prefixed with app_.
 */
package com.peltavio.retrofit;

import android.provider.Settings;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.utils.SP;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // header() replaces any value already set under that name, so these values override the
        // caller's, and the numeric ids are sent as decimal text.
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .header("schoolId", String.valueOf(SP.SCHOOL_ID()))
                .header("academicYearId", String.valueOf(SP.ACADEMIC_YEAR_ID()))
                .header("userId", String.valueOf(SP.USER_ID()))
                .header("deviceOs", "Android")
                .header("deviceId", Settings.Secure.getString(App.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID))
                .header("app_flavour", "app_" + BuildConfig.FLAVOR)
                .header("app_version", "app_" + BuildConfig.VERSION_NAME);

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
