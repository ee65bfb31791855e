/*
 * Lazily builds one Retrofit-backed Apis for the process, pointed at ApiConstant.BASE_URL with
 * Gson conversion, and hands it out through getClient().getApis().
 */
package com.talteria.avtransitdriver.application;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiClient client;
    private final Apis apis;

    private ApiClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        apis = new Retrofit.Builder()
                .baseUrl(ApiConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting to the main Looper lets callbacks touch views directly.
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(Apis.class);
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two clients.
     */
    public static synchronized ApiClient getClient() {
        if (client == null) {
            client = new ApiClient();
        }
        return client;
    }

    public Apis getApis() {
        return apis;
    }
}
