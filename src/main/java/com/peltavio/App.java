package com.peltavio;

import android.app.Application;
import android.content.Context;

import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.utils.AppUtils;
import com.yariksoffice.lingver.Lingver;

import io.github.inflationx.viewpump.ViewPump;

/**
 * The application: sets up the shared preferences, the local database, the chosen language and
 * ViewPump before any screen runs, and hands out the application context.
 */
public class App extends Application {

    private static App instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, MODE_PRIVATE);
        AppUtils.classSectionsharedpreferences = getSharedPreferences("ClassSectionPreferences", MODE_PRIVATE);
        AppUtils.databaseHandler = new DatabaseHandler(this);
        Lingver.init(this);
        ViewPump.init(ViewPump.builder().build());
    }
}
