// Stand-in for com.yariksoffice.lingver.Lingver: keeps the chosen language in SharedPreferences and applies
// it to the default Locale, the application's resources and every activity created afterwards.
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public class Lingver {

    private static Lingver instance;
    private final Application application;
    private final SharedPreferences prefs;

    private Lingver(Application application) {
        this.application = application;
        prefs = application.getSharedPreferences("lingver_preference", Context.MODE_PRIVATE);
    }

    public static synchronized Lingver init(Application application) {
        if (instance == null) {
            instance = new Lingver(application);
            String lang = instance.prefs.getString("language_key", null);
            if (lang != null) {
                instance.apply(application, lang);
            }
            // The locale is re-applied only when an activity is created. Unlike the library, which
            // also listens for configuration changes, nothing re-applies it after a system
            // configuration change.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    String lang = instance.prefs.getString("language_key", null);
                    if (lang != null) {
                        instance.apply(activity, lang);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver should be initialized first");
        }
        return instance;
    }

    public void setLocale(Context context, String language) {
        prefs.edit().putString("language_key", language).commit();
        apply(application, language);
        apply(context, language);
    }

    @SuppressWarnings("deprecation")
    private void apply(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
