// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: values are the defaults the app
// sets, overridden by a local properties file named by the system property "firebase.remoteconfig.file"
// (read by fetch, applied by activate). Nothing is fetched from Google. Unknown keys give false, "" or 0.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();
    private long lastFetch;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The settings' interval governs only fetch() without an argument, which is not offered here. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Reads the settings file, unless the last read is younger than the given interval. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        long now = System.currentTimeMillis();
        if (fetched != null && now - lastFetch < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(null);
        }
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty("firebase.remoteconfig.file");
        if (path != null && new File(path).isFile()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                p.load(new InputStreamReader(in, "UTF-8"));
            } catch (Exception e) {
                return Tasks.forException(e);
            }
            for (String key : p.stringPropertyNames()) {
                values.put(key, p.getProperty(key).trim());
            }
        }
        fetched = values;
        lastFetch = now;
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    private synchronized String value(String key) {
        String v = active.get(key);
        return v != null ? v : defaults.get(key);
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (Exception e) {
            return 0;
        }
    }
}
