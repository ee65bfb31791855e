/*
 * Checks where the splash screen sends the user based on stored AppSettings: home only when the
 * stored session is marked logged in, otherwise login, including when nothing is stored.
 */
package com.talteria.avtransitdriver.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.activity.home.HomeActivity;
import com.talteria.avtransitdriver.activity.login.LoginActivity;
import com.talteria.avtransitdriver.application.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestBase {

    private Intent startedAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by three seconds, so any delayed navigation posted by the
        // splash runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void noStoredDriverGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void loggedInDriverGoesHome() {
        // The seventh argument is the logged-in flag; the next test passes the same values with
        // false, so only this flag decides the route.
        new AppSettings(RuntimeEnvironment.getApplication()).setSession("7", "Ann", "Ann", "Lee", "a@b.c", "", true,
                "123456", "addr", "5", "1000", "area", "1", "$");
        assertEquals(HomeActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void storedDriverNotLoggedInGoesToLogin() {
        new AppSettings(RuntimeEnvironment.getApplication()).setSession("7", "Ann", "Ann", "Lee", "a@b.c", "", false,
                "123456", "addr", "5", "1000", "area", "1", "$");
        assertEquals(LoginActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
    }
}
