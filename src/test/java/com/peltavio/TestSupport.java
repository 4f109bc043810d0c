package com.peltavio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.login.LoginActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.stub.StubServer;
import com.peltavio.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test helper: one backend stand-in per JVM (its URL kept in the system property peltavio.baseUrl,
 * which WebServiceURLS reads), reset, the device id, login as a seeded user, waiting for callbacks.
 */
public class TestSupport {

    public static final String DEVICE_ID = "robolectric-device-1";

    /** Starts the stand-in once per JVM and points the app at it. Call before any client is built. */
    public static String baseUrl() {
        synchronized (System.class) {
            if (System.getProperty("peltavio.baseUrl") == null) {
                try {
                    System.setProperty("peltavio.baseUrl", "http://127.0.0.1:" + StubServer.start(0).port() + "/");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        String base = System.getProperty("peltavio.baseUrl").replaceAll("/+$", "");
        // A class loaded before the property was set keeps the default: point it at the stand-in.
        WebServiceURLS.BASE_URL = base;
        WebServiceURLS.photoLibraryUrl = base + "/photolibrary/";
        WebServiceURLS.profilePic = base + "/profile_photo/";
        AppUtils.IMAGES_BASE_URL = WebServiceURLS.profilePic;
        return base;
    }

    /**
     * Restores the stand-in's seed, sets the device id the app sends and creates the manifest's
     * content providers as Android does at process start (Robolectric does not) and drops statics bound to
     * an earlier test's app: call first in @Before.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void reset() {
        http("POST", "/__reset");
        Settings.Secure.putString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        try {
            for (ProviderInfo p : App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider((Class) Class.forName(p.name)).create(p);
            }
            // Statics that outlive an app: FileProvider's path roots and the master-data loader.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            java.lang.reflect.Field loader = com.peltavio.feedHome.ApiOptimizationManager.class.getDeclaredField("instance");
            loader.setAccessible(true);
            loader.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through LoginActivity like a user; returns the home screen Intent it started. */
    public static Intent loginAs(String username) {
        JsonObject user = JsonParser.parseString(http("GET", "/__user?userName=" + username)).getAsJsonObject();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(user.get("password").getAsString());
        ((CheckBox) login.findViewById(R.id.cbTermsAndCondition)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (network callbacks arrive there); 30 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The requests that reached the stand-in since the last reset: {method, path, headers, body, files}. */
    public static JsonArray requests() {
        return JsonParser.parseString(http("GET", "/__requests")).getAsJsonArray();
    }

    /** The last request to path (e.g. "/api/login"), or null. */
    public static JsonObject lastRequest(String path) {
        JsonObject last = null;
        for (com.google.gson.JsonElement e : requests()) {
            last = path.equals(e.getAsJsonObject().get("path").getAsString()) ? e.getAsJsonObject() : last;
        }
        return last;
    }

    public static String http(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
