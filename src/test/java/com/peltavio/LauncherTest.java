/*
 * Checks the cold-start path: the splash activity must start LoginActivity, and a login screen
 * built from that same Intent must stay open rather than finish at once.
 */
package com.peltavio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.peltavio.activities.SplashScreen;
import com.peltavio.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void freshStartOpensLogin() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(false, login.isFinishing());
    }
}
