/*
 * Shows a pulsing animation for three seconds, then routes the user. A missing user id leads to
 * login. A stored id with the logged-in flag set opens home, and otherwise login again. Each
 * launch clears the task, so the splash screen is not left in the back stack.
 */
package com.talteria.avtransitdriver.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.home.HomeActivity;
import com.talteria.avtransitdriver.activity.login.LoginActivity;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class SplashActivity extends AppCompatActivity {
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = (App) getApplication();
        // Settings are loaded before the delayed check so that __uId and __isLoggedIn reflect
        // stored values.
        app.setAppSettings(new AppSettings(this));
        ((PulsatorLayout) findViewById(R.id.pulsator)).start();
        // The Handler posts to the current thread's looper, so the routing runs on the UI thread
        // after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty treats both null and "" as missing, which sends the user to
                // login whatever the logged-in flag says.
                if (TextUtils.isEmpty(app.getAppSettings().__uId)) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
                    return;
                }
                if (app.getAppSettings().__isLoggedIn) {
                    // Home always receives the driver_id extra as the string "0".
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class).putExtra("driver_id", "0").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
            }
        }, 3000);
    }
}
