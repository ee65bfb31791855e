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

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.app = (App) getApplication();
        this.app.setAppSettings(new AppSettings(this));
        ((PulsatorLayout) findViewById(R.id.pulsator)).start();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(SplashActivity.this.app.getAppSettings().__uId)) {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class).setFlags(268468224));
                    SplashActivity.this.overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
                    return;
                }
                if (SplashActivity.this.app.getAppSettings().__isLoggedIn) {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, HomeActivity.class).putExtra("driver_id", String.valueOf("0")).setFlags(268468224));
                } else {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class).setFlags(268468224));
                }
                SplashActivity.this.overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
            }
        }, 3000);
    }
}
