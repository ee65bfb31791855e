/*
 * Application object holding the current AppSettings, which activities replace in their onCreate,
 * plus a static flag read through isActivityVisible.
 */
package com.talteria.avtransitdriver.application;

import android.app.Application;

public class App extends Application {

    // Set once HomeActivity has resumed; nothing clears it.
    private static boolean activityVisible;
    private AppSettings appSettings;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    /**
     * Null until some activity calls setAppSettings.
     */
    public AppSettings getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }
}
