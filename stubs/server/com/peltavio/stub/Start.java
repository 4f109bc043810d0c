// Start command, run beside the backend stand-in (README):
//   mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Duser=admin -Dpassword=admin123]
// Starts the stand-in, opens the manifest's launcher activity under Robolectric and follows each started
// activity, printing every screen reached; given a user and password it logs in and prints the home screen.
package com.peltavio.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + TestSupport.baseUrl());
        TestSupport.reset();
        Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage(App.getContext().getPackageName());
        String user = System.getProperty("user");
        for (int screens = 0; intent != null && screens < 10; screens++) {
            if (intent.getComponent() == null) {
                System.out.println("-- then opens outside the app: " + intent);
                break;
            }
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(a, 1000);
            print(a);
            if (a instanceof LoginActivity && user != null) {
                ((EditText) a.findViewById(R.id.etUserName)).setText(user);
                ((EditText) a.findViewById(R.id.etPassword)).setText(System.getProperty("password", ""));
                View terms = a.findViewById(R.id.cbTermsAndCondition);
                if (terms instanceof CheckBox) {
                    ((CheckBox) terms).setChecked(true);
                }
                System.out.println("-- logging in as " + user);
                a.findViewById(R.id.btnLogin).performClick();
                user = null;
                settle(a, 30000);
                Dialog d = ShadowDialog.getLatestDialog();
                if (shadowOf(a).peekNextStartedActivity() == null && d != null && d.isShowing()) {
                    System.out.println("-- dialog:");
                    walk(d.getWindow().getDecorView());
                }
            }
            intent = shadowOf(a).getNextStartedActivity();
        }
    }

    /** Idles the main looper until an activity is started or ms pass. */
    static void settle(Activity a, long ms) {
        long end = System.currentTimeMillis() + ms;
        try {
            TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
        } catch (AssertionError timedOut) {
            // nothing started
        }
    }

    static void print(Activity a) {
        System.out.println("== Screen: " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
        walk(a.getWindow().getDecorView());
    }

    static void walk(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
